/*
 * Validates one Rata element, an index from the parameter nomenclature and a procent from 0 to 99,
 * then adds it to the parent D5's count, percentage sum and list.
 */
package galvolia.v0;

public class Rata extends DataObjectRoot {

	public static final int TAG_COUNT = 1;
	public static final int ID_INT_RATA = 0;

	/**
	 * constructor
	 */
	public Rata(ValidatorImpl validator, DataObjectRoot parent) {
		super(validator, parent, TAG_COUNT);
	}

	/**
	 * validarea unui obiect de clasa tag
	 */
	public void checkTag(int codTag) {
		startValidation(codTag);
		// The allowed index values come from the shared Parameters object obtained from the
		// validator.
		_index = _validator.nextAttributeInList(_params.nomencl_index, "index", 
			3, 4, 1);
		_index_ok = _validator._attributeOK;
		_procent = _validator.nextAttributeInInterval(0L, 99L, "procent", 
			0, 1, 1);
		_procent_f = _validator._integerValue;
		_procent_ok = _validator._attributeOK;
		endValidation(codTag);
	}

	/**
	 * agregarile la nivel de tag Rata
	 */
	public void aggregation(int codTag) {
		D5 d5 = (D5)_parent; 
		d5.cnt_Rata = d5.cnt_Rata + 1;
		d5.agg_procent = d5.agg_procent + _procent_f;
		// Entries join index and procent with an underscore, so index "X" and procent "40" give
		// "X_40".
		d5.date_docRata.add(_index + "_" + _procent);
	}

	/**
	 * initializarea unitara a Rata
	 */
	public void initialization() {
		_index = null;
		_index_ok = false;
		_procent = null;
		_procent_f = 0;
		_procent_ok = false;
	}
	
	String _index;
	boolean _index_ok;
	
	String _procent;
	long _procent_f;
	boolean _procent_ok;
}
