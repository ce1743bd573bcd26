package components;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import videolive.Constants;
import videolive.Loc;
import videolive.VideoliveNew;

import selsalia.DataStore;

/**
 * Class that implements the panel with the chat bar or the buttons and the seek bar
 */

public class LiveAndPlayControl extends JPanel implements ActionListener, MouseListener, MouseMotionListener, KeyListener{
	
	private static final long serialVersionUID = 1796259862765444793L;
	
	private final int DIM_H_CURSOR = 11;
	private final int DIM_W_CURSOR = 17;
	private final int DIM_BORDER_SLIDE = 3;
	private final int OFFSET_PLAYER_BUTTON = 60;
	private final int OFFSET_PLAYER_TIME = 60;
	private final int OFFSET_SHADOW_IMAGE = 2;
	private final int OFFSET_Y_IMAGES = 9;
	private final int OFFSET_Y_CURSOR = 7;
	private final int START_Y_CLIP = 9;
	
	private int type = -1;
	
	private int panelWidth = -1;
	private int minSeekBar = -1;
	private int maxSeekBar = -1;
	private int maxXLeftClipSeek = -1;
	private int maxXLeftClipDwld = -1;
	private int draggedCursorX = -1;
	
	private Image leftSeekBg = null;
	private Image rightSeekBg = null;
	private Image leftSeekBorder = null;
	private Image rightSeekBorder = null;
	private Image downloadBg = null;
	private Image rightDownloadBorder = null;
	private Image downloadCursor = null;
	
	private ImageIcon imgButPlay = null;
	private ImageIcon imgButPlayOver = null;
	private ImageIcon imgButPlayClick = null;
	private ImageIcon imgButPause = null;
	private ImageIcon imgButPauseOver = null;
	private ImageIcon imgButPauseClick = null;
	
	private JButton invia = null;
	private JButton playPause = null;
	private JButton stop = null;
	private JTextField chatField = null;
	
	private float percSeek = -1;
	
	private JLabel cursor = null;
	private JLabel elapsedTime = null;
	private VideoliveNew videoliveNew = null;
	private DataStore dataStore = null;
	private MessageSentRoutine messageSent = null;
	private Thread messageSentThread = null;
	
	private boolean automaticUpdate = true;
	private boolean seekEnabled = false;
	private boolean streamControlEnabled = false;
	private boolean downloadEnd = false;
	
	private long totalPlayLength = -1;
	private long seekTime = -1;

	/**
	 * Constructor. Sets no layout manager and initializes
	 * the main private variables used in the painting. It also calls the method init()
	 * 
	 * @param {int} type, it is the routine (0 live, 1 replay) that is calling the method
	 * @param {int} panelWidth, it is used to set the length of the panel
	 * @param {VideoliveNew} videoliveNew
	 * @param {DataStore} dataStore
	 */
	public LiveAndPlayControl(int type, int panelWidth, VideoliveNew videoliveNew,  DataStore dataStore){
		super();
		// With no layout manager, every child is placed with setBounds, and the resize methods
		// must move them by hand.
		setLayout(null);
		// The panel is not opaque, so whatever lies behind it shows around the drawn images.
		setOpaque(false);
		
		this.type = type;
		this.panelWidth = panelWidth;
		this.videoliveNew = videoliveNew;
		this.dataStore = dataStore;
		
		init();
	}
	
	/**
	 * Method that provides logic indication to resize the components of the panel
	 * 
	 * @param int resizeLength, it is used to resize the different components of the
	 * panel depending on the container window
	 */
	public void resizeChatAndSeekbar(int resizeLength){
		
		// The change is cumulative: a positive resizeLength narrows the layout and a negative one
		// widens it.
		panelWidth -= resizeLength;
		
		switch(type){
			case Constants.TYPE_LIVE: {
				resizeLiveControl();
				break;
			}
			case Constants.TYPE_PLAYER: {
				resizePlayControl();
				break;
			}	
		}
	}
	
	/**
	 * Method that provides an exact indication to resize the components of live panel
	 */
	private void resizeLiveControl(){
		
		// These bounds repeat those in initLiveControl and must stay in step with them.
		invia.setBounds(panelWidth-45, 0, 45, 23);
		chatField.setBounds(6, 0, panelWidth-54, 23);
	}
	
	/**
	 * Method that provides an exact indication to resize the components of replay panel
	 */
	private void resizePlayControl(){
		
		// The bar ends 68 pixels before the panel edge, leaving room for the elapsed time label;
		// panelWidth 400 gives 332. Only this limit changes here. The cursor and the downloaded
		// edge keep their old pixels until the next play or download update.
		maxSeekBar = panelWidth-8-60;
		elapsedTime.setBounds(panelWidth-55, 5, 55, 15);
	}
	
