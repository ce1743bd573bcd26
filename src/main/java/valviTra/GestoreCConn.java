/*
 * Builds a connection that, during construction, initialises the protocol and pumps messages,
 * pushing each pending mouse update to the desktop window before continuing.
 */
package valviTra;

import components.DesktopWindow;

import videolive.CConn;

import selsalia.DataStore;

public class GestoreCConn extends CConn {

	
	public GestoreCConn(DataStore dataStore,DesktopWindow m)
	throws Exception
{
  super(dataStore,m);
  
	this.initialiseProtocol();
	// process messages until the protocol reaches state 6
	while(state()!=6){
		this.processMsg(null);
		 if(this.isMouseUpdate){
	    	  this.getDesktopWindow().updateMouse(mgd);
	    	  this.isMouseUpdate=false;
	      }
	}
	
	
}
}
