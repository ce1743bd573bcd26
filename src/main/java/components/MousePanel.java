package components;

import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Vector;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.swing.JApplet;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import mouse.MouseGlobalData;
import mouse.MouseMotionGlobalData;

import org.grlea.log.SimpleLogger;

import selsalia.PacketUtil;

import videolive.Constants;

public class MousePanel extends JPanel {
	private static final long serialVersionUID = -2697586343192756836L;
	private static final SimpleLogger log = new SimpleLogger(MousePanel.class);
	
	private int hotspotX; // Punto di attacco: punto dell'immagine da cui vengono calcolate le coordinate x e y del mouse
	private int hotspotY;
	private int originalWidth;
	private int originalHeight;
	/**
	 * Written by stopAll and read by the four worker threads.
	 */
	private volatile boolean endThread = false;
	
	private Image originalImage = null; // E' il riferimento all'immagine originale del mouse
	private Image blittedImage = null; // Rappresenta il riferimento all'immagine allo stato attuale (eventualmente stretchata di + o -)
	private double stretchRatioMousePanel = 1.0; // Mantiene il riferimento del livello di strech attuale fatto sull'immagine
	private Color transparentColor = new Color(255, 0, 255); // Colore dei pixel trasparenti
	// TODO mettere trasparenti anche dei 2 pixel prima del colore trasparente dell'immagine del mouse
	
	private UpdateMousePositionThread updateMousePosition = null; // L'oggetto che gestisce il movimento del mouse
	private Thread updateMousePosition_thread = null;
	private UpdateMouseButtonThread updateMouseButton = null; // L'oggetto che gestisce il click del mouse
	private Thread updateMouseButton_thread = null;
	private UpdateMouseInfoThread updateMouseInfo = null; // L'oggetto che gestisce il cambiamento di immagine dell'icona del mouse
	private Thread updateMouseInfo_thread = null;
	private ClearAnimationThread clearAnimation = null; // L'oggetto che cancella le animazioni del click del mouse terminate
	private Thread clearAnimation_thread = null;
	
	private final int MOUSEMOVEMENTFRAMERATE = 50; // Numero di millisecondi che intercorre tra un fermo movimento del mouse a quello successivo
	// Il valore ottimale dovrebbe corrispondere al numero di aggiornamenti video che avvengono. Se lo scarto temporale e' minore, si avranno dei frame
	// uguali a livello di VideoPanel (scattosita'), viceversa, se i movimenti del mouse vengono disegnati dopo piu' di un aggiornamento video (movimenti
	// a scatti), si avra' lo stesso problema. Dato che il tempo disponibile tra un movimento del mouse e il successivo e' comunque adeguato, il valore
	// di MOUSEMOVEMENTFRAMERATE sara' uno solo, una via di media scarto temporale che dovrebbe andare bene per tutti.
	
	//the left or right click sound
	private AudioClip click = null;
	//the double left click sound
	private AudioClip doubleClick = null;
	
	// Variabile utilizzata per conservare i dati di un movimento del mouse/click
	private MouseMotionGlobalData mmgd = null;

	private boolean ignoreDraw = false;
	
	public MousePanel() {
		super();
		setVisible(true);
		setOpaque(false);
		setFocusable(false);
		// Inizializzo alcuni parametri relativi al mouse
		hotspotX = 0;
		hotspotY = 0;
		originalWidth = 0;
		originalHeight = 0;
		
		URL snd = MousePanel.class.getResource("/sounds/click.wav");
		click = JApplet.newAudioClip(snd);
		
		snd = MousePanel.class.getResource("/sounds/doubleClick.wav");
		doubleClick = JApplet.newAudioClip(snd);
		
		// Inizializzazione variabile utilizzata nei vari threads
		mmgd = new MouseMotionGlobalData();
		
		// Attivo i vari thread
		updateMousePosition = new UpdateMousePositionThread();
		updateMousePosition_thread = new Thread(updateMousePosition, "updateMousePosition_thread");
		updateMousePosition_thread.start();
		updateMouseButton = new UpdateMouseButtonThread();
		updateMouseButton_thread = new Thread(updateMouseButton, "updateMouseButton_thread");
		updateMouseButton_thread.start();
		updateMouseInfo = new UpdateMouseInfoThread();
		updateMouseInfo_thread = new Thread(updateMouseInfo, "updateMouseInfo_thread");
		updateMouseInfo_thread.start();
		clearAnimation = new ClearAnimationThread();
		clearAnimation_thread = new Thread(clearAnimation, "clearAnimation_thread");
		clearAnimation_thread.start();
	}

