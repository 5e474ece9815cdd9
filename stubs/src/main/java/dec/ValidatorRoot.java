package dec;

import java.sql.Connection;
import java.util.List;

/**
 * Stand-in for the library of the host that loads validators; it is not that library.
 * The class that the host creates: it reads a declaration's period, picks the version of the
 * validator from the date-version table and validates the declaration with it.
 */
public abstract class ValidatorRoot {
	/**
	 * randurile tabelei: perioada de inceput (yyyy-mm), versiune, n (pachetul vn), ..., data
	 */
	private String[][] _versions;
	private Object _params;
	private Info _info;

	protected void initialize(String name, String[] dateVersionTable) {
		_versions = new String[dateVersionTable.length][];
		for (int i = 0; i < dateVersionTable.length; i++) {
			_versions[i] = dateVersionTable[i].trim().split("\\s+");
		}
	}

	/**
	 * The parameters that every pass hands to the validator.
	 */
	protected void setParams(Object params) {
		_params = params;
	}

	/**
	 * Validates a declaration; with a connection it is also written to the database.
	 *
	 * @param decId the declaration's id, for the validator's Info
	 * @return the errors, empty when there is none
	 */
	public List<String> validate(byte[] declaration, Connection connection, long decId) {
		_info = new Info();
		_info._decId = decId;
		String[] newest = row("9999-99");
		DECValidatorRoot impl = create(newest);
		List<String> errors = impl.pass(declaration, 1, _params, _info, null);
		String[] chosen = null;
		if (impl._extractValuesFlag == 2 && _info._an.matches("\\d{4}") && _info._luna.matches("\\d{1,2}")) {
			chosen = row(_info._an + "-" + (_info._luna.length() == 1 ? "0" : "") + _info._luna);
		}
		if (chosen == null) {
			errors.add("versiune: nicio versiune pentru perioada " + _info._an + "-" + _info._luna);
			return errors;
		}
		if (chosen != newest) {
			impl = create(chosen);
		}
		return impl.pass(declaration, 0, _params, _info, connection);
	}

	/**
	 * The Info of the last declaration validated.
	 */
	public Info getInfo() {
		return _info;
	}

	/**
	 * @return the row with the latest period not after the given one, or null
	 */
	private String[] row(String period) {
		String[] found = null;
		for (String[] version : _versions) {
			if (version[0].compareTo(period) <= 0 && (found == null || version[0].compareTo(found[0]) > 0)) {
				found = version;
			}
		}
		return found;
	}

	private DECValidatorRoot create(String[] version) {
		String name = getClass().getPackage().getName() + ".v" + version[2] + ".ValidatorImpl";
		try {
			return (DECValidatorRoot) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(name, ex);
		}
	}
}