	/**
	 * Method that allows (in relation to what type we are) to call the correct init method
	 * for the panel
	 */
	private void init(){
		
		// A type other than live or player builds no children.
		switch(type){
			case Constants.TYPE_LIVE: {
				initLiveControl();
				break;
			}
			case Constants.TYPE_PLAYER: {
				initPlayControl();
				break;
			}	
		}
	}
	
	/**
	 * Method that is used to construct the live panel
	 */
	private void initLiveControl(){
		
		String fileInvia = "invia.png";
		String fileInviaOver = "inviaOver.png";
		String fileInviaClick = "inviaClick.png";
		
		if(!videoliveNew.isLangItalian()){
			fileInvia = "send.png";
			fileInviaOver = "sendOver.png";
			fileInviaClick = "sendClick.png";
		}
		
		// Send button
		ImageIcon imgButInvia = new ImageIcon(getClass().getResource("/images/"+fileInvia));
		ImageIcon imgButInviaOver = new ImageIcon(getClass().getResource("/images/"+fileInviaOver));
		ImageIcon imgButInviaClick = new ImageIcon(getClass().getResource("/images/"+fileInviaClick));
		invia = new JButton(imgButInvia);
		invia.setBounds(panelWidth-45, 0, 45, 23);
		invia.setRolloverIcon(imgButInviaOver);
		invia.setPressedIcon(imgButInviaClick);
		invia.setDisabledIcon(imgButInvia);
		invia.setBorder(BorderFactory.createEmptyBorder());
		invia.setActionCommand("invia");
		invia.addActionListener(this);
		invia.setOpaque(true);
		invia.setCursor(new Cursor(Cursor.HAND_CURSOR));
		add(invia);
		
		// Chat bar
		chatField = new JTextField(dataStore.isChatAllowed() ? 
				Loc.getLocalizedString(32800) :
				Loc.getLocalizedString(32801));
		chatField.setBorder(BorderFactory.createEmptyBorder());
		chatField.setOpaque(false);
		chatField.setBounds(6, 0, panelWidth-54, 23);
		chatField.setForeground(Constants.TEXT_COLOR);
		chatField.setFont(Constants.TEXT_FONT);
		chatField.setEditable(false);
		chatField.setFocusable(false);
		chatField.addKeyListener(this);
		chatField.addMouseListener(this);
		add(chatField);
		
		messageSent = new MessageSentRoutine();
		messageSentThread = new Thread(messageSent, "messageSentThread");
	}

