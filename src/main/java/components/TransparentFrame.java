package components;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;

import org.grlea.log.SimpleLogger;

/**
 * Rappresenta un frame trasparente sopra l'applet
 * 
 */
public class TransparentFrame extends JComponent  {

    private static final long serialVersionUID = 3444700526831841096L;
    private final static SimpleLogger  log = new SimpleLogger(TransparentFrame.class);

	/**
	 * Screen shot dell'intero schermo, da disegnare come sfondo
	 */
	protected BufferedImage background;
    
    /**
     * Immagine da disegnare sopra all'immagine di background
     */
	protected BufferedImage image;

	/**
	 * Indica se il frame può essere scallato o meno
	 */
	private boolean stretchable;
	
	/**
	 * Ratio tra le dimensioni della schermata e quella del frame
	 */
	private double stretchRatioTFrame;

	/**
	 * Percentuale di trasparenza (valore compreso tra 0 e 1: 1 --> opaco - 0 --> trasparente)
	 */
	private float alphaPerc;
	private int theoraId; // Identificativo del canale Theora associato
	 
	private JFrame frame; // Il frame associato
	 
	 /**
	  * The fade level starts at 1 (fully opaque), so images pass through unchanged until
	  * setAlphaPerc changes it. The screen is captured once right away.
	  */
	 public TransparentFrame(JFrame frame, int theoraId, boolean stretchable) {
		 this.frame = frame;
		 this.theoraId = theoraId;
		 this.stretchable = stretchable;
		 this.setAlphaPerc(1);
		 updateBackground();
	 }

	
	 /**
	 * Cattura l'intero schermo e lo salva come immagine di background
	 */
	public void updateBackground() {
	 // Any failure here, including failure to create the Robot, is only printed. The background
	 // then keeps its previous capture, or stays null if none was ever taken.
	 try {
		log.entry( "updateBackground" );
	    Robot rbt = new Robot();
	    Toolkit tk = Toolkit.getDefaultToolkit();
	    Dimension dim = tk.getScreenSize();
	    log.debug( "Dimensione passata [" + dim.getWidth() + ","+ dim.getHeight() + "]" );
		    
	    try {
	        // The capture starts at screen origin (0,0) and uses the default toolkit screen size,
	        // so only that area is covered.
	        background = rbt.createScreenCapture(new Rectangle(0,0,(int)dim.getWidth(),(int)dim.getHeight()));
	    } catch( Exception ex ) {
	    	log.error( "ERROR: Dimensione passata [" + dim.getWidth() + ","+ dim.getHeight() + "]" );
	    	ex.printStackTrace();
	    }
	    
	    log.exit( "updateBackground" );
	 } catch( Exception ex ) {
		   ex.printStackTrace();
	    }
	  }

	 @Override
	 public void paintComponent(Graphics g) {
	    super.paintComponent(g);
	    // Disegna il background
	    Point pos = this.getLocationOnScreen();
	    // The full-screen capture is shifted by minus this component's screen position, so the
	    // pixels behind the component appear under it. Example: at screen (200,150) the capture is
	    // drawn at (-200,-150), so screen pixel (200,150) lands on local (0,0).
	    g.drawImage(background, -pos.x, -pos.y, null);
	    // Disegna l'immagine sopra al background
	    if( image != null )
	    	g.drawImage( image, 0, 0, null);
	  }
	  
	  public void setBoundsFrame( int x, int y, int w, int h ) {
		  log.debug( "setBoundsFrame x = " + x + ", y=" + y + ", w=" + w + ", h=" + h);
		  frame.setBounds( x, y, w, h);
	  }
	  
	  public int getFrameX() {
		  return frame.getX();
	  }
	  public int getFrameY() {
		  return frame.getY();
	  }
	  public int getFrameWidth() {
		  return frame.getWidth();
	  }
	  public int getFrameHeight() {
		  return frame.getHeight();
	  }
	  public void setFrameLocation( int x, int y ) {
		  frame.setLocation(x, y);		  
	  }
	  