	/**
	 * Rendering dell'immagine
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);		
		// Nothing is drawn until a cursor image has been decoded.
		if(blittedImage != null && !ignoreDraw) {
			g.drawImage(blittedImage, 0, 0, null);
		}
	}
	
	public void setStretchRatioMousePanel(double stretchRatioMousePanel) {
		// An unchanged ratio skips the costly re-scale.
		if (stretchRatioMousePanel == this.stretchRatioMousePanel) {
			return;
		}
		this.stretchRatioMousePanel = stretchRatioMousePanel;
		if (stretchRatioMousePanel == 1.0) {
			blittedImage = makeTransparentColor(originalImage);
		} else {
			blittedImage = makeTransparentColor(getStretchedImage(originalImage, stretchRatioMousePanel));
		}
		setSize((int)Math.floor(originalWidth * stretchRatioMousePanel), (int)Math.floor(originalHeight * stretchRatioMousePanel));
	}
	
	private Image getStretchedImage(Image originalImage, double stretchRatio) {
		if (originalImage != null && stretchRatio != 1.0) {
			// The buffer size rounds up so no scaled pixel is lost, while the panel size rounds
			// down. At a ratio of 1.3, a 32-pixel edge gives a 42-pixel image in a 41-pixel panel.
			BufferedImage result = new BufferedImage((int)Math.ceil(originalWidth * stretchRatio), (int)Math.ceil(originalHeight * stretchRatio), BufferedImage.TYPE_INT_RGB);
			// The source is first copied into an opaque BufferedImage so it can be passed to
			// drawRenderedImage.
			BufferedImage bufferedImage = new BufferedImage(originalWidth, originalHeight, BufferedImage.TYPE_INT_RGB);
			AffineTransform affTransform = AffineTransform.getTranslateInstance(0, 0);
			affTransform.scale(stretchRatio, stretchRatio);
			Graphics2D g2 = result.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			bufferedImage.getGraphics().drawImage(originalImage, 0, 0, originalWidth, originalHeight, null);
			g2.drawRenderedImage(bufferedImage, affTransform);
			g2.dispose();
			return makeTransparentColor(result);			
		}
		return null;
	}
	
	public void updateMouse(MouseGlobalData mouseGlobalData) {
		// In ignoreDraw mode the events are discarded, not deferred.
		if (ignoreDraw) {
			// Se sono in modalita' ignoreDraw tralascio i dati del mouse
			return;
		}
		log.entry("GESTORE RENDERING MOUSE: updateMouse");		
		
		// -1 marks an absent field. Release (UP) events are never queued, so only presses and
		// double clicks reach the button thread.
		if (updateMousePosition != null && mouseGlobalData.getWaitTime() != -1 &&
				mouseGlobalData.getX() != -1 && mouseGlobalData.getY() != -1) {
			updateMousePosition.updateMousePosition(mouseGlobalData);
		}
		
		if (updateMouseButton != null && mouseGlobalData.getWaitTime() != -1 &&
				mouseGlobalData.getButtonId() != -1 && mouseGlobalData.getButtonStatus() != -1
				 && mouseGlobalData.getButtonStatus() != Constants.MOUSE_BUTTONSTATUS_UP) {
			updateMouseButton.updateMouseButton(mouseGlobalData);
		}
		
		// A complete cursor image is queued even without a wait time. With a wait time of -1, the
		// info thread applies it at once.
		if (updateMouseInfo != null && ((mouseGlobalData.getWaitTime() != -1 && mouseGlobalData.getFlags() != -1) ||
				(mouseGlobalData.getCursorWidth() != -1 && mouseGlobalData.getCursorHeight() != -1 &&
				 mouseGlobalData.getHotspotX() != -1 && mouseGlobalData.getHotspotY() != -1 &&
				 mouseGlobalData.getMouseData() != null))) {
			updateMouseInfo.updateMouseInfo(mouseGlobalData);
		}
		log.exit("GESTORE RENDERING MOUSE: updateMouse");
	}
	
	/**
	 * Sposta il mouse
	 * 
	 * @param positionX Posizione x in cui spostare il mouse
	 * @param positionY Posizione y in cui spostare il mouse
	 */
	private void moveMouse(int positionX, int positionY) {		
		// The hotspot is subtracted in source coordinates before scaling. Position (100,50) with
		// hotspot (4,4) at ratio 0.5 places the panel at (48,23).
		setLocation((int)Math.floor((positionX - hotspotX) * stretchRatioMousePanel), (int)Math.floor((positionY - hotspotY) * stretchRatioMousePanel));
	}
	