	/**
	 * Method that is used to construct the replay panel
	 */
	private void initPlayControl(){
		
		maxXLeftClipSeek = OFFSET_PLAYER_BUTTON;
		percSeek = 0;
		// This uses the same formula as resizePlayControl. minSeekBar stays fixed because the
		// buttons on the left never move.
		maxSeekBar = panelWidth-8-60;
		minSeekBar = 66;
		
		totalPlayLength = dataStore.getReplayLength();
		
		addMouseListener(this);
		addMouseMotionListener(this);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		
		downloadBg = new ImageIcon(getClass().getResource("/images/downloadBg.png")).getImage();
		downloadCursor = new ImageIcon(getClass().getResource("/images/downloadCursor.png")).getImage();
		leftSeekBorder = new ImageIcon(getClass().getResource("/images/seekStart.png")).getImage();
		rightSeekBorder = new ImageIcon(getClass().getResource("/images/seekEnd.png")).getImage();
		rightDownloadBorder = new ImageIcon(getClass().getResource("/images/downloadEnd.png")).getImage();
		leftSeekBg = new ImageIcon(getClass().getResource("/images/seekBgLeft.png")).getImage();
		rightSeekBg = new ImageIcon(getClass().getResource("/images/seekBgRight.png")).getImage();
		
		// Seek cursor
		ImageIcon cursorImg = new ImageIcon(getClass().getResource("/images/seekCursor.png"));
		cursor = new JLabel(cursorImg);
		cursor.setBorder(BorderFactory.createEmptyBorder());
		cursor.setBounds(58, OFFSET_Y_CURSOR, DIM_W_CURSOR, DIM_H_CURSOR);
		cursor.setOpaque(false);
		cursor.addMouseListener(this);
		cursor.addMouseMotionListener(this);
		cursor.setCursor(new Cursor(Cursor.HAND_CURSOR));
		add(cursor);
		
		// Elapsed time label
		elapsedTime = new JLabel("00:00:00");
		elapsedTime.setOpaque(false);
		elapsedTime.setBounds(panelWidth-55, 5, 55, 15);
		elapsedTime.setFont(new Font("Arial", Font.PLAIN, 12));
		elapsedTime.setForeground(Constants.BG_COLOR);
		add(elapsedTime);
		
		// Play/pause button
		imgButPlay = new ImageIcon(getClass().getResource("/images/play.png"));
		imgButPlayOver = new ImageIcon(getClass().getResource("/images/playOver.png"));
		imgButPlayClick = new ImageIcon(getClass().getResource("/images/playClick.png"));
		imgButPause = new ImageIcon(getClass().getResource("/images/pausa.png"));
		imgButPauseOver = new ImageIcon(getClass().getResource("/images/pausaOver.png"));
		imgButPauseClick = new ImageIcon(getClass().getResource("/images/pausaClick.png"));
		
		playPause = new JButton(imgButPause);
		playPause.setBounds(0, 0, 25, 25);
		playPause.setRolloverIcon(imgButPauseOver);
		playPause.setPressedIcon(imgButPauseClick);
		playPause.setDisabledIcon(imgButPause);
		playPause.setBorder(BorderFactory.createEmptyBorder());
		playPause.setActionCommand("pause");
		playPause.addActionListener(this);
		playPause.setOpaque(true);
		playPause.setCursor(new Cursor(Cursor.HAND_CURSOR));
		add(playPause);
		
		// Stop button
		ImageIcon imgButStop = new ImageIcon(getClass().getResource("/images/stop.png"));
		ImageIcon imgButStopOver = new ImageIcon(getClass().getResource("/images/stopOver.png"));
		ImageIcon imgButStopClick = new ImageIcon(getClass().getResource("/images/stopClick.png"));
		
		stop = new JButton(imgButStop);
		stop.setBounds(30, 0, 25, 25); 
		stop.setRolloverIcon(imgButStopOver);
		stop.setPressedIcon(imgButStopClick);
		stop.setDisabledIcon(imgButStop);
		stop.setBorder(BorderFactory.createEmptyBorder());
		stop.setActionCommand("stop");
		stop.addActionListener(this);
		stop.setOpaque(true);
		stop.setCursor(new Cursor(Cursor.HAND_CURSOR));
		add(stop);
		
		setSeekEnabled(false);
	}
	
	/* EVENT MANAGEMENT METHODS */
    
