package galvolia;

/**
 * Parametrii declaratiei d5, creati de Validator
 */
public class ParametersImpl extends Parameters {
	public ParametersImpl() {
		// indexul fiecarei rate, de la 1 la MAX_OCC_RATA
		nomencl_index = new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
	}
}