	/**
	 * Imposta l'animazione del click del mouse
	 * 
	 * @param buttonId ID del tasto premuto (sinistro, destro o centrale)
	 * @param buttonStatus Status del tasto (doppio click, singolo click o rilasciato)
	 */
	private void mouseClicked(int buttonId, int buttonStatus, long time) {
		if (buttonStatus == Constants.MOUSE_BUTTONSTATUS_UP) {
			// Il tasto non e' stato premuto
			return;
		}
		
		MouseMotionGlobalData mmgdClone = mmgd.getClone();
		mmgdClone.setButtonStatus(buttonStatus);
		mmgdClone.setButtonId(buttonId);
		mmgdClone.setStretchRatioMM(stretchRatioMousePanel);
		mmgdClone.setXClick(getX() + hotspotX);
		mmgdClone.setYClick(getY() + hotspotY);
		// Components are added on the event dispatch thread because this runs on the button worker
		// thread.
		SwingUtilities.invokeLater(() -> getParent().add(new MouseClickAnimation(mmgdClone)));

		// DOWN plays the single-click sound; every other non-UP status plays the double-click
		// sound.
		if(buttonStatus == Constants.MOUSE_BUTTONSTATUS_DOWN) {
			click.play();
		} else {
			// Riproduco il suono del doppio click
			doubleClick.play();
		}
	}
	
	/**
	 * Determina l'eventuale necessita' di nascondere il mouse o di mostrarlo
	 * 
	 * @param flags Indicatore (1: Mostra mouse, altro valore: Nascondi mouse)
	 */
	private void showHideMouse(int flags) {
		if (ignoreDraw) {
			// Se sono in modalita' ignoreDraw tralascio il comando di mostra/nascondi il mouse
			return;
		}
		// Only 1 shows the cursor; every other value hides it.
		setVisible(flags == 1);
	}

	/**
	 * Modifica l'icona (l'immagine grafica) del mouse
	 * 
	 * @param cursorWidth Larghezza dell'immagine in pixel
	 * @param cursorHeight Altezza dell'immagine in pixel
	 * @param mouseData Dati compressi dell'immagine del mouse
	 */
	private void updateMouseImage(int cursorWidth, int cursorHeight, byte[] mouseData) {
		if (cursorWidth <= 0 || cursorHeight <= 0) {
			return;
		}
		long totalPixel = (long) cursorWidth * cursorHeight;
		// This rejects sizes whose pixel count does not fit in an int array length.
		if (totalPixel > Integer.MAX_VALUE) {
			return;
		}
		
		int[] pixels = getPixelsFromCompressData(mouseData, (int) totalPixel);
		// setRGB needs width*height values; a shorter decode would throw, so it is dropped here.
		if (pixels == null || pixels.length < totalPixel) {
			return;
		}
		// The size is stored only after decoding succeeds, so rejected data leaves the previous
		// cursor and its size intact.
		originalWidth = cursorWidth;
		originalHeight = cursorHeight;
		
		BufferedImage img = new BufferedImage(cursorWidth, cursorHeight, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, cursorWidth, cursorHeight, pixels, 0, cursorWidth);

		originalImage = img;
		if (stretchRatioMousePanel == 1) {
			blittedImage = makeTransparentColor(originalImage);
		} else {
			blittedImage = makeTransparentColor(getStretchedImage(originalImage, stretchRatioMousePanel));
		}
		setSize((int)Math.floor(originalWidth * stretchRatioMousePanel), (int)Math.floor(originalHeight * stretchRatioMousePanel));
	}
	
