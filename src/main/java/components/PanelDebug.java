/*
 * Shows, in a small white panel, how far behind the audio, video and chat streams are. initUI
 * builds the labels only once, whether called from the constructor or from the first
 * setVisible(true). It starts ThreadDebug only when the player is live. Every 500 ms that thread
 * reads the player clock and the data store for each stream. checkRitardo passes each delay to
 * setRitardo, which updates the delay fields, label colours and dot colours, and paintComponent
 * draws them. checkRitardo also calls RilanciaThread on the file handler when a stream's data has
 * stopped arriving. The delay, arrival and colour fields are written by that thread and read when
 * painting.
 */
package components;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;

import pelnobex.Cost;
import utilita.Utils;

import videolive.VideoliveNew;

import selsalia.DataStore;

public class PanelDebug extends JPanel
{

	private static final long	serialVersionUID	= 1L;

	/**
	 * The panel's fixed size in pixels, applied in initUI.
	 */
	private static final int	FRAME_WIDTH			= 60;
	private static final int	FRAME_HEIGHT		= 30;

	private String				fontName			= "Courier";

	private ThreadDebug			RoutineDebug		= null;
	private Thread				RoutineDebugThread	= null;

	private boolean				inizializzato		= false;

	/**
	 * Used as the width of every label that creaLabelSingola makes; initUI raises it to 50 before
	 * it builds the delay row.
	 */
	private int					offxLabel			= 20;
	private int					coorxbase			= 10;
	// coordinate per la visualizzazione dle flusso
	private int					coorx				= coorxbase;
	/**
	 * Y of the first label row; initUI adds 10 to it for the delay row, at y 18.
	 */
	private int					coory				= 8;
	// coordinate del cerchietto di ritardo
	private int					coorypixel			= 1;
	/**
	 * The dots are drawn at x 5, 25 and 45 (coorxpixel plus 0, 1 or 2 times stepX), at y 1, with a
	 * diameter of 7.
	 */
	private int					coorxpixel			= 5;
	private int					stepX				= 20;
	private int					dimpunto			= 7;

	private JLabel				lblFlussoAudio		= null;
	private JLabel				lblFlussoChat		= null;
	private JLabel				lblFlussoVideo		= null;

	private JLabel				lblRitAudio			= null;
	private JLabel				lblRitChat			= null;
	private JLabel				lblRitVideo			= null;

	private VideoliveNew			videoliveNew			= null;
	private DataStore		datastore			= null;

	// variabili per debug
	// colori e tempi display utilizzati nell'attribuzione dei colori in base
	// ai tempi riscontrati
	private Color				coltempoarrivoChat	= null;
	/**
	 * Null until setRitardo first runs for that stream after initialisation.
	 */
	private Color				coltempoarrivoAudio	= null;
	private Color				coltempoarrivoVideo	= null;

	// ultimo istante di arrivo dati per flusso
	private long				timearrivoAudio		= 0l;
	/**
	 * Compared with the store's latest arrival time to tell whether a new packet has come in since
	 * the last check.
	 */
	private long				timearrivoVideo		= 0l;
	private long				timearrivoChat		= 0l;

	/**
	 * When RilanciaThread was last called for each stream, used to space out those calls; 0 means
	 * it has never been called.
	 */
	private long				timerilanciatoVideo	= 0l;
	private long				timerilanciatoAudio	= 0l;
	private long				timerilanciatoChat	= 0l;

	// serve per far alternare il colore (chiaro/scuro) ogni pacchetto di dati
	// arrivato
	private long				contaChat			= 0l;
	/**
	 * Only the parity is used, to switch a dot between brighter and darker on each new packet.
	 */
	private long				contaVideo			= 0l;
	private long				contaAudio			= 0l;

	// display ritardi
	private long				ritardoChat			= 0l;

	private long				ritardoAudio		= 0l;

	private long				ritardoVideo		= 0l;

	/**
	 * The UI is built here only if visible; otherwise it waits until the first setVisible(true).
	 */
	public PanelDebug(VideoliveNew videoliveNew, boolean visible)
	{
		this.videoliveNew = videoliveNew;
		setFocusable(false);
		datastore = videoliveNew.getDataStore();

		if (visible)
		{
			initUI();
		}

		setVisible(visible);
	}

