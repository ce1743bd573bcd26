// Replacement for Simple Log's org.grlea.log.SimpleLogger (the served simple-log 2.0.1 lacks isDebug and
// debugLogTimer): only the members that the project calls. It writes to System.err; debug, verbose, entry,
// exit and debugLogTimer only when the JVM runs with -Dvideolive.debug=true.
package org.grlea.log;

public class SimpleLogger {

	/**
	 * Simple Log takes its levels from simplelog.properties; this stub ignores that file.
	 */
	private static final boolean DEBUG = Boolean.getBoolean("videolive.debug");

	private final String nome;

	public SimpleLogger(Class<?> source) {
		nome = source.getSimpleName();
	}

	public boolean isDebug() {
		return DEBUG;
	}

	public void debug(String msg) {
		if (DEBUG) scrivi("DEBUG", msg);
	}

	public void verbose(String msg) {
		if (DEBUG) scrivi("VERBOSE", msg);
	}

	public void entry(String msg) {
		if (DEBUG) scrivi("ENTRY", msg);
	}

	public void exit(String msg) {
		if (DEBUG) scrivi("EXIT", msg);
	}

	public void debugLogTimer(String msg) {
		if (DEBUG) scrivi("TIMER " + System.currentTimeMillis(), msg);
	}

	public void error(String msg) {
		scrivi("ERROR", msg);
	}

	private void scrivi(String livello, String msg) {
		System.err.println(livello + " " + nome + ": " + msg);
	}
}
