/*
 * Decodes chat-channel text packets and applies each command to the shared DataStore, raising
 * VideoliveNew status notifications. renderData turns the bytes into a string and passes it to
 * checkMess. checkMess normalises it with pulisciRisposta, so spaces outside single quotes become
 * ';' separators, quotes are dropped and @039 becomes an apostrophe. getCommand then maps the
 * first token to a command name, and a per-command check method reads the KEY=value tokens. Most
 * handlers refuse to act while the DataStore is not connected. Chat lines are gathered in
 * messagesReceived until getMessagesReceived drains them, and logData repeats the parse only to
 * write a debug entry.
 */
package valviTra;

import java.util.StringTokenizer;

import org.grlea.log.SimpleLogger;

import utilita.Utils;

import videolive.Constants;
import videolive.VideoliveNew;

import selsalia.DataStore;
import selsalia.PacketHeader;

/**
 * Built with the chat connection type code from Constants; dataStore and videoliveNew are fields
 * inherited from GestoreRendering, set through the super constructor.
 */
public class GestoreRenderingChat extends GestoreRendering {
    
    private static final SimpleLogger log = new SimpleLogger(GestoreRenderingChat.class);
    
    /**
     * Pending chat text. It starts empty, checkChatAns appends whole lines to it, and each
     * getMessagesReceived call resets it to empty.
     */
    private String messagesReceived = "";

    public GestoreRenderingChat(DataStore dataStore, VideoliveNew videoliveNew) {
        super(Constants.C_TYPE_CHATCONN, dataStore, videoliveNew);
    }

    /**
     * @param messaggio
     * Controllo se il messaggio è corretto
     */
    private boolean checkMess(String messaggio) {
        // Returns false when the quotes are unbalanced, when the first token is not a known
        // command, or when the handler rejects the message. ANS always returns true, even when
        // disconnected. USERADD, USERDEL and SUBJECT are recognised but reach the final return
        // true without any handling.
        String cmd;
        // separo i tag con ';'
        String sb = pulisciRisposta(messaggio);
        if (sb == null) {
            return false;
        }
        // Only commands that getCommand recognises go on; an unknown leading token such as "HELLO"
        // gives null here and the message is rejected.
        cmd = getCommand(sb);
        if (cmd == null) {
            return false;
        }
        if (dataStore.isDebug()) {
        			videoliveNew.debug_addpacketMsgReadLog("CHAT MESSAGE = " + messaggio + ", cmd = " + cmd);
        }
        if (cmd.equals("ANS")) {
        			this.checkLoginAns(sb);
        			return true;
        } else if (cmd.equals("LOGOUT")) {
        			return this.checkLogoutAns(sb);
        } else if (cmd.equals("CHAT")) {
            return this.checkChatAns(sb);
        } else if (cmd.equals("INFO")) {
            return this.checkInfoAns(sb);
        } else if (cmd.equals("SET")) {
            return this.checkSetAns(sb);
        } else if (cmd.equals("MUTE")) {
            return this.checkMuteAns(sb);
        } else if (cmd.equals("LEVEL")) {
            return this.checkLevelAns(sb);
        } else if (cmd.equals("NICK")) {
            return this.checkNickAns(sb);
        } else if (cmd.equals("SYSTEM")) {
            return this.checkSystemAns(sb);
        }
        return true;
    }


    /**
     * @param s
     * @return il comando del messaggio
     */
    private String getCommand(String s) {
        // prendo il tag command
        StringTokenizer st = new StringTokenizer(s, ";", false);
        // Only the first ';'-separated token decides the command, and it is matched by prefix, so
        // a first token "CHATX" still yields CHAT. None of the names is a prefix of another, so
        // the order of the tests does not change the result.
        String cmd = st.nextToken();
        // traduco in un comando
        if (cmd.startsWith("CHAT")) {
            return "CHAT";
        }
        if (cmd.startsWith("INFO")) {
            return "INFO";
        }
        if (cmd.startsWith("SET")) {
            return "SET";
        }
        if (cmd.startsWith("MUTE")) {
            return "MUTE";
        }
        if (cmd.startsWith("LEVEL")) {
            return "LEVEL";
        }
        if (cmd.startsWith("LOGOUT")) {
            return "LOGOUT";
        }
        if (cmd.startsWith("USERADD")) {
            return "USERADD";
        }
        if (cmd.startsWith("USERDEL")) {
            return "USERDEL";
        }
        if (cmd.startsWith("NICK")) {
            return "NICK";
        }
        if (cmd.startsWith("SYSTEM")) {
            return "SYSTEM";
        }
        if (cmd.startsWith("SUBJECT")) {
            return "SUBJECT";
        }
        if (cmd.startsWith("ANS")) {
            return "ANS";
        }
        return null;
    }