	  /**
	   * The fade is applied once, with the alpha current at this moment. Changing alphaPerc later
	   * does not affect the stored image until setImage is called again.
	   */
	  public void setImage( BufferedImage image ) {
		  // Fai il fading dell'immagine mediante il valore alphaPerc
		  this.image = makeFadeColor( image, this.getAlphaPerc() );
		  this.repaint();
	  }
	  
	  /**
	   * Applica il fading sull'immagine, mediante il valore alpha passato come parametro
	   * @param src -->  l'immagine
	   * @param alpha --> valore di trasparenza, compreso tra 0 e 1: 1 --> opaco - 0 --> trasparente)
	   * @return l'immagine con il fading applicato
	   */
		private BufferedImage makeFadeColor( BufferedImage src, float alpha ) {
			// A null source gives null. An alpha of exactly 1 returns the source object itself,
			// not a copy.
			if (src == null)
				return null;
			 if( alpha == 1 )
				 return src;
			int w = src.getWidth(null);
			int h = src.getHeight(null);
			// Copying into ARGB gives every pixel an alpha channel, so sources without alpha
			// become fully opaque (255) before scaling.
			BufferedImage dst = new BufferedImage(w, h,
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = dst.createGraphics();
			g2.drawImage(src, 0, 0, null);
			g2.dispose();

			// first, loop through the pixels and grab the value w/o full opacity
			for (int xImage = 0; xImage < w; xImage++) {
				for (int yImage = 0; yImage < h; yImage++) {
					// grab all the color information for the current pixel
					int pixel = dst.getRGB(xImage, yImage);
					// Only alpha is scaled; colours are kept. Example: alpha 0.5 on an opaque
					// pixel gives round(127.5) = 128.
					int alphaPix = Math.round(((pixel >> 24) & 0xff) * alpha);
					int redPix = (pixel >> 16) & 0xff;
					int greenPix = (pixel >> 8) & 0xff;
					int bluePix = pixel & 0xff;

					// collate the color information back together
					int xp = (alphaPix << 24) | (redPix << 16) | (greenPix << 8)
							| bluePix;

					// set the current pixel to the modified color information
					dst.setRGB(xImage, yImage, xp);
				}
			}

			return dst;
		}
		
	  
	  public boolean isStretchable() {
		return stretchable;
	}

	  public void setStretchable(boolean stretchable) {
		this.stretchable = stretchable;
	}

	  /**
	   * Restituisce il ratio tra le dimensioni della schermata e quella del frame trasparente
	   */
	  public double getStretchRatio() {
		return stretchRatioTFrame;
	}

	  /**
	   * The repaint is skipped while this component is hidden.
	   */
	  public void setStretchRatioTFrame(double stretchRatioTFrame) {
		this.stretchRatioTFrame = stretchRatioTFrame;
		if( this.isVisible() )
			this.repaint();
	}

	  /**
	   * Rende visibile/invisibile il frame
	   * @param b true per mostrare il frame, false per nasconderlo
	   */
	  public void showFrame( boolean b ) {
		log.entry( "ENTER showFrame" );		  
		   if( b ) {
			    // The background is captured before the frame is shown, so the frame does not
			    // appear in its own capture.
			    updateBackground();
				frame.setVisible(true);
		   } else {
				frame.setVisible(false);
		   }
		   setVisible(b); // the seek history may have hidden this component
	       log.entry( "EXIT showFrame" );
	  }

	/**
	 * This override also shows or hides the owning JFrame, so every setVisible call on this
	 * component moves the window too.
	 */
	@Override
	public void setVisible(boolean b) { // TheoraParser's setVisible means the window too
		super.setVisible(b);
		frame.setVisible(b);
	}

	public float getAlphaPerc() {
		return alphaPerc;
	}

	public void setAlphaPerc(float alphaPerc) {
		this.alphaPerc = alphaPerc;
	}

}
