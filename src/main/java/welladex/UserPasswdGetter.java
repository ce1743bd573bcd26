package welladex;

/**
 * UserPasswdGetter.java
 * Fornisce utente e password a CSecurityVideoLiveAuth.
 */

public interface UserPasswdGetter {
	/**
	 * Appends user and password to the buffers; false means no password is available.
	 */
	public boolean getUserPasswd(StringBuffer user, StringBuffer passwd);
}