	private int[] getPixelsFromCompressData(byte[] data, int totalPixel) {
		int MAX_BUFFER = totalPixel * 4; // fino a 4 byte per pixel
		Inflater inflater = new Inflater();
		inflater.reset();
	    inflater.setInput(data, 0, data.length);
	    
	    int lenInf = -1;
	    byte[] imageBuf = new byte[MAX_BUFFER];
	    
	    try {
			// A single inflate call is made, so output beyond 4 bytes per pixel is cut off.
			lenInf = inflater.inflate(imageBuf); // inflate the data 
		} catch (DataFormatException e) {
			return null;
		} finally {
			// end releases the native zlib state on every path, including a DataFormatException.
			inflater.end();
		}
	    if (lenInf <= 0) {
			return null;
		}
	    
	    byte[] decompressBytes = new byte[lenInf];
	    System.arraycopy(imageBuf, 0, decompressBytes, 0, lenInf);
	    
	    // Byte per pixel: determina il formato dei dati e il colore trasparente
	    int bpp = lenInf / totalPixel;
	    
	    // Bytes per pixel are inferred from the inflated length, which the buffer caps at 4 bytes
	    // per pixel. For a 32x32 cursor (1024 pixels), 1024 bytes selects the 1-byte path and 2048
	    // bytes the 2-byte path. Any other quotient, including 3, goes to the 4-byte path, and a
	    // short result is rejected by the caller's length check.
	    if(bpp == 1) {
	    	// The transparent colour is stored in the field here and read later by
	    	// makeTransparentColor, so it must be set before any conversion of the new image. A
	    	// later re-stretch keeps using the colour of the last decoded format.
	    	transparentColor = new Color(224, 0, 192);   
    		return getOneByteOnePixel(decompressBytes);   
    	} else if(bpp == 2) { 
    		transparentColor = new Color(248, 0, 248);  
    		return getTwoByteOnePixel(decompressBytes);   
    	} else {
    		transparentColor = new Color(255, 0, 255);  
    		return getFourByteOnePixel(decompressBytes);       	
    	}
	}
	
	/**
	 * Each byte packs a 3-3-2 colour: red in bits 0-2, green in bits 3-5 and blue in bits 6-7.
	 * Each channel is shifted to the top of its 8-bit slot, so 0xFF becomes (224,224,192). The
	 * masks also discard the sign extension of negative bytes.
	 */
	private int[] getOneByteOnePixel(byte[] data) {
		int[] pixels = new int[data.length];
		for(int i = 0; i < data.length; i++) {
			int color = data[i];
			int r = color & 0x07;
			int g = (color >> 3) & 0x07;
			int b = (color >> 6) & 0x03;
		    pixels[i] = r << 21 | g << 13 | b << 6;    
		}
		return pixels;
	}
	
