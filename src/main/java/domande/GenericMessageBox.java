/*
 * Base panel for message boxes: it paints a fading drop shadow, a rounded background, a grey frame
 * broken around the title, and the title text itself. It also holds the question, the expected
 * answer and the user's answer. getAdjustedText wraps message text to the panel width, and
 * isCorretta compares the user's answer with the expected one. initGUI and actionPerformed are
 * empty here and are left for subclasses to override.
 */
package domande;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import videolive.Loc;
import videolive.VideoliveNew;

public class GenericMessageBox extends JPanel implements ActionListener {
	
	private static final long serialVersionUID = -6754061137491307637L;

	/**
	 * Dimensioni dell'ombra, in pixels
	 */
	protected final int FORM_SHADOW_WIDTH = 10;
	private final int ALPHA_SHADOW = 120;
	private final int LINES_COLOR = 200;
	private final int FORM_CORNER_WIDTH = 10;
	
	protected final int OFFSET_X_TITLE = 10;
	protected final int OFFSET_Y_TITLE = 10;
	private final int OFFSET_TITLE_DRAW = 5;
	
	private final Color BG_COLOR = new Color( 201, 221, 245 );
	
	public static final int MT_RES_NORES = -1;
	public static final int MT_RES_NONE = 0;
	public static final int MT_RES_OK = 1;
	public static final int MT_RES_KO = 2;
	
	protected final Font MSG_FONT = new Font("Arial", Font.PLAIN, 12);
	protected final Font TITLE_FONT = new Font("Arial", Font.BOLD, 14);
	protected final Font SUBTITLE_FONT = new Font("Arial", Font.BOLD, 12);
	
	protected String titolo = null;
	protected String domanda = null;
	protected String risposta = null;
	protected String rispostaUtente = null;
	
	protected VideoliveNew videoliveNew = null;
	
	protected boolean ended = false;
	
	public GenericMessageBox( VideoliveNew videoliveNew ) {
		this.videoliveNew = videoliveNew;
	}
	
	protected void initGUI() {}
	
	/**
	 * Word-wraps by adding one character at a time to both the result and the current line; when
	 * the line grows wider than the limit, the last word is moved to a new line.
	 */
	protected String getAdjustedText( String description ) {
	    StringBuffer retBuf = new StringBuffer();
	    StringBuffer app = new StringBuffer();
	    // Usable line width is the panel width minus the shadow and 20 pixels of margin on each
	    // side.
	    int wMax = this.getWidth()-FORM_SHADOW_WIDTH-20-20;
	    
	    char[] descChars = description.toCharArray();
	    
	    for(int i=0; i<descChars.length; i++) {
	    	retBuf.append( descChars[i] );
	    	app.append( descChars[i] );

	    	// Per ogni carattere della stringa della descrizione ...
	    	if( descChars[i] == '\n' ) {
	    		app = new StringBuffer();
	    	}
	    	else if( getWString( MSG_FONT, app.toString() ) > wMax && app.indexOf(" ") >= 0 ) {
	    	// Devo andare a capo (all'ultimo spazio della riga; una parola piu' larga della riga resta intera)
	    		
	    			while( descChars[i] != ' ' ) {
	    				// Removes the current word from retBuf; since each wrap swaps one space
	    				// for one newline, retBuf always holds i+1 characters, so index i matches
	    				// descChars. The loop then goes on after the space and re-reads the word
	    				// onto the new line: for "ab cd" where "ab c" is too wide, 'c' is removed,
	    				// the space becomes a newline and the result is "ab\ncd".
	    				retBuf.deleteCharAt(i);
	    				i--;
	    			}
	    			// Cancella anche lo spazio alla fine della riga
	    			retBuf.deleteCharAt(i);
	    			// Aggiungi un a capo
	    			retBuf.append("\n");
	    		
	    		app = new StringBuffer();
	    	}
	    }
	    
	    return retBuf.toString();
	}
	
	/**
	 * Ottieni i limiti dell'ombra verticale: x, y, larghezza e altezza del rettangolo
	 */
	private int[] getVShadowBounds() {
		int [] bounds = new int[4];
		
		// x
		bounds[0] = this.getWidth()-5;
		// y
		bounds[1] = 15;
		// largheza rettangolo
		bounds[2] = 1;
		// altezza rettangolo
		bounds[3] =  this.getHeight()-30;
		
		return bounds;		
	}
	
