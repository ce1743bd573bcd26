package welladex;

/**
 * Security method identifier <code>None</code> (Nessuna crittografia)
 */

public class CSecurityNone extends CSecurity {

	/**
	 * Always 1, so security completes with no exchange at all.
	 */
	public int processMsg(CConnection cc) {
		return 1;
	}

	public int getType() {
		return 1;
	}

	public String description() {
		return "Nessuna crittazione";
	}
}