	/**
	 * Each pixel is a little-endian 15-bit 5-5-5 value, and each channel lands in the top 5 bits
	 * of its byte. Red 31 becomes 31<<19 = 0xF80000, which is 248. A trailing odd byte is ignored.
	 */
	private int[] getTwoByteOnePixel(byte[] data) {
		int[] pixels = new int[data.length / 2];
		for(int i=0, j=0; i + 1 < data.length; i += 2, j++) {
			byte[] pixel = new byte[2];
			System.arraycopy(data, i, pixel, 0, 2);
		    int color = PacketUtil.twoBytesToInt_LE(pixel);
		    int r = (color >> 10) & 0x1F;
		    int g = (color >> 5) & 0x1F;
		    int b = color & 0x1F;
		    pixels[j] = r << 19 | g << 11 | b << 3;
	    }
		return pixels;
	}

	private int[] getFourByteOnePixel(byte[] data) {
		int[] pixels = new int[data.length / 4];
		for(int i = 0, j = 0; i + 3 < data.length; i += 4, j++) {
			byte[] pixel = new byte[4];
			System.arraycopy(data, i, pixel, 0, 4);
			pixels[j] = PacketUtil.fourBytesToInt_LE(pixel);
		}
		return pixels;
	}
	
	private BufferedImage makeTransparentColor(Image src) {
		if (src == null) {
			return null;
		}
	    int w = src.getWidth(null);
	    int h = src.getHeight(null);
	    BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g2 = dst.createGraphics();
	    g2.drawImage(src, 0, 0, null);
	    g2.dispose();
	    int repl = transparentColor.getRGB();
	    int xp = (new Color(0, 0, 0, 0)).getRGB();
	    for (int xImage = 0; xImage < w; xImage++) {
	      for (int yImage = 0; yImage < h; yImage++) {
	        // The comparison includes alpha 0xFF. This matches because every source here is RGB,
	        // so every drawn pixel is opaque.
	        if (dst.getRGB(xImage, yImage) == repl) {
	          dst.setRGB(xImage, yImage, xp);
	        }
	      }
	    }
	    return dst;
	}
	
	/**
	 * Gestisce il movimento del mouse, scomponendolo in tanti spostamenti "fermati"
	 * 
	 */
	class UpdateMousePositionThread implements Runnable {

		private Vector<MouseGlobalData> stack = null;
		
		public UpdateMousePositionThread() {
			stack = new Vector<MouseGlobalData>();
		}
		
		/**
		 * Inserisce nella lista un oggetto MouseGlobalData da processare una volta arrivato il suo turno.
		 * 
		 */
		private void stackPush(MouseGlobalData mouseGlobalData) {
			synchronized (stack) {
				stack.add(mouseGlobalData);
			}
		}

		/**
		 * Estrae il prossimo oggetto MouseGlobalData in lista per il successivo processamento
		 * 
		 * @return L'oggetto MouseGlobalData da processare
		 */
		private MouseGlobalData stackPop() {
			// The queue is polled every 5 ms. A null result means shutdown or interrupt, and run
			// re-checks endThread.
			while(stack.size() == 0) {
				if(endThread) {
					return null;
				}
				try {
					Thread.sleep(5);
				} catch (InterruptedException ie) {
					return null;
				}	
			}
			// Only this worker removes elements, so the head read outside the lock is still the
			// element removed below.
			MouseGlobalData temp = stack.get(0);
			synchronized (stack) {
				stack.remove(temp);
			}
			return temp;
		}
		
		public void updateMousePosition(MouseGlobalData mouseGlobalData) {
			stackPush(mouseGlobalData);
		}

		public void run() {
			int previousX = -1, previousY = -1;
			
			while(!endThread) {
				MouseGlobalData msd = stackPop();
				
				if(msd == null) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
						return;
					}
					continue;
				}
				
