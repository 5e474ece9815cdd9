package dec;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the library of the host that loads validators; it is not that library.
 * Base of a version's ValidatorImpl: one pass over a declaration checks its structure against
 * the tag and order tables and hands each element to the validator, whose readers read the
 * element's attributes.
 */
public abstract class DECValidatorRoot {
	public Info _info;
	/**
	 * 0: validare completa; 1: se citeste doar perioada; 2: perioada a fost citita
	 */
	public int _extractValuesFlag;
	public boolean _writeDB;
	public long _integerValue;
	public boolean _attributeOK;

	private static final int START = 0;
	private static final int END = 1;
	private static final int DOCUMENT = 2;

	private DECTag[] _tags;
	private final Set<Long> _order = new HashSet<Long>();
	private String _namespace;
	private Object _params;
	private List<String> _errors;
	private Attributes _attributes;
	private Set<String> _asked;

	public abstract void initializareDocument();

	public abstract void finalizareDocument(Info inf);

	protected abstract DECDbAccessRoot getDbAccess();

	public abstract int validareStartTag(int tagId);

	public abstract int validareEndTag(int tagId);

	protected abstract void endDeclaratie(int noErrors);

	private static long event(int kind, int id) {
		return (long) kind << 16 | id;
	}

	private static long pair(int kind, int id, long previous) {
		return event(kind, id) << 32 | previous;
	}

	/** the element may open the document */
	public static long start(int id) {
		return pair(START, id, event(DOCUMENT, 0));
	}

	/** the element may start right after the start of another */
	public static long startStart(int id, int previous) {
		return pair(START, id, event(START, previous));
	}

	/** the element may start right after the end of another */
	public static long startEnd(int id, int previous) {
		return pair(START, id, event(END, previous));
	}

	/** the element may end right after the start of another */
	public static long endStart(int id, int previous) {
		return pair(END, id, event(START, previous));
	}

	/** the element may end right after the end of another */
	public static long endEnd(int id, int previous) {
		return pair(END, id, event(END, previous));
	}

	public void init(DECTag[] tags, long[] order, String namespace) {
		_tags = tags;
		for (long rule : order) {
			_order.add(rule);
		}
		_namespace = namespace;
	}

	public Object getParams() {
		return _params;
	}