	/**
	 * Ottieni i limiti dell'ombra orizzontale: x, y, larghezza e altezza del rettangolo
	 */
	private int[] getHShadowBounds() {
		int [] bounds = new int[4];
		
		// x
		bounds[0] = 15;
		// y
		bounds[1] = this.getHeight()-5;
		// largheza rettangolo
		bounds[2] = this.getWidth()-30;
		// altezza rettangolo
		bounds[3] =  1;
		
		return bounds;			
	}
	
	private void drawShadow( Graphics g ) {
		
		// Ricava le coordinate dell'ombra verticale
		int[] vBounds = getVShadowBounds();
		// Ricava le coordinate dell'ombra orizzontale
		int[] hBounds = getHShadowBounds();
		
		int startAlpha = ALPHA_SHADOW;
		// Alpha falls by 120/10 = 12 per pixel, so the strips get 120, 108 ... 12 from the inner
		// one at width-15 out to width-6, and the same from height-15 for the bottom strip; the
		// box painted afterwards covers the five inner strips.
		int alphaStep = ALPHA_SHADOW/FORM_SHADOW_WIDTH;
		for( int i=0; i<FORM_SHADOW_WIDTH; i++ ) {
		       Color c = new Color( 0, 0, 0, startAlpha );
		       g.setColor( c );
		       g.fillRect( vBounds[0]-FORM_SHADOW_WIDTH+i, vBounds[1], vBounds[2], vBounds[3] );
		       g.fillRect( hBounds[0], hBounds[1]-FORM_SHADOW_WIDTH+i, hBounds[2], hBounds[3] );
		       startAlpha = startAlpha - alphaStep;
		}
		int startCenterY = hBounds[1]-FORM_SHADOW_WIDTH;
		int startLeftY = startCenterY;
		int startRightY = vBounds[1]-1;
		// Fills three 10x10 corner patches pixel by pixel so the strip ends fade out: bottom-right
		// grows right and down, bottom-left grows left from x=14, and top-right grows up from
		// y=14. Alpha drops with the distance sqrt((i+1)^2+(j+1)^2)-1: i=j=0 gives
		// 120-(int)(12*0.41) = 116, and i=j=9 gives about 13.1, which is over 10, so 0.
		for( int i=0; i<FORM_SHADOW_WIDTH; i++ ) {
		       int startCenterX = vBounds[0]-FORM_SHADOW_WIDTH;
		       int startLeftX = hBounds[0]-1;
		       int startRightX = startCenterX;
		       for( int j=0; j< FORM_SHADOW_WIDTH; j++ ) {
		    	   double val = Math.sqrt( (i+1)*(i+1) + (j+1)*(j+1) )-1;
		           int alphaColor = (val>FORM_SHADOW_WIDTH) ? 0 : ALPHA_SHADOW - (int)(alphaStep*val); 
		           Color c = new Color( 0, 0, 0, alphaColor );
		           g.setColor(c);
		           g.fillRect( startCenterX, startCenterY, 1, 1);
		           g.fillRect( startLeftX, startLeftY, 1, 1);
		           g.fillRect( startRightX, startRightY, 1, 1);
		           
		           startCenterX++;
		           startRightX++;
		           startLeftX--;
		       }
		       startCenterY++;
		       startRightY--;
		       startLeftY++;
		}
		
	}