				// Interpolation needs a previous position; the first event, or one after an absent
				// coordinate, moves straight to its target.
				if(msd.getX() != -1 && msd.getY() != -1 && previousX != -1 && previousY != -1) {					
					long availableTime = msd.getWaitTime() - System.currentTimeMillis();
	
					// This is integer division: 230 ms left gives 4 steps. A negative or short
					// interval gives zero or fewer steps, and the cursor jumps at the wait time.
					int numSteps = (int)Math.floor(availableTime / MOUSEMOVEMENTFRAMERATE);
					long nextStepTime = System.currentTimeMillis() + MOUSEMOVEMENTFRAMERATE;
								
					// Stepping also stops once the wait time is reached, so late steps never delay
					// the final position.
					for(int i = 0; i < numSteps && System.currentTimeMillis() < msd.getWaitTime(); i++) {
						while(System.currentTimeMillis() < nextStepTime) {
							try {
								Thread.sleep(5);
							} catch (InterruptedException ie) {
								ie.printStackTrace();
								return;
							}
						}
						// The next step is scheduled from the previous slot, not from now, so
						// sleep overshoot does not accumulate across steps.
						nextStepTime += MOUSEMOVEMENTFRAMERATE;
	
						// Calcolo la distanza in pixel tra la posizione attuale del mouse e quella dove dovra' essere portato
						int infX = (int)Math.floor((msd.getX() - previousX) / (numSteps - i));
						int infY = (int)Math.floor((msd.getY() - previousY) / (numSteps - i));

						moveMouse(previousX += infX, previousY += infY);
					}
				}

				// The final position is applied exactly at the event's wait time, whether or not
				// any steps ran.
				while(System.currentTimeMillis() < msd.getWaitTime()) {
					try {
						Thread.sleep(5);
					} catch (InterruptedException ie) {
						return;
					}
				}
				moveMouse(msd.getX(), msd.getY());
				