	/**
	 * One pass over the declaration. With _extractValuesFlag 1 it stops once the flag is 2; with
	 * a connection (full pass only) the declaration is written through getDbAccess().
	 */
	List<String> pass(byte[] declaration, int extractValuesFlag, Object params, Info info, Connection connection) {
		_errors = new ArrayList<String>();
		_extractValuesFlag = extractValuesFlag;
		_params = params;
		_info = info;
		_writeDB = false;
		if (connection != null) {
			DECDbAccessRoot db = getDbAccess();
			db._validator = this;
			String failure = db.connectDB(connection);
			if (failure != null) {
				addError(1, "baza de date", "", failure);
			} else {
				_writeDB = true;
			}
		}
		guard(() -> initializareDocument());
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new ByteArrayInputStream(declaration), new Pass());
		} catch (PeriodRead ex) {
			// perioada a fost citita
		} catch (SAXParseException ex) {
			addError(1, "xml", "", "linia " + ex.getLineNumber() + ": " + ex.getMessage());
		} catch (Exception ex) {
			addError(1, "xml", "", ex.toString());
		}
		guard(() -> finalizareDocument(_info));
		if (_writeDB) {
			int noErrors = _errors.size();
			guard(() -> endDeclaratie(noErrors));
		}
		return _errors;
	}

	/**
	 * An exception of the validator's code is an error of the document.
	 */
	private void guard(Runnable call) {
		try {
			call.run();
		} catch (RuntimeException ex) {
			addError(1, "exceptie", "", ex.toString());
		}
	}

	private static class PeriodRead extends SAXException {
	}

	/**
	 * Checks the order and the occurrences; an element that breaks them is reported and skipped
	 * with all it holds.
	 */
	private class Pass extends DefaultHandler {
		private final int[] _count = new int[_tags.length];
		private final Deque<DECTag> _open = new ArrayDeque<DECTag>();
		private long _previous = event(DOCUMENT, 0);
		private int _skipped;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if (_skipped > 0) {
				_skipped++;
				return;
			}
			int index = 0;
			while (index < _tags.length && !_tags[index]._name.equals(localName)) {
				index++;
			}
			String fault = null;
			if (index == _tags.length) {
				fault = "element necunoscut: " + localName;
			} else if (_tags[index]._root && !_namespace.equals(uri)) {
				fault = "namespace gresit pentru " + localName + ": " + uri;
			} else if (!_order.contains(pair(START, _tags[index]._id, _previous))) {
				fault = "elementul " + localName + " nu este permis in aceasta pozitie";
			} else if (_tags[index]._maxOcc >= 0 && _count[index] >= _tags[index]._maxOcc) {
				fault = "prea multe elemente " + localName + " (maxim " + _tags[index]._maxOcc + ")";
			}
			if (fault != null) {
				addError(1, "structura", "", fault);
				_skipped = 1;
				return;
			}
			DECTag tag = _tags[index];
			_count[index]++;
			_open.push(tag);
			_previous = event(START, tag._id);
			_attributes = attributes;
			guard(() -> validareStartTag(tag._id));
			_attributes = null;
			if (_extractValuesFlag == 2) {
				throw new PeriodRead();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			if (_skipped > 0) {
				_skipped--;
				return;
			}
			DECTag tag = _open.pop();
			if (!_order.contains(pair(END, tag._id, _previous))) {
				addError(1, "structura", "", "sfarsitul elementului " + localName + " nu este permis in aceasta pozitie");
			}
			_previous = event(END, tag._id);
			guard(() -> validareEndTag(tag._id));
		}

		@Override
		public void endDocument() {
			for (int i = 0; i < _tags.length; i++) {
				if (_count[i] < _tags[i]._minOcc) {
					addError(1, "structura", "", "prea putine elemente " + _tags[i]._name + " (minim " + _tags[i]._minOcc + ")");
				}
			}
		}
	}

	/**
	 * Starts the check of an element's attributes; the list holds the names asked for before.
	 */
	@SuppressWarnings("unchecked")
	public void initializeAtribList(Object list) {
		_asked = new HashSet<String>();
		if (list != null) {
			_asked.addAll((Collection<String>) list);
		}
	}

	/**
	 * Reports the attributes that no reader asked for.
	 *
	 * @return the names asked for
	 */
	public Object finalizeAttribCheck() {
		for (int i = 0; _attributes != null && i < _attributes.getLength(); i++) {
			if (_attributes.getURI(i).isEmpty() && !_asked.contains(_attributes.getLocalName(i))) {
				addError(1, "atribut", "", "atribut necunoscut: " + _attributes.getLocalName(i));
			}
		}
		return _asked;
	}

	/**
	 * Reads an attribute of the current element; a type code is taken as plain text.
	 *
	 * @return its text, or null when it is absent
	 */
	public String nextAttribute(String name, int maxLen, int type, int required) {
		_asked.add(name);
		_integerValue = 0;
		String value = _attributes == null ? null : _attributes.getValue("", name);
		_attributeOK = value != null && !value.isEmpty();
		if (!_attributeOK && required == 1) {
			addError(1, "atribut", "", "atribut obligatoriu absent sau vid: " + name);
		}
		if (_attributeOK && maxLen > 0 && value.length() > maxLen) {
			reject(name, value, "lungime peste " + maxLen);
		}
		return value;
	}

	public String nextAttributeInInterval(long min, long max, String name, int type, int format, int required) {
		String value = nextAttribute(name, 0, type, required);
		if (_attributeOK && !(value.matches("-?\\d{1,18}") && Long.parseLong(value) >= min && Long.parseLong(value) <= max)) {
			reject(name, value, "in afara intervalului [" + min + ", " + max + "]");
		} else if (_attributeOK) {
			_integerValue = Long.parseLong(value);
		}
		return value;
	}

	public String nextAttributeInList(String[] list, String name, int maxLen, int type, int required) {
		String value = nextAttribute(name, maxLen, type, required);
		if (_attributeOK && !Arrays.asList(list).contains(value)) {
			reject(name, value, "in afara listei " + Arrays.toString(list));
		}
		return value;
	}

	/**
	 * A CUI, or a CNP of 13 digits, with its control digit.
	 */
	public String nextAttributeAsCif(String name, int required) {
		String value = nextAttribute(name, 0, 0, required);
		checkControl(name, value, value != null && value.length() == 13 ? isCnp(value) : isCui(value));
		return value;
	}

	public String nextAttributeAsCui(String name, int required) {
		String value = nextAttribute(name, 0, 0, required);
		checkControl(name, value, isCui(value));
		return value;
	}

	private void checkControl(String name, String value, boolean valid) {
		if (_attributeOK && !valid) {
			reject(name, value, "cifra de control gresita");
		} else if (_attributeOK) {
			_integerValue = Long.parseLong(value);
		}
	}

	private void reject(String name, String value, String rule) {
		_attributeOK = false;
		_integerValue = 0;
		addError(1, "atribut", "", "atribut " + name + "=" + value + ": " + rule);
	}

	private static boolean isCui(String value) {
		if (value == null || !value.matches("\\d{2,10}")) {
			return false;
		}
		String key = "753217532";
		int last = value.length() - 1;
		int sum = 0;
		for (int i = 1; i <= last; i++) {
			sum += (value.charAt(last - i) - '0') * (key.charAt(key.length() - i) - '0');
		}
		return sum * 10 % 11 % 10 == value.charAt(last) - '0';
	}

	private static boolean isCnp(String value) {
		if (!value.matches("\\d{13}")) {
			return false;
		}
		String key = "279146358279";
		int sum = 0;
		for (int i = 0; i < 12; i++) {
			sum += (value.charAt(i) - '0') * (key.charAt(i) - '0');
		}
		return (sum % 11 == 10 ? 1 : sum % 11) == value.charAt(12) - '0';
	}

	public void addError(int level, String code, String desc, String message) {
		_errors.add(code + ": " + message);
	}

	public void addError(int level, String code, String desc, String message, int type) {
		addError(level, code, desc, message);
	}

	/**
	 * @return the text with each @n@ replaced by params[n]
	 */
	public String fillParams(String text, Object[] params) {
		for (int i = 0; i < params.length; i++) {
			text = text.replace("@" + i + "@", String.valueOf(params[i]));
		}
		return text;
	}

	public String adjustString(String text) {
		return text == null ? "" : text.trim();
	}
}
