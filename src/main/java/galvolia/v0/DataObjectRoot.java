package galvolia.v0;

import galvolia.Parameters;

/**
 * Base for tag objects. It holds the validator, the shared parameters, the parent, and one
 * attribute list per tag id.
 */
public abstract class DataObjectRoot {
	/**
	 * referinta la clasa validatorImpl
	 */
	ValidatorImpl _validator;
	/**
	 * referinta la clasa parametrilor
	 */
	Parameters _params;
	/**
	 * referinta la obiectul parinte
	 */
	DataObjectRoot _parent;
	/**
	 * lista de atribute pentru obiectul curent
	 */
	Object[] _attribFullList;
	
	/**
	 * constructor
	 */
	public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent, int count) {
		_validator = validator;
		_parent = parent;
		// setParams dereferences _validator, so the assignment above must come first.
		setParams();
		// A count of zero becomes 1, so slot 0 always exists.
		if (count == 0) count = 1;
		
		_attribFullList = new Object[count];
		for (int i = 0; i < count; i++) {
			_attribFullList[i] = null;
		}
	}
	public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent) {
		this(validator, parent, 1);
	}
	/**
	 * initializeaza lista de atribute pentru validarea unui element
	 * se apeleaza la inceputul validatrii unui element
	 *
	 */
	protected void startValidation(int idTag) {
		// idTag must be below the count given to the constructor.
		_validator.initializeAtribList(_attribFullList[idTag]);
	}
	/**
	 * termina lista de atribute
	 * se apeleaza dupa ce s-au validat toate atributele unui element
	 */
	protected void endValidation(int idTag) {
		Object fullList = _validator.finalizeAttribCheck();
		// A null result keeps the previously stored list for this tag.
		if (fullList != null) {
			_attribFullList[idTag] = fullList;
		}
	}

	/**
	 * defineste parintele curent
	 */
	public void setParent(DataObjectRoot parent) {
		_parent = parent;
	}
	/**
	 * initializeaza referinta parametrilor
	 */
	public void setParams() {
		_params = (Parameters)_validator.getParams();
		// This writes into the shared parameters object, not a per-instance copy.
		_params._indexOfPair = _validator._info._indexOfPair;
	}
}
