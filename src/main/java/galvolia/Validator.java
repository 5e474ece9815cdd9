package galvolia;

import dec.ValidatorRoot;

/**
 * Validatorul pentru declaratia d5
 */
public class Validator extends ValidatorRoot {
	/**
	 * codul declaratiei pentru care exista acest validator
	 */
	public static final String DECLARATION_name = galvolia.Parameters.DECLARATION_name;
	
 	private static final String[] _dateVersionTable = {
		"2020-01 J1.1.3 0 0 2020-11-10",
	};

	public Validator() {
		super();
		// Registers the declaration code and its version table with the base validator.
		initialize(DECLARATION_name, _dateVersionTable);
		setParams(new ParametersImpl());
	}
}
