package welladex;

public class Hostname {

	// getHost() retrieves the host portion of the videolive server name.
	static public String getHost(String videoLiveServerName) {
		// ":1" gives "localhost", and a name with no colon is returned whole.
		int colonPos = videoLiveServerName.indexOf(':');
		if (colonPos == 0)
			return "localhost";
		if (colonPos == -1)
			colonPos = videoLiveServerName.length();
		return videoLiveServerName.substring(0, colonPos);
	}

	// getPort() retrieves the port number portion of the videolive server name.

	static public int getPort(String videoLiveServerName) {
		int colonPos = videoLiveServerName.indexOf(':');
		// Example: "host:1" gives 5901, "host::5000" gives 5000, and "host" or "host:" give 5900;
		// a non-numeric port throws NumberFormatException.
		if ((colonPos != -1) && (colonPos != videoLiveServerName.length() - 1)) 
	      if (videoLiveServerName.charAt(colonPos + 1) == ':') 
			// Un secondo ":" è usato per specificare la porta numerica
	        return Integer.parseInt(videoLiveServerName.substring(colonPos + 2));
		  else
		    return Integer.parseInt(videoLiveServerName.substring(colonPos + 1)) + 5900;
		else
		  return 5900;
	}

}