    /**
     * @param risp
     * Tag ANS
     */
    private void checkLoginAns(String risp) {
        //  prendo i token
        StringTokenizer st = new StringTokenizer(risp, ";", false);
        // The token count is read once, so the loop consumes every token exactly once. Tokens
        // starting with ANS are the command itself and are skipped; RES= carries the login result.
        int n = st.countTokens();
        String res = null;
        String why = null;
        String app = null;
        for (int i = 0; i < n; i++) {
            app = st.nextToken();
            if (app.startsWith("ANS")) {
                continue;
            } else if (app.startsWith("RES=")) {
                res = app.substring(app.indexOf("=") + 1);
            } else if (app.startsWith("WHY=")) {
                why = app.substring(app.indexOf("=") + 1);
            }
        }
        // The comparison ignores case, so RES=ok and RES=OK both report login done; any other
        // value reports a wrong login.
        if (res.equalsIgnoreCase("OK")) {
        			videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_LEGGICOMANDI_CHATLOGINDONE);
        } else {
        			videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_LEGGICOMANDI_CHATLOGINWRONG);
        }
    }


    /**
     * @param risp
     * Tag NICK
     */
    private boolean checkNickAns(String risp) {
        //  prendo i token
        StringTokenizer st = new StringTokenizer(risp, ";", false);
        int n = st.countTokens();
        String nick = null;
        String user = null;
        String app = null;
        // SET= carries the new nickname and USER= names the user it belongs to. The stored
        // nickname is replaced only when that user is the local one, so nick changes for other
        // users leave the DataStore untouched.
        for (int i = 0; i < n; i++) {
            app = st.nextToken();
            if (app.startsWith("NICK")) {
                continue;
            } else if (app.startsWith("SET=")) {
                nick = app.substring(app.indexOf("=") + 1);
            } else if (app.startsWith("USER=")) {
                user = app.substring(app.indexOf("=") + 1);
            }
        }
        // solo se e' l' utente allora cambio il nick
        if (user.equals(dataStore.getUser())) {
            dataStore.setNickname(nick);
        }
        return true; // ok
    }

    /**
     * @param risp
     * Tag LOGOUT
     */
    private boolean checkLogoutAns(String risp) {
        // Rejected while disconnected. Because the handler clears the connected flag below, a
        // second LOGOUT is rejected until the connection is set again.
        if (!dataStore.isConnected()) {
            //ERRORE
            return false;
        }
        //  prendo i token
        StringTokenizer st = new StringTokenizer(risp, ";", false);
        int n = st.countTokens();
        String why = null;
        String app = null;
        for (int i = 0; i < n; i++) {
            app = st.nextToken();
            if (app.startsWith("WHY=")) {
                why = app.substring(app.indexOf("=") + 1);
            }
        }
        // The connection is marked closed first. The error is raised only if the conference has
        // not yet reached STATE_END, so a logout at the end of the conference passes silently
        // while one during it is reported.
        dataStore.setConnected(false);
        if (dataStore.getConferenceState() != Constants.STATE_END) {	
            videoliveNew.processStatus(Constants.STATUS_ERROR, Constants.ERROR_LEGGICOMANDI_CHATLOGOUTWRONG);
        }
        return true;
    }

    /**
     * @param risp
     * Tag CHAT
     */
    private boolean checkChatAns(String risp) {
        if (!dataStore.isConnected()) {
            //ERRORE
            return false;
        }
        //  prendo i token
        StringTokenizer st = new StringTokenizer(risp, ";", false);
        // Tokens are read as TEXT=, USER= and NICK=; a key that appears twice keeps its last
        // value.
        int n = st.countTokens();
        String text = null;
        String user = null;
        String nick = null;
        String app = null;
        for (int i = 0; i < n; i++) {
            app = st.nextToken();
            if (app.startsWith("CHAT")) {
                continue;
            } else if (app.startsWith("TEXT=")) {
                text = app.substring(app.indexOf("=") + 1);
            } else if (app.startsWith("USER=")) {
                user = app.substring(app.indexOf("=") + 1);
            } else if (app.startsWith("NICK=")) {
                nick = app.substring(app.indexOf("=") + 1);
            }
        }// end for
        // A line is stored only when a USER token is present and the local user is at admin level.
        // For example NICK=n1, USER=u1 and TEXT=hi give the line "n1(u1): hi" followed by a
        // newline.
        if (user != null && dataStore.getUserLevel() == Constants.LEVEL_ADMIN) {	
            // Appending goes through the draining getter and then the setter, so the buffer ends
            // up as the old text plus the new line.
            setMessagesReceived(getMessagesReceived()+nick + "("+user+"): " + text+"\n");
            // One received-message notification is raised per stored line; lines that are not
            // stored raise none.
            videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_LEGGICOMANDI_CHATMESSAGERECEIVED);
        }
        return true;
    }


    /**
     * @param risp
     * Tag SYSTEM
     */
    private boolean checkSystemAns(String risp) {
        if(!dataStore.isConnected()) {
            //ERRORE
            return false;
        }
        //  prendo i token
        StringTokenizer st = new StringTokenizer(risp, ";", false);
        int n = st.countTokens();
        String text = null;
        String what = null;
        String app = null;
        for (int i = 0; i < n; i++) {
            app = st.nextToken();
            if (app.startsWith("SYSTEM")) {
                continue;
            } else if (app.startsWith("WHAT=")) {
                what = app.substring(app.indexOf("=") + 1);
            } else if (app.startsWith("TEXT=")) {
                text = app.substring(app.indexOf("=") + 1);
            }
        }// end for
        // WHAT=NOTIFY raises a notification and WHAT=FATAL raises an error. Any other WHAT value
        // returns true without doing anything.
        if (what.equals("NOTIFY")) {
            videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_LEGGICOMANDI_MESSAGEFROMSERVER);
        } else if (what.equals("FATAL")) {
            videoliveNew.processStatus(Constants.STATUS_ERROR, Constants.ERROR_LEGGICOMANDI_SERVERCHATERROR);
        }
        return true;
    }


    /**
     * @param risp
     * Tag INFO
     */
    private boolean checkInfoAns(String risp) {
        // Only the connection check decides the result here.
        if (!dataStore.isConnected()) {
            //ERRORE
            return false;
        }
        // il contenuto dei messaggi INFO non viene gestito
        return true;
    }

    /**
     * @param risp
     * Tag SET
     */
    private boolean checkSetAns(String risp) {
        if (!dataStore.isConnected()) {
            //ERRORE
            return false;
        }
        //  prendo i token
        StringTokenizer st = new StringTokenizer(risp, ";", false);
        // One SET message can carry several tokens, and each is applied in order: STATE= sets the
        // conference state, USER= sets the user, and DOMANDE= switches client chat permission.
        int n = st.countTokens();
        String app = null;
        for (int i = 0; i < n; i++) {
            app = st.nextToken();
            if (app.startsWith("SET")) {
                continue;
            } else if (app.startsWith("STATE=")) {
                try {	
                    // A non-numeric STATE value throws before either call, so neither the state
                    // nor the status-updated notification changes; the exception is printed and
                    // the loop goes on to the next token.
                    dataStore.setConferenceState(Integer.parseInt(app.substring(app.indexOf("=") + 1)), true);
                    videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_LEGGICOMANDI_STATUSUPDATED);

                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            } else if (app.startsWith("USER=")) {
                try {	
                    String user = app.substring(app.indexOf("=") + 1);
                    dataStore.setUser(user, true);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            } else if (app.startsWith("DOMANDE=")) {  
                // The value is taken before the level check, but it is only used for users at
                // LEVEL_USER; every other level skips to the next token.
                String onOff = app.substring(app.indexOf("=") + 1);
                // lo stato delle domande vale solo per il livello utente 0
                if (dataStore.getUserLevel() != Constants.LEVEL_USER) {
                	continue;
                }
                // Matching ignores case. Any value other than ON or OFF leaves chat permission
                // unchanged and sends no notification.
                if (onOff.equalsIgnoreCase("ON")) {
                    // abilito la creazione di messaggi dal client
                    dataStore.setChatAllowed(true);
                    videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_LEGGICOMANDI_CHATALLOWED);
                } else if (onOff.equalsIgnoreCase("OFF")) {
                    // disabilito la creazione di messaggi dal client
                    dataStore.setChatAllowed(false);
                    videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_LEGGICOMANDI_CHATNOTALLOWED);
                }
            }
        }// end for
        return true;
    }

    /**
     * @param risp
     * Tag MUTE
     */
    private boolean checkMuteAns(String risp) {
        if (!dataStore.isConnected()) {
            //ERRORE
            return false;
        }
        //  prendo i token
        StringTokenizer st = new StringTokenizer(risp, ";", false);
        int n = st.countTokens();
        String app = null;
        for (int i = 0; i < n; i++) {
            app = st.nextToken();
            if (app.startsWith("MUTE")) {
                continue;
            } else if (app.startsWith("STATE=")) {
                // Boolean parsing treats only "true", in any case, as muted; any other text,
                // including "1" or "on", gives the mute-off notification.
                boolean mute = new Boolean(app.substring(app.indexOf("=") + 1)).booleanValue();
                videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, mute ? Constants.NOTIFICATION_LEGGICOMANDI_MUTEON : Constants.NOTIFICATION_LEGGICOMANDI_MUTEOFF);
            }
        }// end for
        return true;
    }


    /**
     * @param risp
     * Tag Level
     */
    private boolean checkLevelAns(String risp) {
        if (!dataStore.isConnected()) {
            //ERRORE
            return false;
        }
        //  prendo i token
        StringTokenizer st = new StringTokenizer(risp, ";", false);
        int n = st.countTokens();
        String app = null;
        for (int i = 0; i < n; i++) {
            app = st.nextToken();
            // Every token other than the LEVEL command is read as a level, so with several tokens
            // the last one wins and the key before '=' is never checked.
            if (app.startsWith("LEVEL")) {
                continue;
            } else {
                // For a token without '=', indexOf gives -1 and substring starts at 0, so the
                // whole token is parsed as the number.
                dataStore.setUserLevel(Integer.parseInt(app.substring(app.indexOf("=") + 1)));
            }
        }// end for
        return true;
    }

    /**
     * @param messaggio
     * @return String -> gli spazi fuori dagli apici diventano ';' e gli apici vengono tolti,
     *         null se il numero di apici e' dispari
     */
    private String pulisciRisposta(String messaggio) {
        // Example: CHAT TEXT='hi there' USER=u1 becomes CHAT;TEXT=hi there;USER=u1, keeping the
        // quoted space as part of one token.
        StringBuffer sb = new StringBuffer();
        boolean apice = false;
        int nApici = 0;
        char car[] = messaggio.toCharArray();
        for (int i = 0; i < car.length; i++) {
            switch (car[i]) {
                case ' ':
                    if (apice) {
                        sb.append(car[i]);
                    } else {
                        sb.append(";");
                    }
                    break;
                case '\'':
                    /*
                     * se trovo un [']
                     */
                    nApici++;
                    // A quote only toggles quoted mode and is never copied to the output; while
                    // quoted mode is on, spaces are kept as literal characters.
                    if (apice) {
                    				/*
                        * se apice era gia' vero allora sto chiudendo
                        */
                        // l' apice viene contato senza inserirlo
                        apice = false;
                    } else {
                        // apro l' apice
                        apice = true;
                    }
                    break;
                default:
                    sb.append(car[i]);
                    break;
            }
        }
        /*
         * mi aspetto un numero pari di virgolette
         */
        if ((nApici % 2) != 0) {
           return null;
        }
        // traduco tutti i caratteri cablati
        return traduciTesto(sb.toString());
    }


    /**
     * @param testo
     * @return traduco le @ di windows: @039->'
     */
    private String traduciTesto(String testo) {
        // replaceAll takes a regular expression, but "@039" has no special characters and matches
        // literally; for example "it@039s" becomes "it's".
        String ret = testo.replaceAll("@039", "'");
        return ret;
    }

    /**
     * Replaces the whole buffer rather than appending to it.
     */
    public void setMessagesReceived(String messagesReceived) {
        this.messagesReceived = messagesReceived;
    }

    public String getMessagesReceived() {
        // Reading drains the buffer. Each call returns the text gathered since the previous call
        // and leaves it empty, so a second call with no new chat returns "".
        String result = this.messagesReceived;
        this.messagesReceived = "";
        return result;
    }
    
    
    @Override
    public boolean renderData(PacketHeader ph, byte[] data) {
        // Always returns true, even when the message is rejected, and the newline-free conversion
        // is done by Utils.
        String messaggio = Utils.getStringByByteNoLF(data);
        log.debug("CHAT: messaggio=" + messaggio + " al tempo: " + ph.getTime());

        if (!this.checkMess(messaggio)) {
            // A rejection is logged only while connected, since the handlers reject every message
            // once the connection is down.
            if (dataStore.isConnected()) {
            	String msgerr = "CHAT: messaggio non Valido =" + messaggio + " al tempo: " + ph.getTime();
            	log.error(msgerr);
            	Utils.DebugLog(msgerr);
            }
        }
        return true;
    }
    
	@Override
	public void logData(PacketHeader ph, byte[] data) {
		// Runs the same cleanup and command lookup as checkMess but applies nothing. It only adds
		// an entry through debug_addpacketMsgWriteLog when debug is on, while checkMess uses the
		// read log.
		String messaggio = Utils.getStringByByteNoLF(data);
	    	String sb = this.pulisciRisposta(messaggio);
	    	if (sb == null) return;
        
	    	String cmd = this.getCommand(sb);
	    	if (cmd == null) return;
        if (dataStore.isDebug()) {
        			videoliveNew.debug_addpacketMsgWriteLog("CHAT MESSAGE = " + messaggio + ", cmd = " + cmd);
        }
		
	}

}
