/*
 * Password-based security step: it gets a user and password from a UserPasswdGetter, passes the
 * password to VideoLiveAuth.encryptChallenge, and reports 0 or 1 to
 * CConnection.processSecurityMsg.
 */
package welladex;

import java.awt.TextArea;

/**
 * Security method identifier <code>VideoLiveAuth</code>
 */

public class CSecurityVideoLiveAuth extends CSecurity {

	UserPasswdGetter upg;
	TextArea infoArea;

	public CSecurityVideoLiveAuth(UserPasswdGetter upg_) {
		upg = upg_;
		}

	public int processMsg(CConnection cc) {

	    byte[] challenge= new byte[16];
	    StringBuffer passwd = new StringBuffer();
	    StringBuffer user = new StringBuffer();

	    // A 0 result makes CConnection throw an authentication failure; setInfoArea must be called
	    // before this path, because infoArea is written here.
	    if (!upg.getUserPasswd(user, passwd)) {
	      infoArea.append("Impossibile reperire la password\n");
	      return 0;
	    }

	    /* Processa la challenge, producendo la risposta */
	    VideoLiveAuth.encryptChallenge(challenge, passwd.toString());
	    
	    return 1;
	}

	public void setInfoArea(TextArea infoArea_) {
		  infoArea = infoArea_;
		}

	public int getType() {
		return 2;
	}

	public String description() {
		return "Nessuna crittazione";
	}
}
