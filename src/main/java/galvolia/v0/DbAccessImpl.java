/*
 * Sends a validated D5 and its Pui and Rata children to stored procedures of the d5_loader package
 * through JDBC callable statements. connectDB must run first, since it prepares the four
 * statements that the insert methods and endDeclaratie reuse on every call. Each procedure returns
 * text in parameter 1 and an integer in parameter 2, which the insert methods pass to
 * establishResults. Any exception is turned into a result of type 4 instead of being thrown.
 */
package galvolia.v0;

import dec.DECDbAccessRoot;
import dec.LogTrace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

/**
 * Clasa de acces la baza de date
 */
public class DbAccessImpl extends DECDbAccessRoot { 

	// adresa de mail intoarsa la inserarea D5
	String adresa_mail;
	
	/**
	 * conexiunea la baza de date
	 */
	@Override
	public String connectDB(Connection connection){
		String ret = null;
		try {
			// The statements are prepared only after the base connection is set up; a failure at
			// any step returns the exception text instead of the base result.
			ret = super.connectDB(connection);
			cstmtEndDeclaratie = _connection.prepareCall("{? = call d5_loader.end_declaratie(?, ?)}");
			// Placeholders: 1 and 2 are outputs, 3 to 24 carry the 22 D5 fields, and 25 returns
			// the mail address.
			cstmtD5 = _connection.prepareCall("{? = call d5_loader.insert_D5(?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
			cstmtPui = _connection.prepareCall("{? = call d5_loader.insert_Pui(?, ?)}");
			cstmtRata = _connection.prepareCall("{? = call d5_loader.insert_Rata(?, ?, ?)}");
			
		} catch (Throwable ex) {
			ret = ex.toString();
		}
		return ret;
	}
	private CallableStatement cstmtEndDeclaratie;
	
	private CallableStatement cstmtD5;
	
	private CallableStatement cstmtPui;
	
	private CallableStatement cstmtRata;
	
	public String endDeclaratie(int err) {
		String str = null;
		int typeErr = 0;
		try {
			cstmtEndDeclaratie.registerOutParameter(1, Types.VARCHAR);
			cstmtEndDeclaratie.registerOutParameter(2, Types.INTEGER);
			cstmtEndDeclaratie.setInt( 3, err);

			cstmtEndDeclaratie.execute();
			// Reading the outputs has its own catch, so a failure there is reported like a failed
			// call, with type 4.
			try {
				str = cstmtEndDeclaratie.getString(1);
				typeErr = cstmtEndDeclaratie.getInt(2);
			} catch (Throwable ex) {
				typeErr = 4;
				str = ex.toString();
			}
		} catch (Throwable ex) { 
			typeErr = 4;
			str = ex.toString();
		}
		// Only result types above 1 are logged; the text is returned either way.
		if (typeErr > 1) {
			LogTrace.log("eroare endDeclaratie: " + str, 2);
		}
		return str;
	}
	
	public String insertD5(D5 obj) {
		String type="D5";
		try {
			cstmtD5.registerOutParameter(1, Types.VARCHAR);
			cstmtD5.registerOutParameter(2, Types.INTEGER);
			cstmtD5.setString(3, obj._luna);
			cstmtD5.setString(4, obj._an);
			cstmtD5.setString(5, obj._totalPlata_A);
			cstmtD5.setString(6, obj._den);
			cstmtD5.setString(7, obj._cif);
			cstmtD5.setString(8, obj._adresa);
			cstmtD5.setString(9, obj._telefon);
			cstmtD5.setString(10, obj._fax);
			cstmtD5.setString(11, obj._mail);
			cstmtD5.setString(12, obj._denR);
			cstmtD5.setString(13, obj._cifR);
			cstmtD5.setString(14, obj._adresaR);
			cstmtD5.setString(15, obj._numeIntocmit);
			cstmtD5.setString(16, obj._functiaIntocmit);
			cstmtD5.setString(17, obj._perioada);
			cstmtD5.setString(18, obj._art1);
			cstmtD5.setString(19, obj._luni1);
			cstmtD5.setString(20, obj._art11);
			cstmtD5.setString(21, obj._luni11);
			cstmtD5.setString(22, obj._art4);
			cstmtD5.setString(23, obj._art5);
			cstmtD5.setString(24, obj._luni5);
			cstmtD5.registerOutParameter(25, Types.VARCHAR);
			
			cstmtD5.execute();
			// The mail address is read from parameter 25 right after execute and kept in
			// adresa_mail.
			adresa_mail = cstmtD5.getString(25);
			
			return establishResults(cstmtD5, type);
		} catch (Throwable ex) {
			return establishResults(ex.toString(), 4, type);
		}
	}
	
	public String insertPui(Pui obj) {
		String type="Pui";
		try {
			cstmtPui.registerOutParameter(1, Types.VARCHAR);
			cstmtPui.registerOutParameter(2, Types.INTEGER);
			cstmtPui.setString(3, obj._cifPui);
			
			cstmtPui.execute();
			return establishResults(cstmtPui, type);
		} catch (Throwable ex) {
			return establishResults(ex.toString(), 4, type);
		}
	}
	
	public String insertRata(Rata obj) {
		String type="Rata";
		try {
			cstmtRata.registerOutParameter(1, Types.VARCHAR);
			cstmtRata.registerOutParameter(2, Types.INTEGER);
			cstmtRata.setString(3, obj._index);
			cstmtRata.setString(4, obj._procent);
			
			cstmtRata.execute();
			return establishResults(cstmtRata, type);
		} catch (Throwable ex) {
			return establishResults(ex.toString(), 4, type);
		}
	}

}
