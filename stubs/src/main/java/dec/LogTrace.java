package dec;

/**
 * Stand-in for the library of the host that loads validators; it is not that library.
 * Writes the trace to standard error.
 */
public class LogTrace {
	public static void log(String text, int level) {
		System.err.println("[" + level + "] " + text);
	}
}
