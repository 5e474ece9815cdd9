package galvolia;

/**
 * Parametrii pentru utilizare in validator
 */

public abstract class Parameters {
	/**
	 * codul declaratiei pentru care exista acest validator
	 */
	public static final String DECLARATION_name = "d5";
	/**
	 * Allowed values for the index attribute of every Rata element.
	 */
	public String[] nomencl_index;
	public int _indexOfPair;
}