	/**
	 * With a null layout, every label is placed at an absolute position: A, V and C at x 5, 25 and
	 * 45, y 8; below them the audio and video delay labels at x 5 and 25, y 18, width 50.
	 */
	private boolean initUI()
	{
		setBackground(Color.WHITE);

		setLayout(null);

		setVisible(false);
		setFocusable(false);
		setBounds(0, 0, FRAME_WIDTH, FRAME_HEIGHT);

		coorx = 5;
		lblFlussoAudio = creaLabelSingola(coorx, coory, "A", Color.GRAY, Color.WHITE);
		coorx += stepX;
		lblFlussoVideo = creaLabelSingola(coorx, coory, "V", Color.GRAY, Color.WHITE);
		coorx += stepX;
		lblFlussoChat = creaLabelSingola(coorx, coory, "C", Color.GRAY, Color.WHITE);
		coorx += stepX;

		coorx = 5;
		coory += 10;
		offxLabel = 50;
		lblRitAudio = creaLabelSingola(coorx, coory, "0", Color.GRAY, Color.WHITE);
		coorx += stepX;
		lblRitVideo = creaLabelSingola(coorx, coory, "0", Color.GRAY, Color.WHITE);
		coorx += stepX;

		// This is set before the final setVisible(true), so the override does not call initUI a
		// second time. It must also be true before the thread starts, because setRitardo and
		// setlblRitardo touch the labels only when it is.
		inizializzato = true;
		if (videoliveNew.isLive())
		{
			RoutineDebug = new ThreadDebug();
			RoutineDebugThread = new Thread(RoutineDebug, "RoutineDebug");

			RoutineDebugThread.start();
		}

		setVisible(true);

		return true;
	}

	/**
	 * Builds the UI on the first call that makes the panel visible.
	 */
	@Override
	public void setVisible(boolean isVisible)
	{
		if (isVisible && !inizializzato)
		{
			initUI();
		}
		super.setVisible(isVisible);
	}

	// determina il colore da attribuire al ritardo
	private Color getColorByTempo(long tempo, long offset)
	{
		Color colore = Color.GRAY;
		// Each later check overrides the earlier ones, so their order sets the bands. After
		// subtracting the offset: up to 300 green; 301 to 1999 dark green; 2000 to 4999 orange;
		// 5000 to 6999 red; 7000 to 9999 a darker red; 10000 to 30000 the darkest red; above 30000
		// gray. For example, 7500 with an offset of 5000 gives 2500, which is orange.
		tempo -= offset;
		if (tempo >= 1000)
			colore = Color.GREEN.darker();
		if (tempo >= 2000)
			colore = Color.ORANGE;
		if (tempo >= 5000)
			colore = Color.RED;
		if (tempo >= 7000)
			colore = Color.RED.darker();
		if (tempo >= 10000)
			colore = Color.RED.darker().darker();
		if (tempo > 30000)
			colore = Color.GRAY;
		// These two checks come last, so any value up to 1000, negatives included, ends up green.
		if (tempo <= 1000)
			colore = Color.GREEN.darker();
		if (tempo <= 300)
			colore = Color.GREEN;

		return colore;
	}

	// setta il display del ritardo
	private void setlblRitardo(int conn)
	{
		// The labels are still null before initUI, so nothing is written.
		if (!inizializzato)
		{
			return;
		}
		switch (conn)
		{
			case Cost.CONNECTION_AUDIO:
				// ritardoAudio / 1000 is long division, so it truncates before Math.round. For
				// example, 6500 shows as 6. Only the audio and video streams have a delay label.
				lblRitAudio.setText(Utils.longToStrMaxCar(Math.round(this.ritardoAudio / 1000), 2));
				break;
			case Cost.CONNECTION_VIDEO:
				lblRitVideo.setText(Utils.longToStrMaxCar(Math.round(this.ritardoVideo / 1000), 2));
				break;
		}
	}

	// setta il ritardo e l'indicatore visivo dello stato del trasferimento dati
	// conn: 0 = chat, 1 = audio, 2 = video
	private void setRitardo(long ritardo, long timearrivo, int conn)
	{
		// The offset is 5000 for every stream, chat included.
		long offset = 5000;
		if (conn == Cost.CONNECTION_CHAT)
			offset = 5000;

		// The label colour comes from the delay minus 5000. For example, a delay of 1200 gives
		// -3800, which is green, and the stored value is 6200, shown as 6.
		Color colorerit = getColorByTempo(ritardo, offset);

		switch (conn)
		{
			case Cost.CONNECTION_CHAT:
				// The delay is stored even before initialisation; colours change only once the
				// labels exist.
				ritardoChat = ritardo + offset;
				if (inizializzato)
				{
					// The dot colour comes from the wall-clock age of the stream's last arrival,
					// minus the same offset.
					coltempoarrivoChat = getColorByTempo(System.currentTimeMillis() - timearrivo, offset);
					lblFlussoChat.setForeground(colorerit);
					// A new arrival time means a new packet. The count's parity then makes the dot
					// brighter on even counts and darker on odd ones, so each packet shows as a
					// flicker.
					if (timearrivoChat != timearrivo)
					{
						timearrivoChat = timearrivo;
						contaChat++;
						if ((contaChat % 2) == 0)
							coltempoarrivoChat = coltempoarrivoChat.brighter();
						else
							coltempoarrivoChat = coltempoarrivoChat.darker();
					}
				}
				break;
			case Cost.CONNECTION_AUDIO:
				ritardoAudio = ritardo + offset;
				if (inizializzato)
				{
					coltempoarrivoAudio = getColorByTempo(System.currentTimeMillis() - timearrivo, offset);
					lblFlussoAudio.setForeground(colorerit);
					if (timearrivoAudio != timearrivo)
					{
						timearrivoAudio = timearrivo;
						contaAudio++;
						if ((contaAudio % 2) == 0)
							coltempoarrivoAudio = coltempoarrivoAudio.brighter();
						else
							coltempoarrivoAudio = coltempoarrivoAudio.darker();
					}

				}
				break;
			case Cost.CONNECTION_VIDEO:
				ritardoVideo = ritardo + offset;

				if (inizializzato)
				{
					coltempoarrivoVideo = getColorByTempo(System.currentTimeMillis() - timearrivo, offset);
					lblFlussoVideo.setForeground(colorerit);
					if (timearrivoVideo != timearrivo)
					{
						timearrivoVideo = timearrivo;
						contaVideo++;
						if ((contaVideo % 2) == 0)
							coltempoarrivoVideo = coltempoarrivoVideo.brighter();
						else
							coltempoarrivoVideo = coltempoarrivoVideo.darker();
					}
				}
				break;
		}
	}

