package dec;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Stand-in for the library of the host that loads validators; it is not that library.
 * Base of a validator's database access: keeps the connection and turns the results of the
 * database calls into errors of the document.
 */
public abstract class DECDbAccessRoot {
	protected Connection _connection;
	/**
	 * validatorul care primeste erorile
	 */
	DECValidatorRoot _validator;

	/**
	 * @return null, or the text of the failure
	 */
	public String connectDB(Connection connection) {
		_connection = connection;
		return null;
	}

	/**
	 * Reads the message (out parameter 1) and the error type (out parameter 2) of a call.
	 */
	protected String establishResults(CallableStatement cstmt, String type) throws SQLException {
		return establishResults(cstmt.getString(1), cstmt.getInt(2), type);
	}

	/**
	 * An error type above 1 is an error of the document.
	 */
	protected String establishResults(String message, int errorType, String type) {
		if (errorType > 1) {
			_validator.addError(1, type, "", "eroare baza de date (" + errorType + "): " + message);
			LogTrace.log("eroare " + type + ": " + message, errorType);
		}
		return message;
	}
}
