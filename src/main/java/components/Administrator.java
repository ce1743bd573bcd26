/*
 * Builds a hidden, fixed-size window holding a read-only, monospaced text area. appendText adds
 * text to the end of that area. Closing the window only hides it, so it can be shown again with
 * everything appended so far still there.
 */
package components;

import java.awt.Color;
import java.awt.Font;
import java.awt.TextArea;

import javax.swing.JFrame;

import videolive.Loc;

/**
 * Finestra dell'amministratore: il registro dei messaggi chat ricevuti
 */
public class Administrator extends JFrame {

	private static final long serialVersionUID = -5712093473620481924L;

	private final static int FRAME_WIDTH = 500;
	private final static int FRAME_HEIGHT = 300;

	private TextArea chatArea = null;

	public Administrator() {
		super(Loc.getLocalizedString(32768));

		setVisible(false);
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		setSize(FRAME_WIDTH, FRAME_HEIGHT);

		chatArea = new TextArea("", 20, 50, TextArea.SCROLLBARS_VERTICAL_ONLY);
		chatArea.setBackground(Color.WHITE);
		chatArea.setForeground(Color.BLACK);
		chatArea.setFont(new Font("Courier", 0, 12));
		chatArea.setEditable(false);
		getContentPane().add(chatArea);
	}

	public void appendText(String testo) {
		chatArea.append(testo);
	}
}