	// crea le label
	private JLabel creaLabelSingola(int x, int y, String title, Color colore, Color colsfondo)
	{
		// The label's width is whatever offxLabel holds at the time of the call.
		int altezzaLabel = 10;
		JLabel mylabel = new JLabel(title);
		mylabel.setBounds(x, y, offxLabel, altezzaLabel);
		mylabel.setBackground(colsfondo);
		mylabel.setForeground(colore);
		mylabel.setFont(new Font(fontName, Font.BOLD, 12));

		this.add(mylabel);
		return mylabel;
	}

	// controlla periodicamente i ritardi dei flussi
	class ThreadDebug implements Runnable
	{

		public ThreadDebug()
		{
		}

		public void run()
		{
			// Runs for as long as the program does; an InterruptedException is swallowed and the
			// loop goes on.
			while (true)
			{
				try
				{
					Thread.sleep(500);

					if (videoliveNew != null)
					{
						// One clock reading is shared by all three checks in a tick, and repaint
						// then shows the new dot colours.
						long clock = videoliveNew.getClock();
						checkRitardo(Cost.CONNECTION_AUDIO, clock);
						checkRitardo(Cost.CONNECTION_VIDEO, clock);
						checkRitardo(Cost.CONNECTION_CHAT, clock);
						repaint();
					}
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	}

	private long gettimerRilanciato(int conn)
	{
		switch (conn)
		{
			case Cost.CONNECTION_CHAT:
				return timerilanciatoChat;

			case Cost.CONNECTION_AUDIO:
				return timerilanciatoAudio;

			case Cost.CONNECTION_VIDEO:
				return timerilanciatoVideo;
		}
		// Any other connection id counts as never relaunched.
		return 0l;
	}

	private void settimerRilanciato(int conn, long timer)
	{
		switch (conn)
		{
			case Cost.CONNECTION_CHAT:
				timerilanciatoChat = timer;
				break;

			case Cost.CONNECTION_AUDIO:
				timerilanciatoAudio = timer;
				break;

			case Cost.CONNECTION_VIDEO:
				timerilanciatoVideo = timer;
				break;
		}
	}

	private void checkRitardo(int conn, long clock)
	{
		// ritardo is measured on the player clock against the last packet pushed for this stream.
		// ritardoBeat is wall-clock time since data last arrived, and only ritardoBeat is used for
		// the relaunch check.
		long ritardo = clock - datastore.getLastTimePacketPushedByConn(conn);
		long ritardoBeat = System.currentTimeMillis() - datastore.getQuandoArrivoDatiFlussoConn(conn);
		setRitardo(ritardo, datastore.getQuandoArrivoDatiFlussoConn(conn), conn);
		setlblRitardo(conn);

		// A relaunch needs a clock above 10000, data silent for longer than
		// Cost.RICARICACONN_SENONARRIVAENTRO, and more than Cost.RILANCIA_CONNTIME since this
		// stream's last relaunch. The time is stored before the call, so the next tick sees the
		// new value.
		if (clock > 10000l && ritardoBeat > Cost.RICARICACONN_SENONARRIVAENTRO && (System.currentTimeMillis() - gettimerRilanciato(conn)) > Cost.RILANCIA_CONNTIME)
		{
			settimerRilanciato(conn, System.currentTimeMillis());
			videoliveNew.getGestoreFile().RilanciaThread(conn);
		}

	}

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// The dots go in the order audio, video, chat, in the same columns as the A, V and C
		// labels below them.
		g.setColor(coltempoarrivoAudio);
		g.fillOval(coorxpixel, coorypixel, dimpunto, dimpunto);

		g.setColor(coltempoarrivoVideo);
		g.fillOval(coorxpixel + stepX, coorypixel, dimpunto, dimpunto);

		g.setColor(coltempoarrivoChat);
		g.fillOval(coorxpixel + (2 * stepX), coorypixel, dimpunto, dimpunto);

	}
}
