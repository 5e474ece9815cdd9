package dec;

/**
 * Stand-in for the library of the host that loads validators; it is not that library.
 * An element of the declaration: name, id, minimum and maximum occurrences (-1: no maximum).
 */
public class DECTag {
	final String _name;
	final int _id;
	final int _minOcc;
	final int _maxOcc;
	final boolean _root;

	public DECTag(String name, int id, int minOcc, int maxOcc, boolean root) {
		_name = name;
		_id = id;
		_minOcc = minOcc;
		_maxOcc = maxOcc;
		_root = root;
	}
}
