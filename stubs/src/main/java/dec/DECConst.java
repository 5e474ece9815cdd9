package dec;

/**
 * Stand-in for the library of the host that loads validators; it is not that library.
 * Constants for the attribute readers.
 */
public class DECConst {
	public static final long LONG_0 = 0L;
	public static final long LONG_2 = 2L;
}
