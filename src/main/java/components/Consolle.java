/*
 * Lays out a black control strip whose width is the stretched desktop video width plus 2. The
 * volume control, a mute toggle and, for a player with stats and ratings enabled, a rate button
 * are placed right to left from the right edge. The width left over goes to the LiveAndPlayControl
 * on the left. Clicks reach actionPerformed and are told apart by action command. resizeComponents
 * repeats the layout when the video width changes and hands the width difference to the left-hand
 * control.
 */
package components;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import selsalia.DataStore;
import videolive.Constants;
import videolive.Loc;
import videolive.VideoliveNew;

/**
 * Striscia dei controlli sotto il video: a sinistra la LiveAndPlayControl (chat o
 * pulsanti e barra di avanzamento), a destra il pulsante di valutazione (player),
 * il pulsante muto e il controllo del volume.
 */
public class Consolle extends JPanel implements ActionListener {

	private static final long serialVersionUID = 4310262981046785713L;

	private final int MARGINE = 6;
	private final int SPAZIO = 4;
	private final int W_MUTO = 50;
	private final int W_VOTA = 80;
	private final int H_PULSANTE = 20;
	private final int W_VOLUME = 84;
	private final int H_LPC = 25;

	private int larghezzaLpc = -1;

	private LiveAndPlayControl liveAndPlayControl = null;
	private VolumeControl volumeControl = null;
	private JToggleButton muto = null;
	private JButton vota = null;
	private VideoliveNew videoliveNew = null;
	private DataStore dataStore = null;

	public Consolle(int type, VideoliveNew videoliveNew, DataStore dataStore) {
		super();
		setLayout(null);
		setOpaque(true);
		setBackground(Color.BLACK);
		this.videoliveNew = videoliveNew;
		this.dataStore = dataStore;

		int larghezza = dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) + 2;
		setSize(larghezza, Constants.HEIGHT_CONTROLPANEL);

		// The volume control must exist before posizionaPulsanti runs, because that method reads
		// its current y and moves only its x. Here y is set to half the panel height.
		volumeControl = new VolumeControl(larghezza - MARGINE - W_VOLUME, Constants.HEIGHT_CONTROLPANEL / 2, dataStore);
		add(volumeControl);

		muto = new JToggleButton(Loc.getLocalizedString(32992));
		preparaPulsante(muto, "muto", 32992);

		// The rate button is created only when all three conditions hold. Otherwise vota stays
		// null, and posizionaPulsanti and the layout leave room for the mute button alone.
		if (type == Constants.TYPE_PLAYER && dataStore.isStatsEnabled() && dataStore.isAllowRatings()) {
			vota = new JButton(Loc.getLocalizedString(32928));
			preparaPulsante(vota, "vota", 32833);
		}

		// Runs after volume and mute exist, since it dereferences both, and before the
		// LiveAndPlayControl is built, because that control's width is the value returned here.
		larghezzaLpc = posizionaPulsanti(larghezza);
		liveAndPlayControl = new LiveAndPlayControl(type, larghezzaLpc, videoliveNew, dataStore);
		// Centres the 25-pixel control vertically in the panel and starts it one margin in from
		// the left edge.
		liveAndPlayControl.setBounds(MARGINE, (Constants.HEIGHT_CONTROLPANEL - H_LPC) / 2, larghezzaLpc, H_LPC);
		add(liveAndPlayControl);
	}

	private void preparaPulsante(AbstractButton pulsante, String comando, int tooltip) {
		pulsante.setToolTipText(Loc.getLocalizedString(tooltip));
		pulsante.setFont(Constants.TEXT_FONT);
		pulsante.setMargin(new Insets(0, 0, 0, 0));
		pulsante.setFocusable(false);
		pulsante.setCursor(new Cursor(Cursor.HAND_CURSOR));
		pulsante.setActionCommand(comando);
		pulsante.addActionListener(this);
		add(pulsante);
	}

	/**
	 * Mette volume, muto e vota sul bordo destro e restituisce la larghezza
	 * che resta alla LiveAndPlayControl
	 */
	private int posizionaPulsanti(int larghezza) {
		// Example with larghezza 600: volume x = 600-6-84 = 510; mute x = 510-4-50 = 456; rate x =
		// 456-4-80 = 372; returned width = 372-12 = 360. Without the rate button the result is
		// 456-12 = 444.
		int x = larghezza - MARGINE - W_VOLUME;
		int y = (Constants.HEIGHT_CONTROLPANEL - H_PULSANTE) / 2;
		volumeControl.setLocation(x, volumeControl.getY());
		x -= SPAZIO + W_MUTO;
		muto.setBounds(x, y, W_MUTO, H_PULSANTE);
		if (vota != null) {
			x -= SPAZIO + W_VOTA;
			vota.setBounds(x, y, W_VOTA, H_PULSANTE);
		}
		// Two margins are subtracted: one to the left of the LiveAndPlayControl and one as the gap
		// before the leftmost button.
		return x - 2 * MARGINE;
	}

	public LiveAndPlayControl getLiveAndPlayControl() {
		return liveAndPlayControl;
	}

	public VolumeControl getVolumeControl() {
		return volumeControl;
	}

	/**
	 * Adatta la consolle alla larghezza del video (dopo un cambio di stretch)
	 */
	public void resizeComponents() {
		int larghezza = dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) + 2;
		setSize(larghezza, Constants.HEIGHT_CONTROLPANEL);
		// posizionaPulsanti also moves the buttons to the new right edge before the left control
		// is resized.
		int nuova = posizionaPulsanti(larghezza);
		// Passes old width minus new width, which is positive when the strip shrinks; from 444 to
		// 400 it passes 44. This must come before larghezzaLpc is overwritten below, or the
		// difference would always be zero.
		liveAndPlayControl.resizeChatAndSeekbar(larghezzaLpc - nuova);
		liveAndPlayControl.setSize(nuova, H_LPC);
		larghezzaLpc = nuova;
		repaint();
	}

	public void resetPlayPauseButtonAfterStop() {
		liveAndPlayControl.resetPlayPauseButtonAfterStop();
	}

	public void actionPerformed(ActionEvent evt) {
		// Matches the command strings set through preparaPulsante; any other command is ignored.
		if (evt.getActionCommand().equals("muto")) {
			volumeControl.muteAction();
		} else if (evt.getActionCommand().equals("vota")) {
			videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_SEEK_COMMANDOPENRATE);
		}
	}
}
