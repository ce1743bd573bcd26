package videolive;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Finestra modale con un messaggio e il pulsante OK (e Annulla se richiesto).
 * Il costruttore ritorna quando la finestra viene chiusa.
 */
public class MessageBox extends Dialog implements ActionListener {

	private static final long serialVersionUID = 2764839126520019537L;

	private boolean id;

	/**
	 * @param conAnnulla - true per mostrare anche il pulsante Annulla
	 */
	public MessageBox(Frame owner, String messaggio, boolean conAnnulla) {
		// The dialog is modal, so setVisible(true) blocks until dispose and the constructor
		// returns only after the user has answered.
		super(owner, "Videolive", true);
		// senza Annulla, chiudere la finestra vale come OK
		id = !conAnnulla;

		add(new Label(messaggio, Label.CENTER), BorderLayout.CENTER);
		Panel pulsanti = new Panel(new FlowLayout());
		Button ok = new Button("OK");
		ok.setActionCommand("ok");
		ok.addActionListener(this);
		pulsanti.add(ok);
		if (conAnnulla) {
			Button annulla = new Button(Loc.getLocalizedString(32947));
			annulla.setActionCommand("annulla");
			annulla.addActionListener(this);
			pulsanti.add(annulla);
		}
		add(pulsanti, BorderLayout.SOUTH);
		// Closing from the window frame leaves id as set at construction: true without Annulla,
		// false with it.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});

		pack();
		// Passing null centres the dialog on the screen.
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent evt) {
		// Any command other than "ok" counts as cancel.
		id = evt.getActionCommand().equals("ok");
		dispose();
	}

	/**
	 * @return true se l'utente ha confermato con OK
	 */
	public boolean getId() {
		return id;
	}
}
