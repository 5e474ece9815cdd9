package dec;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the library of the host that loads validators; it is not that library.
 * The declaration's info that the validator fills for the host.
 */
public class Info {
	public String _tipPerioada;
	public String _luna;
	public String _perioada;
	public String _an;
	public String _sumaControl;
	public String _denumire;
	public String _cif;
	public String _telefon;
	public String _fax;
	public String _mail;
	public int _indexOfPair;
	/**
	 * identificatorul declaratiei, dat de gazda
	 */
	public long _decId;
	/**
	 * valorile numite, in ordinea in care au fost date
	 */
	public final Map<String, Object> _values = new LinkedHashMap<String, Object>();

	public void setValue(String name, Object value) {
		_values.put(name, value);
	}
}
