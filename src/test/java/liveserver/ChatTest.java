package liveserver;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import components.Consolle;
import components.InsertNickname;
import videolive.Loc;
import videolive.VideoliveNew;

// Le domande in chat: il primo clic chiede il nickname (solo lettere e cifre), poi il testo parte con Invio o Invia;
// SET DOMANDE=OFF dal server disabilita il campo.
public class ChatTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void clic(JTextField campo) throws Exception {
		// A synthetic click dispatched on the event thread, so no real mouse input is needed.
		Live.edt(() -> campo.dispatchEvent(new MouseEvent(campo, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
	}

	private static void invio(JTextField campo, String testo) throws Exception {
		Live.edt(() -> {
			campo.setText(testo);
			// The text is set first, then Enter arrives as a KEY_PRESSED on the field.
			campo.dispatchEvent(new KeyEvent(campo, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
	}

	@Test(timeout = 90000)
	public void nicknameEDomande() throws Exception {
		Live live = new Live(tmp.getRoot());
		VideoliveNew applet = live.apri("user=mario", "pwd=segreta");
		live.attendi("com=video");
		live.comando("SET STATE=2");
		Live.finche(() -> applet.getClock() > 0);
		Consolle consolle = Live.trova(applet.getContentPane(), Consolle.class);
		JTextField chat = Live.trova(consolle, JTextField.class);
		clic(chat);
		Live.finche(() -> Live.trova(applet.getContentPane(), InsertNickname.class) != null);
		InsertNickname nick = Live.trova(applet.getContentPane(), InsertNickname.class);
		JTextField campoNick = Live.trova(nick, JTextField.class);
		// The space is not allowed, so the nickname error label must appear.
		invio(campoNick, "mario rossi");
		JLabel errore = (JLabel) Live.trova(nick, c -> c instanceof JLabel && Loc.getLocalizedString(32898).equals(((JLabel) c).getText()));
		Live.finche(errore::isVisible);
		invio(campoNick, "mario1");
		// One request carries the nickname and the user.
		live.attendi("com=nick&nick=mario1&usr=mario");
		Live.finche(() -> !nick.isShowing() && chat.isEditable() && chat.getText().isEmpty()); // il campo e' stato svuotato
		invio(chat, "ciao a tutti");
		// The space in the text travels as @032. Empty ticket and extra, and ids -1, go in the
		// same request.
		live.attendi("com=chatwrite&usr=mario&pwd=segreta&codticket=&extra_param=&nick=mario1&idconf=-1&idtrasm=-1&text=ciao@032a@032tutti");
		Live.finche(() -> Loc.getLocalizedString(32802).equals(chat.getText()));
		// finito il lampeggio il campo torna com'era; un clic lo apre di nuovo e il testo parte con Invia
		Live.finche(() -> Loc.getLocalizedString(32800).equals(chat.getText()) && !chat.isEditable());
		clic(chat);
		Live.finche(chat::isEditable);
		Live.edt(() -> {
			chat.setText("seconda 5\u20ac");
			((JButton) Live.trova(consolle, c -> c instanceof JButton && "invia".equals(((JButton) c).getActionCommand()))).doClick();
		});
		// The escaped space is followed by the literal 5. The € goes as its UTF-8 bytes E2 82 AC,
		// percent-encoded.
		live.attendi("&text=seconda@0325%E2%82%AC");
		Live.finche(() -> Loc.getLocalizedString(32802).equals(chat.getText()));
		live.comando("LEVEL X=0"); // DOMANDE vale solo per il livello 0 (all'inizio e' -1)
		live.comando("SET DOMANDE=OFF");
		Live.finche(() -> Loc.getLocalizedString(32801).equals(chat.getText()));
		clic(chat);
		// There is no event to wait for, so half a second must pass with the field still locked.
		Thread.sleep(500);
		assertFalse(chat.isEditable());
		Live.chiudi(applet);
	}
}