	@Override
	public void paintComponent( Graphics gOld ) {
		super.paintComponent(gOld);
		
		int x= 0;
		int y= 0;
		int w = getWidth()-FORM_SHADOW_WIDTH;
		int h = getHeight()-FORM_SHADOW_WIDTH;

		// A copy is used for the shadow and the box and disposed at the end; the hint is set after
		// the shadow, so only the box is antialiased, while the frame lines and title go through
		// the original graphics.
		Graphics2D g = (Graphics2D) gOld.create();
	    drawShadow(g);
	    
		// Attivo l'antialiasing
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		g.setColor( BG_COLOR );
		g.fillRoundRect(x, y, w, h, FORM_CORNER_WIDTH, FORM_CORNER_WIDTH);
		
		g.setColor(new Color( LINES_COLOR, LINES_COLOR, LINES_COLOR));
		g.drawRoundRect(x, y, w-1, h-1, FORM_CORNER_WIDTH, FORM_CORNER_WIDTH);
		
		gOld.setColor( new Color(LINES_COLOR, LINES_COLOR, LINES_COLOR) );
		// The frame is inset 10 pixels inside the box: a bottom line, two sides from the title's
		// mid-height down, and a top line broken for the title. The left piece ends at x=20, the
		// title starts at x=25, and the right piece starts again at 30 plus the title width.
		gOld.drawLine( OFFSET_X_TITLE, getHeight()-FORM_SHADOW_WIDTH-OFFSET_X_TITLE, w-OFFSET_X_TITLE, getHeight()-FORM_SHADOW_WIDTH-OFFSET_X_TITLE );
		gOld.drawLine( OFFSET_X_TITLE, OFFSET_Y_TITLE+getHString(TITLE_FONT)/2, OFFSET_X_TITLE, getHeight()-FORM_SHADOW_WIDTH-OFFSET_X_TITLE );
		gOld.drawLine( w-OFFSET_X_TITLE, getHeight()-FORM_SHADOW_WIDTH-OFFSET_X_TITLE, w-OFFSET_X_TITLE, OFFSET_Y_TITLE+getHString(TITLE_FONT)/2 );
		gOld.drawLine( OFFSET_X_TITLE, OFFSET_Y_TITLE+getHString(TITLE_FONT)/2, OFFSET_X_TITLE+OFFSET_X_TITLE,OFFSET_Y_TITLE+getHString(TITLE_FONT)/2 );
		gOld.drawLine( OFFSET_X_TITLE+getWString(TITLE_FONT,titolo)+OFFSET_X_TITLE+OFFSET_X_TITLE, OFFSET_Y_TITLE+getHString(TITLE_FONT)/2, w-OFFSET_X_TITLE, OFFSET_Y_TITLE+getHString(TITLE_FONT)/2 );
		
		gOld.setFont( TITLE_FONT );
		gOld.setColor( Color.BLACK );
		// titolo must be set before the first paint, since it is measured and drawn here.
		gOld.drawString( titolo, OFFSET_X_TITLE+OFFSET_X_TITLE+OFFSET_TITLE_DRAW, OFFSET_Y_TITLE+getHString(TITLE_FONT) );
		
		g.dispose();
	}
	
	protected int getHString( Font font ) {
		// Ascent minus descent is smaller than the full text height; paintComponent uses half of
		// it to put the top frame line level with the title.
		return getFontMetrics(font).getAscent()-getFontMetrics(font).getDescent();
 	}
	
	protected int getWString( Font font, String string ) {
		return getFontMetrics(font).stringWidth( string );
	}

	protected ImageIcon getImageFromJar( String pathJAR ) {
		URL imageIconFile = GenericMessageBox.class.getResource( pathJAR );
		
		// Returns null for a missing resource instead of building an icon from a null URL.
		if( imageIconFile == null )
			return null;
		else 
			return new ImageIcon( imageIconFile );
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0) {
		
	}
	
	public boolean isEnded() {
		return ended;
	}
	
	public boolean isCorretta() {
		if( rispostaUtente == null || risposta == null) { // Caso Messagebox informativa NO risposta
			return false;
		}
		// Trimmed, case-insensitive match; an expected "Si" in exactly that case also accepts the
		// localized string Loc.getS(33100).
		boolean risrisposta = rispostaUtente.trim().equalsIgnoreCase( risposta.trim() );
		if (!risrisposta && risposta!=null && rispostaUtente!=null && risposta.trim().equals("Si") && rispostaUtente.trim().equals(Loc.getS(33100))) {
			return true;
		}
		return risrisposta;
	}
	
	public boolean isRispostaDaCheck() {
		// True only when an expected answer is set and is not empty.
		if( risposta == null || risposta.equals("") ) { // Caso Messagebox informativa NO risposta
			return false;
		}
		return true;
	}
}