				previousX = msd.getX();
				previousY = msd.getY();
			}
		}
	}
	
	/**
	 * Gestisce il click del mouse
	 * 
	 */
	class UpdateMouseButtonThread implements Runnable {
	
		private Vector<MouseGlobalData> stack = null;
		
		public UpdateMouseButtonThread() {
			stack = new Vector<MouseGlobalData>();
		}
		
		/**
		 * Inserisce nella lista un oggetto MouseGlobalData da processare una volta arrivato il suo turno.
		 * 
		 */
		private void stackPush(MouseGlobalData mouseGlobalData) {
			synchronized (stack) {
				stack.add(mouseGlobalData);
			}
		}

		/**
		 * Estrae il prossimo oggetto MouseGlobalData in lista per il successivo processamento
		 * 
		 * @return L'oggetto MouseGlobalData da processare
		 */
		private MouseGlobalData stackPop() {
			while(stack.size() == 0) {
				if(endThread) {
					return null;
				}
				try {
					Thread.sleep(5);
				} catch (InterruptedException ie) {
					return null;
				}	
			}
			MouseGlobalData temp = stack.get(0);
			synchronized (stack) {
				stack.remove(temp);
			}
			return temp;
		}
		
		private MouseGlobalData stackView() {
			 return (stack.size() == 0)?null:stack.get(0);
		}
		
		public void updateMouseButton(MouseGlobalData mouseGlobalData) {
			stackPush(mouseGlobalData);
		}
		
		public void run() {
			while(!endThread) {
				MouseGlobalData msd = stackPop();
				if(msd == null) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
						return;
					}
					continue;
				}
				MouseGlobalData mgd = null;
				boolean checked = false;
				
				while(System.currentTimeMillis() < msd.getWaitTime()) {					
					// The head of the queue is peeked only until something is found. Events that
					// arrive after that first peek are not examined for this click.
					if(mgd == null) {
						mgd = stackView();
					}
					// Se il prossimo evento in coda e' un doppio click, sostituisce quello corrente
					if(mgd != null && mgd.getButtonStatus() == Constants.MOUSE_BUTTONSTATUS_DOUBLECLICK && !checked) {
						msd = stackPop();
						checked = true;
					}
					try {
						Thread.sleep(5);
					} catch (InterruptedException ie) {
						return;
					}
				}
				
				if(msd.getButtonId() != -1 && msd.getButtonStatus() != -1) {
					mouseClicked(msd.getButtonId(), msd.getButtonStatus(), msd.getWaitTime());	
				}
			}
		}
	}
	
	/**
	 * Gestisce le informazioni del mouse (invisibile, visibile e cambio immagine)
	 * 
	 */
	class UpdateMouseInfoThread implements Runnable {
	
		private Vector<MouseGlobalData> stack = null;
		
		public UpdateMouseInfoThread() {
			stack = new Vector<MouseGlobalData>();
		}
		
		/**
		 * Inserisce nella lista un oggetto MouseGlobalData da processare una volta arrivato il suo turno.
		 * 
		 */
		private void stackPush(MouseGlobalData mouseGlobalData) {
			synchronized (stack) {
				stack.add(mouseGlobalData);
			}
		}

		/**
		 * Estrae il prossimo oggetto MouseGlobalData in lista per il successivo processamento
		 * 
		 * @return L'oggetto MouseGlobalData da processare
		 */
		private MouseGlobalData stackPop() {
			while(stack.size() == 0) {
				if(endThread) {
					return null;
				}
				try {
					Thread.sleep(5);
				} catch (InterruptedException ie) {
					return null;
				}
			}
			MouseGlobalData temp = stack.get(0);
			synchronized (stack) {
				stack.remove(temp);
			}
			return temp;
		}
		
		public void updateMouseInfo(MouseGlobalData mouseGlobalData) {
			stackPush(mouseGlobalData);
		}
		
		public void run() {
			while(!endThread) {
				MouseGlobalData msd = stackPop();
				if(msd == null) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
						return;
					}	
					continue;
				}
				while(System.currentTimeMillis() < msd.getWaitTime()) {
					try {
						Thread.sleep(5);
					} catch (InterruptedException ie) {
						return;
					}
				}
				
				// Mostra o nasconde il mouse in base al valore contenuto nel dato mouseData
				if(msd.getFlags() != -1) {
					showHideMouse(msd.getFlags());
				}
				
				// Cambia l'icona del mouse in base all'immagine contenuta nel dato mouseData
				if(msd.getMouseData() != null) {
					// The hotspot is assigned before the image is decoded, so it changes even when
					// updateMouseImage rejects the data.
					MousePanel.this.hotspotX = msd.getHotspotX();
					MousePanel.this.hotspotY = msd.getHotspotY();
					updateMouseImage(msd.getCursorWidth(), msd.getCursorHeight(), msd.getMouseData());
				}
			}
		}
	}
	
	/**
	 * Gestisce la cancellazione delle animazioni del click del mouse terminate
	 * 
	 */
	class ClearAnimationThread implements Runnable {

		public void run() {
			while(!endThread) {
				if(getParent() != null) {
					Component[] c = getParent().getComponents();
					for(int i=0; i < c.length; i++) {
						if(c[i] != null && c[i] instanceof MouseClickAnimation) {
							if(((MouseClickAnimation)c[i]).isFinito()) {
								Component finita = c[i];
								// Removal is posted to the event dispatch thread. A finished
								// animation may be posted again a second later if it has not been
								// removed yet.
								SwingUtilities.invokeLater(() -> getParent().remove(finita));
							}
						}
					}
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {}
			}
		}
	}
	
	/**
	 * Workers notice the flag at their next poll. A worker already waiting for an event's wait
	 * time finishes that wait first, so the joins can block that long.
	 */
	public void stopAll() {
		endThread = true;
		try {
			clearAnimation_thread.join();
			updateMouseButton_thread.join();
			updateMouseInfo_thread.join();
			updateMousePosition_thread.join();
		} catch (InterruptedException e) {}
		
		// With the references cleared, updateMouse stops queuing new events.
		clearAnimation = null;
		updateMouseButton = null;
		updateMouseInfo = null;
		updateMousePosition = null;
		
		clearAnimation_thread = null;
		updateMouseButton_thread = null;
		updateMouseInfo_thread = null;
		updateMousePosition_thread = null;
	}

	public void setIgnoreDraw(boolean ignoreDraw) {
		this.ignoreDraw = ignoreDraw;
	}

	public boolean isIgnoreDraw() {
		return ignoreDraw;
	}
}
