/*
 * Draws a horizontal volume slider from four images split at maxXLeftClip, with a cursor label on
 * top, and turns the split position into a level from 0 to 1 for the audio receiver. A click on
 * the track jumps the cursor there, while pressing and dragging the cursor moves it by the mouse
 * offset; both go through moveCursor, which clamps the position, recomputes the level and tooltip
 * and pushes the volume. Muting keeps two flags, the user's toggle and the conference mute, and
 * the conference mute wins while it is on.
 */
package components;

import valviTra.GestoreRenderingAudio;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import selsalia.DataStore;
import videolive.Constants;

public class VolumeControl extends JPanel implements MouseListener, MouseMotionListener {
	private static final long serialVersionUID = -8639872117255512111L;

	private final int DIM_PANEL = 84;
	private final int DIM_CURSOR = 17;
	private final int DIM_BORDER_SLIDE = 5;
	private final int START_Y_CLIP = 3;
	
	private DecimalFormat percCursor = new DecimalFormat("##");

	private Image leftBg = null;
	private Image rightBg = null;
	private Image leftBorder = null;
	private Image rightBorder = null;
	
	private int maxXLeftClip = -1;
	private int draggedCursorX = -1;
	private float volLevel = Constants.DEFAULT_AUDIOVOLUME;
	
	private JLabel cursor = null;
	
	private GestoreRenderingAudio audioReceiver = null;
	private DataStore dataStore = null;
	
	private boolean volMute = false;
	private boolean confMute = false;
	
	public VolumeControl( int xPanel, int yPanel, DataStore dataStore ) {
		// The panel sits 8 pixels above the requested y and is only as tall as the 17-pixel
		// cursor.
		setBounds( xPanel, yPanel-8, DIM_PANEL, DIM_CURSOR );
		this.setLayout( null );
		this.setOpaque( false );
		// Only the click listener is added to the panel; drag events come from the cursor label,
		// which gets the motion listener in init.
		this.addMouseListener( this);
		this.setCursor(new Cursor(Cursor.HAND_CURSOR));
		this.dataStore = dataStore;
		
		init();
	}
	
	private void init() {
		leftBg = (new ImageIcon(getClass().getResource("/images/volumeBgLeft.png"))).getImage();
		rightBg = (new ImageIcon(getClass().getResource("/images/volumeBgRight.png"))).getImage();
		leftBorder = (new ImageIcon(getClass().getResource("/images/volumeStart.png"))).getImage();
		rightBorder = (new ImageIcon(getClass().getResource("/images/volumeEnd.png"))).getImage();
		
		maxXLeftClip = 55;
		
		ImageIcon cursorImg = new ImageIcon(getClass().getResource("/images/volumeCursor.png"));
		cursor = new JLabel( cursorImg );
		cursor.setBorder(BorderFactory.createEmptyBorder());
		// The 17-pixel cursor is placed 8 pixels left of the split so it roughly centres on it.
		cursor.setBounds( maxXLeftClip-8, 0, DIM_CURSOR, DIM_CURSOR );
		cursor.setOpaque( false );
		cursor.addMouseListener(this);
		cursor.addMouseMotionListener(this);
		cursor.setCursor(new Cursor(Cursor.HAND_CURSOR));
		cursor.setToolTipText( percCursor.format( (int)(volLevel*100) ) + "%" );
		add( cursor );
	}
	
	@Override
	public void paintComponent( Graphics g ) {
		super.paintComponent(g);
		
		g.drawImage( leftBorder, 0, (DIM_CURSOR-leftBorder.getHeight(null))/2, this );
		// leftBg is clipped from the left border to just past the split, then rightBg is painted
		// from maxXLeftClip+2 to the right border, so the change of image follows the cursor; the
		// clip is cleared before the right border is drawn.
		g.setClip( DIM_BORDER_SLIDE, START_Y_CLIP, maxXLeftClip+2, START_Y_CLIP+leftBg.getHeight(null) );
		g.drawImage( leftBg, 0, START_Y_CLIP, null );
		g.setClip( maxXLeftClip+2, START_Y_CLIP, DIM_PANEL-DIM_BORDER_SLIDE-maxXLeftClip-2, START_Y_CLIP+leftBg.getHeight(null) );
		g.drawImage( rightBg, 0, START_Y_CLIP, null );
		g.setClip(null);
		g.drawImage( rightBorder, DIM_PANEL-DIM_BORDER_SLIDE, (DIM_CURSOR-rightBorder.getHeight(null))/2, this );
	}

	@Override
	public void mouseDragged(MouseEvent arg0) {		
		moveCursor( arg0.getX(), false );
	}

	@Override
	public void mouseMoved(MouseEvent arg0) {

	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
		// Clicks on the cursor label itself are ignored, so only clicks on the track make the
		// cursor jump.
		if( arg0.getSource() instanceof JLabel )
			return;
		
		moveCursor( arg0.getX(), true );		
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
		// Only presses on the cursor are recorded; the x is in the label's own coordinates, and
		// mouseDragged subtracts it to get the drag offset.
		if( arg0.getSource() == this )
			return;
		
		draggedCursorX = arg0.getX();
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
		
	}

	private void moveCursor( int x, boolean clicked ) {
		if( clicked )
			maxXLeftClip = x;
		else
			maxXLeftClip += (x-draggedCursorX);
		
		// Clamping to 7..76 makes the level span exactly 0 to 1: x=7 gives (7-5-2)/69 = 0 and x=76
		// gives 69/69 = 1, while a click at x=40 gives 33/69, about 0.478, shown as "47%".
		if( maxXLeftClip > 76 )
			maxXLeftClip = 76;
		else if( maxXLeftClip < 7 )
			maxXLeftClip = 7;
		
		float numeratore = maxXLeftClip-DIM_BORDER_SLIDE-2;
		float denominatore = 69;
		volLevel = (numeratore/denominatore);
		cursor.setLocation( maxXLeftClip-8, 0 );
		cursor.setToolTipText( percCursor.format( (int)(volLevel*100) ) + "%" );
		
		// With no receiver set, only the slider and tooltip change; setPlayer pushes the stored
		// level later.
		if( audioReceiver != null )
			audioReceiver.setVolume( volLevel );
	}
	
	public boolean setPlayer( GestoreRenderingAudio audioReceiver ) {
		if( audioReceiver == null )
			return false;
		
		this.audioReceiver = audioReceiver;
		this.audioReceiver.setVolume(volLevel);
		
		// Any conference state other than STATE_OTA starts the new receiver muted.
		if( dataStore.getConferenceState() != Constants.STATE_OTA )
			setMute( true );
		
		return true;
	}
	
	/**
	 * Returns false and records nothing when no receiver is set; unmuting restores the user's own
	 * mute choice instead of forcing the sound on.
	 */
	public boolean setMute( boolean mute ) {
		if( audioReceiver == null )
			return false;
		
		confMute = mute;
		
		if( mute ) {
			audioReceiver.setNoSound( mute );
		} else
			audioReceiver.setNoSound( volMute );
		
		return true;
	}
	
	public void muteAction() {
		volMute = !volMute;
		
		// While the conference mute is on, the toggle is only remembered, and a later
		// setMute(false) applies it.
		if( confMute )
			return;
		
		audioReceiver.setNoSound( volMute );
	}
}