	/**
	 * Method used to intercept the ActionEvents
	 * 
	 * @param ActionEvent evt
	 */
	public void actionPerformed(ActionEvent evt){
		
		// While blocked, every button press is ignored.
		if(dataStore.isBloccato()){
			return;
		}
		
		// The button's action command names the action it performs next, so each branch swaps
		// icons and command to the opposite state.
		if(evt.getActionCommand().equals("play")){
			
			// convert the play in a pause button
			playPause.setIcon(imgButPause);
			playPause.setRolloverIcon(imgButPauseOver);
			playPause.setPressedIcon(imgButPauseClick);
			playPause.setDisabledIcon(imgButPause);
			playPause.setActionCommand("pause");
			
			// play status
			videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_STREAMCONTROL_COMMANDPLAY);
		} else if(evt.getActionCommand().equals("pause")){
			
			// convert the pause in a play button
			playPause.setIcon(imgButPlay);
			playPause.setRolloverIcon(imgButPlayOver);
			playPause.setPressedIcon(imgButPlayClick);
			playPause.setDisabledIcon(imgButPlay);
			playPause.setActionCommand("play");
			
			// pause status
			videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_STREAMCONTROL_COMMANDPAUSE);
		} else if(evt.getActionCommand().equals("stop")){
			
			// Stop moves the seek cursor back to the bar start but leaves seekTime untouched.
			maxXLeftClipSeek = minSeekBar;
			cursor.setLocation(maxXLeftClipSeek-8, OFFSET_Y_CURSOR);
			
			// convert the pause in a play button
			playPause.setIcon(imgButPlay);
			playPause.setRolloverIcon(imgButPlayOver);
			playPause.setPressedIcon(imgButPlayClick);
			playPause.setDisabledIcon(imgButPlay);
			playPause.setActionCommand("play");
			
			// stop status
			videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_STREAMCONTROL_COMMANDSTOP);
		} else if(evt.getActionCommand().equals("invia")){
			
			// getChatText returns null when chat is not allowed or the text is blank; then the
			// field goes back to its read-only placeholder.
			if(getChatText()!=null){
				if(dataStore.getNickname()!=null && !dataStore.getNickname().equals("")){
					// chat message sent
					videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_CHAT_MESSAGEREADY);
				} else {
					// nickname required
					videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_CHAT_NICKNAMEMISSING);
				}
			} else {
				resetChatTextField();
			}
		}
	}
	
	/**
	 * Method that is used to reset the play/pause button
	 * to its play state
	 */
	public void resetPlayPauseButtonAfterStop(){
		
		playPause.setIcon(imgButPlay);
		playPause.setRolloverIcon(imgButPlayOver);
		playPause.setPressedIcon(imgButPlayClick);
		playPause.setDisabledIcon(imgButPlay);
		playPause.setActionCommand("play");
	}
	
	/**
	 * Method used to intercept user actions when a MouseEvent is performed
	 * 
	 * @param MouseEvent evt
	 */
	public void mouseClicked(MouseEvent evt){
		
		if(!dataStore.isMouseAbilitato() || dataStore.isBloccato()){
			return;
		}
		
		if(evt.getSource() instanceof JTextField){
			if(dataStore.getNickname()!=null && !dataStore.getNickname().equals("")){
				setChatTextFieldFocus();
			} else {
				videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_CHAT_NICKNAMEMISSING);
			}
			return;
		}
		
		// Clicks count only between the bar start and the downloaded edge, in panel coordinates.
		// Clicks on the cursor label arrive in its own small coordinates, which fall below
		// minSeekBar, so they are ignored.
		if(!isSeekEnabled() || evt.getX()<minSeekBar || evt.getX()>maxXLeftClipDwld){
			return;
		}
		draggedCursorX = 0;
		
		moveCursor(evt.getX(), true);
		
		// Perform the seek operation
		videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_SEEK_COMMANDSEEK);
	}
	
	/**
	 * Empty method of MouseListener
	 */
	public void mouseEntered(MouseEvent evt){}

	/**
	 * Empty method of MouseListener
	 */
	public void mouseExited(MouseEvent evt){}

	/**
	 * Method that is used to intercept user actions when a MouseEvent is performed
	 * 
	 * @param MouseEvent evt
	 */
	public void mousePressed(MouseEvent evt){
		
		if(!isSeekEnabled() || dataStore.isBloccato()){
			return;
		}
		
		// Among the labels, only the seek cursor registers this listener, so a JLabel source here
		// means the cursor.
		if(evt.getSource() instanceof JLabel){
			// This stops automatic updates of the cursor and the download edge while the user
			// holds the cursor, so playback does not pull it away mid-drag. mouseReleased turns it
			// back on, including when seek was disabled or the mouse blocked in the meantime.
			automaticUpdate = false;
			draggedCursorX = evt.getX();
		}
	}

	/**
	 * Method that is used to intercept user actions when a MouseEvent is performed
	 * 
	 * @param MouseEvent evt
	 */
	public void mouseReleased(MouseEvent evt){
		
		if(!isSeekEnabled() || dataStore.isBloccato()){
			automaticUpdate = true; // il cursore premuto torna a seguire il play
			return;
		}
		
		if(!dataStore.isMouseAbilitato()){
			automaticUpdate = true;
			return;
		}
		if(evt.getSource() instanceof JLabel){ 
			// seekTime stays -1 unless a drag has set it since getSeekTime last consumed it, so a
			// press and release without movement sends no seek.
			if(seekTime!=-1){
				videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_SEEK_COMMANDSEEK);
			}
			automaticUpdate = true;
		}
	}

	/**
	 * Method that is used to intercept user actions when a MouseEvent is performed
	 * 
	 * @param MouseEvent evt
	 */
	public void mouseDragged(MouseEvent evt){
		
		if(!isSeekEnabled() || dataStore.isBloccato()){
			return;
		}
		
		if(!dataStore.isMouseAbilitato()){
			return;
		}
		if(evt.getSource() instanceof JLabel){
			
			if(totalPlayLength==-1){
				return;
			}
			
			moveCursor(evt.getX(), false);
		}
	}

	/**
	 * Method that is used to intercept user actions when a MouseEvent is performed
	 * 
	 * @param MouseEvent evt
	 */
	public void mouseMoved(MouseEvent evt){
		
		// maxXLeftClipDwld is -1 until the first download update, so until then the pointer shows
		// the default arrow everywhere.
		if(evt.getX()<minSeekBar || evt.getX()>maxXLeftClipDwld){
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} else {
			setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
	}
	
	/* PAINTING METHODS */
    
	/**
	 * Method used to call different painting operations in relation to the
	 * the type of the panel
	 * 
	 * @param Graphic g
	 */
	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		
		switch(type){
			case Constants.TYPE_LIVE: {
				drawChatControl(g);
				break;
			}
			case Constants.TYPE_PLAYER: {
				drawSeekControl(g);
				break;
			}
		}
	}
	
	/**
	 * Method that draws all the components of the live panel
	 * 
	 * @param Graphic g
	 */
	private void drawChatControl(Graphics g){
		
		g.drawImage(Constants.LEFT_BG_TEXT, 0, 0, this);
		// The clip matches chatField's bounds, so the middle image is cut to the field's width.
		g.setClip(6, 0, panelWidth-54, 23);
				
		g.drawImage(Constants.BG_TEXT, 6, 0, this);
		g.setClip(null);
		
		g.drawImage(Constants.RIGHT_BG_TEXT, panelWidth-52, 0, this);
	}
	
	/**
	 * Method that draws all the components of the replay panel
	 * 
	 * @param Graphic g
	 */
	private void drawSeekControl(Graphics g){
		
		// Right bg
		g.setClip(getRightSeekBgClip());
		// Layers are drawn back to front: the remaining part, then the downloaded part up to its
		// edge, then the played part up to the seek point. Each one covers the one before.
		g.drawImage(rightSeekBg, maxXLeftClipSeek, OFFSET_Y_IMAGES, null);
		
		// Center bg
		g.setClip(getDownloadBgClip());
		g.drawImage(downloadBg, OFFSET_PLAYER_BUTTON, OFFSET_Y_IMAGES, null);
		
		// Left bg
		g.setClip(getLeftSeekBgClip());
		g.drawImage(leftSeekBg, OFFSET_PLAYER_BUTTON, OFFSET_Y_IMAGES, null);
		
		// The clip is cleared so the borders and the download cursor are drawn unclipped.
		g.setClip(null);
		
		// Left border
		g.drawImage(leftSeekBorder, OFFSET_PLAYER_BUTTON, OFFSET_Y_IMAGES, null);
		
		// Right border
		if(!downloadEnd){
			g.drawImage(rightSeekBorder, panelWidth-DIM_BORDER_SLIDE-OFFSET_PLAYER_TIME, OFFSET_Y_IMAGES, null);
		}
		
		// Cursor
		g.drawImage(downloadCursor, maxXLeftClipDwld+8-DIM_BORDER_SLIDE-OFFSET_PLAYER_TIME+OFFSET_PLAYER_TIME, OFFSET_Y_IMAGES, null);
		
		// Right border download end
		if(downloadEnd){
			// This is drawn after the download cursor, so once the download is complete the end
			// border covers it.
			g.drawImage(rightDownloadBorder, panelWidth-DIM_BORDER_SLIDE-OFFSET_PLAYER_TIME, OFFSET_Y_IMAGES, null);
		}
	}
	
	/**
	 * Method that is used to specify the clip for the center part of the seekbar
	 * 
	 * @return Rectangle that specify top-left coordinates and dimension of the
	 * clip for the painting operation
	 */
	private Rectangle getDownloadBgClip(){
		
		// The clip starts after the left border, at 63. Its width puts the right edge at
		// maxXLeftClipDwld + 8.
		return new Rectangle(OFFSET_PLAYER_BUTTON+DIM_BORDER_SLIDE, 
							 OFFSET_Y_IMAGES, 
				   maxXLeftClipDwld+8-DIM_BORDER_SLIDE-OFFSET_PLAYER_TIME, 
				   OFFSET_Y_IMAGES+leftSeekBg.getHeight(null));
	}
	
	/**
	 * Method that is used to specify the clip for the left part of the seekbar
	 * 
	 * @return Rectangle that specify top-left coordinates and dimension of the
	 * clip for the painting operation
	 */
	private Rectangle getLeftSeekBgClip(){
		// The right edge falls exactly at the seek point: 63 + (maxXLeftClipSeek - 63).
		return new Rectangle(OFFSET_PLAYER_BUTTON+DIM_BORDER_SLIDE, 
							 OFFSET_Y_IMAGES, 
							 maxXLeftClipSeek-DIM_BORDER_SLIDE-OFFSET_PLAYER_TIME, 
							 OFFSET_Y_IMAGES+leftSeekBg.getHeight(null));
	}
	
	/**
	 * Method that is used to specify the clip for the right part of the seekbar
	 * 
	 * @return Rectangle that specify top-left coordinates and dimension of the
	 * clip for the painting operation
	 */
	private Rectangle getRightSeekBgClip(){
		// The clip starts 8 pixels past the seek point and ends at panelWidth - 63, where the
		// right border is drawn. Example: panelWidth 400 and seek point 132 give a clip from 140
		// with width 197, ending at 337.
		return new Rectangle(maxXLeftClipSeek+8, 
				 			 OFFSET_Y_IMAGES, 
				 			 panelWidth-OFFSET_PLAYER_TIME-8-DIM_BORDER_SLIDE-maxXLeftClipSeek, 
				 			 OFFSET_Y_IMAGES+leftSeekBg.getHeight(null));
	}
	
	/* MOVEMENTS METHODS */
    
	/**
	 * Method that is used to change the bounds of the cursor
	 * in the seekbar
	 * 
	 * @param {int} x, that is the x value
	 * @param {boolean} clicked
	 */
	private void moveCursor(int x, boolean clicked){
		
		if(clicked){
			maxXLeftClipSeek = x;
		} else {
			// While dragging, evt.getX() is in the cursor label's own coordinates, and the label
			// moves with every step. Adding the offset from the press point therefore keeps the
			// grabbed spot under the pointer. Example: pressed at 8 and dragged to 11, the seek
			// point moves 3 pixels right.
			maxXLeftClipSeek += x-draggedCursorX;
		}
		
		// Clamp order: past the bar end, the seek point stops at the bar end or the downloaded
		// edge, whichever is smaller. Before the start, it snaps to minSeekBar. Otherwise it may
		// not pass the downloaded edge.
		if(maxXLeftClipSeek>maxSeekBar){
			maxXLeftClipSeek = Math.min(maxSeekBar, maxXLeftClipDwld);
		} else if(maxXLeftClipSeek<minSeekBar){
			maxXLeftClipSeek = minSeekBar;
		} else if(maxXLeftClipSeek>=maxXLeftClipDwld){
			maxXLeftClipSeek = maxXLeftClipDwld;
		}
		
		// Example: panelWidth 400 gives maxSeekBar 332 and minSeekBar 66. A seek point at 199
		// gives (199-66)/266 = 0.5, so a 3,600,000 ms replay gives seekTime 1,800,000, shown as
		// 00:30:00.
		percSeek = ((float) (maxXLeftClipSeek - minSeekBar)) / (maxSeekBar - minSeekBar); 
		seekTime = (long) (((double) totalPlayLength)*percSeek);
		
		// The cursor label is 17 pixels wide, so placing it 8 to the left centres it on the seek
		// point. At minSeekBar 66 this gives 58, the position set in initPlayControl.
		cursor.setLocation(maxXLeftClipSeek-8, OFFSET_Y_CURSOR);
		
		updatePlayTimeLabel(seekTime);
	}
	
    /* UPDATE METHODS */
	
	/**
	 * Method used to enabled/disabled the seek bar
	 * 
	 * @param {boolean} seekEnabled
	 * 
	 * @return {boolean} always true
	 */
	public boolean setSeekEnabled(boolean seekEnabled){
		// This needs the seek cursor label, which only the replay panel creates. It runs last in
		// initPlayControl, after the label exists.
		this.seekEnabled = seekEnabled;
		setCursor(seekEnabled ? new Cursor(Cursor.DEFAULT_CURSOR) : new Cursor(Cursor.WAIT_CURSOR));
		cursor.setCursor(seekEnabled ? new Cursor(Cursor.HAND_CURSOR) : new Cursor(Cursor.WAIT_CURSOR));
		setCursor(seekEnabled ? new Cursor(Cursor.HAND_CURSOR) : new Cursor(Cursor.WAIT_CURSOR));
		return true;
	}
	
	/**
	 * @return true if seek is enabled, false otherwise
	 */
	public boolean isSeekEnabled(){
		return this.seekEnabled;
	}
	
	/**
	 * Method used to update the download status of the replay
	 * 
	 * @param {long} downloadLenght, it is the length of the video already downloaded
	 * @param {boolean} downloadEnd, it specifies whether the download has ended or not
	 */
	public void updateDownload(long downloadLenght, boolean downloadEnd){
		
		this.downloadEnd = downloadEnd;
		
		// During a drag the downloaded edge is held still, so the clamp in moveCursor works
		// against a fixed limit. The end flag and the repaint still go through.
		if(automaticUpdate){
			updateDownloadBar(downloadLenght, downloadEnd);
		}
		
		repaint();
	}
	
	/**
	 * Method used to update the current play position. It is called to update both the
	 * cursor position and the replay elapsed time
	 * 
	 * @param {long} elapsedTime, it is the replay elapsed time
	 * 
	 * @return {boolean} always true
	 */
	public boolean updatePlay(long elapsedTime){
		
		if(automaticUpdate){
			updateCursorPosition(elapsedTime);
			updatePlayTimeLabel(elapsedTime);
		}
		return true;
	}
	

	/**
	 * Method used to update the position of the cursor in the seekbar
	 * 
	 * @param long time, it is the known played length of the replay at this moment
	 * 
	 * @return true if this method is correctly performed, false if the replay length is unknown
	 */
	public boolean updateCursorPosition(long time){
		
		// -1 means the replay length is unknown, so the cursor does not move.
		if(totalPlayLength==-1){
			return false;
		}
		
		// time and totalPlayLength must share a unit, and the label treats them as milliseconds.
		// Example: 900,000 of 3,600,000 is 0.25, so on a 66..332 bar the seek point is 66 +
		// (int)(266*0.25) = 132.
		float percPlayed = (float) (((double) time) / totalPlayLength);
		
		maxXLeftClipSeek = minSeekBar+((int)((maxSeekBar-minSeekBar)*percPlayed));
		
		percSeek = ((float) (maxXLeftClipSeek - minSeekBar)) / (maxSeekBar - minSeekBar);
		
		cursor.setLocation(maxXLeftClipSeek-8, OFFSET_Y_CURSOR);
		
		return true;
	}
	
	/**
	 * Method used to update the label that contains the replay elapsed time
	 * 
	 * @param {long} time, it is the current replay elapsed time
	 * 
	 * @return {boolean} true if the method is correctly performed
	 */
	private boolean updatePlayTimeLabel(long time){
		
		String o, m, s;
		
		// Milliseconds are split into zero-padded hours, minutes and seconds; hours are not
		// wrapped. Example: 3,725,000 gives 01:02:05.
		int ore = (int) (time/3600000);
		o = String.valueOf(ore);
		if(o.length()==1){
			o = "0"+o;
		}
		int min = (int) (time/60000-(ore*60));
		m = String.valueOf(min);
		if(m.length()==1){
			m = "0"+m;
		}
		int sec = (int) (time/1000-((ore*3600)+(min*60)));
		s = String.valueOf(sec);
		if(s.length()==1){
			s = "0"+s;
		}
		elapsedTime.setText(o+":"+m+":"+s);
		
		return true;
	}
	
	/**
	 * Method used to update the download bar in the seekbar
	 * 
	 * @param {long} downloadedTime, it is the downloaded length of the replay
	 * @param {boolean} downloadEnd, it is a boolean that indicates the status of the download
	 * (true it is ended, false it is not yet ended)
	 * 
	 * @return {boolean} true if the method is performed, false otherwise
	 */
	private boolean updateDownloadBar(long downloadedTime, boolean downloadEnd){
		
		if(totalPlayLength==-1){
			return false;
		}
		
		// A finished download forces a full bar whatever length is reported. Otherwise the ratio
		// is clamped to 0..1. Example: 1,200,000 of 3,600,000 gives 66 + (int)(266/3) = 154.
		float percDownloaded = downloadEnd ? 1 : (float) (((double) downloadedTime) / totalPlayLength);
		
		if(percDownloaded<0){
			percDownloaded = 0;
		} else if(percDownloaded>1){
			percDownloaded = 1;
		}
		maxXLeftClipDwld = minSeekBar+((int)((maxSeekBar-minSeekBar)*percDownloaded));
		
		return true;
	}
	
	/**
	 * Method used to disabled the chat text field and change the
	 * chat text
	 * 
	 * @return {boolean} indicating if the method is performed or not
	 */
	public boolean resetChatTextField(){
		
		chatField.setFocusable(false);
		chatField.setEditable(false);
		chatField.setText(dataStore.isChatAllowed() ? 
								Loc.getLocalizedString(32800):
							    Loc.getLocalizedString(32801));
		invia.setEnabled(false);
		return true;
	}
	
	 /* CHAT TEXT METHODS */
	
	/**
	 * Method used to return the text contained in the chat text field
	 * 
	 * @return {String} chatText, the text contained in the field (null if the chat is not allowed or the text is empty)
	 */
	public String getChatText(){
		
		if(!dataStore.isChatAllowed()){
			return null;
		}
		
		String chatText = chatField.getText();
		if(chatText==null || chatText.trim().equals("")){
			return null;
		}
		return chatText;
	}
	

	public boolean setChatTextFieldFocus(){
		
		if(!dataStore.isChatAllowed()){
			// When chat is not allowed, this counts as success with nothing to do.
			return true;
		}
		
		if(chatField==null){
			return false;
		}
		// Only the first switch to editable clears the placeholder; refocusing keeps what the user
		// typed.
		if(!chatField.isEditable()){
			chatField.setEditable(true);
			chatField.setText("");
		}
		chatField.setFocusable(true);
		chatField.requestFocus();
		invia.setEnabled(true);
		return true;
	}
	
	public boolean doChatTextSentRoutine(){
		
		// A Thread cannot be restarted, so each send builds a new one, and a send is refused while
		// the previous blink is still running. The first call finds the unstarted thread from
		// initLiveControl not alive and replaces it. In the replay panel the thread is null, so
		// this returns false.
		if(messageSentThread!=null && !messageSentThread.isAlive()){
			this.messageSentThread = new Thread(this.messageSent, "messageSentThread");
			this.messageSentThread.start();
			return true;
		}
		return false;
	}
	
	public boolean setChatConnected(boolean chatConnected){
		return true;
	}
	
	public boolean setAudioConnected(boolean audioConnected){
		return true;
	}

	public boolean setVideoConnected(boolean videoConnected){
		return true;
	}
	
	public boolean setStreamControlEnabled(boolean streamControlEnabled){
		this.streamControlEnabled = streamControlEnabled;
		setCursor(new Cursor(streamControlEnabled ? Cursor.DEFAULT_CURSOR : Cursor.WAIT_CURSOR));
		// This uses playPause and stop, which only the replay panel creates.
		playPause.setCursor(new Cursor(streamControlEnabled ? Cursor.HAND_CURSOR : Cursor.WAIT_CURSOR));
		playPause.setEnabled(streamControlEnabled);
		stop.setCursor(new Cursor(streamControlEnabled ? Cursor.HAND_CURSOR : Cursor.WAIT_CURSOR));
		stop.setEnabled(streamControlEnabled);
		return true;
	}
	
	public boolean isStreamControlEnabled(){
		return this.streamControlEnabled;
	}
	
	/**
	 * Read and clear: each seek position is handed out once. The -1 left behind keeps
	 * mouseReleased from repeating the seek.
	 */
	public long getSeekTime(){
		long tempSeekTime = this.seekTime;
		seekTime = -1;
		return tempSeekTime;
	}
	
	/* KEYBOARD AND LISTENER METHODS */
	
	/**
	 * Empty method of KeyListener
	 * 
	 * @param KeyEvent e
	 */
	public void keyReleased(KeyEvent e){}
	
	/**
	 * Empty method of KeyListener
	 * 
	 * @param KeyEvent e
	 */
	public void keyTyped (KeyEvent e){}
	
	/**
	 * Method used to intercept the event generated from a specific key
	 * in the text field
	 * 
	 * @param {KeyEvent} e
	 */
	public void keyPressed(KeyEvent e){
		
		if(!(e.getSource() instanceof JTextField)){
			return;
		}
		
		// Enter key sends the message
		if(e.getKeyCode() == KeyEvent.VK_ENTER && chatField.getText()!=null){
			
			chatField.setFocusable(false);
			// The notification goes out before the field is overwritten, so the typed text is
			// still in place while it is handled. Enter sends even blank text, unlike the send
			// button, which goes through getChatText.
			videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_CHAT_MESSAGEREADY);
			chatField.setText(Loc.getLocalizedString(32800));
			chatField.transferFocusBackward();
		}
	}

	/* ======================================================================== */
	/* ======================================================================== */
	/* ======================================================================== */
	
	class MessageSentRoutine implements Runnable{
		
		public MessageSentRoutine(){}
		
		@Override
		public void run(){
			
			if(chatField==null){
				return;
			}
			
			// il campo si cambia nel thread degli eventi, dove il tasto Invio vi scrive nello stesso momento (keyPressed)
			SwingUtilities.invokeLater(() -> chatField.setEditable(false));
			// The message shows for 500 ms and is blank for 500 ms, three times, so about three
			// seconds pass before the field is reset.
			for(int i=0; i<3; i++){
				SwingUtilities.invokeLater(() -> chatField.setText(Loc.getLocalizedString(32802)));
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				SwingUtilities.invokeLater(() -> chatField.setText(""));
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
			SwingUtilities.invokeLater(() -> resetChatTextField());
		}
	}
}
