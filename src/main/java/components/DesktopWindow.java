package components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

import mouse.MouseGlobalData;

import struts.GUISeekStruct;
import struts.MouseCommandSeekStruct;
import struts.MouseSeekStruct;

import videolive.CConn;
import videolive.Constants;
import videolive.PixelBufferImage;
import videolive.VideoliveUtil;

import selsalia.DataStore;

import welladex.PixelFormat;

/**
 * Classe per la gestione della finestra
 * della desktop. Contiene le funzioni per l'inizializzazione
 * della struttura dati Jpanel e pulsanti per la riproduzione del
 * video e del file vnc
 */
public class DesktopWindow extends JPanel implements Runnable, MouseListener {
  private static final long serialVersionUID = -6303313380479576100L;
  private final boolean fastCopyRect=true;
  private final boolean viewOnly=true; 
  //Variabili d'appoggio
  private CConn videoEngine;
  private PixelBufferImage pixBufferImage = null;
  private Thread setColourMapEntriesTimerThread=null;
  /**
   * Pending dirty area kept as a bounding box: left and top inclusive, right and bottom exclusive
   * (right is x + w). The four bounds mean something only while invalidRect is true.
   */
  private boolean invalidRect;
  private boolean ignoreDraw;
  private int invalidLeft;
  private int invalidRight;
  private int invalidTop;
  private int invalidBottom;
  private int lastX, lastY;
  private MousePanel mousePanel=null;
  private final int N_FRAMES_EFFECT = 20;//Number of repaints to show the effetc of showhidegui
  /**
   * Maps alpha 0..255 onto the 0.0..1.0 opacity given to the blit calls; 255 gives 1.0, 128 about
   * 0.5.
   */
  private final float ALPHA_CONVERTER = (1f/255f);
  //trasparenza per effetto showhidegui
	protected int alpha = 255;
	
	private DataStore dataStore;
	
	//Elementi dell'interfaccia grafica
	private Image imageArrows;
	private Image imageSwap;
	
	//DebugPanel
	private PanelDebug myPanelDebug=null;

  /**
   * Costruttore di DesktopWindow
   *
   */
  public DesktopWindow(DataStore dataStore) {
  	this.dataStore=dataStore;
    
    // With no layout manager, the mouse and debug panels keep only the bounds they set themselves.
    setLayout(null);
    
    // Not opaque, so whatever lies behind shows through when the image is drawn with alpha below
    // 255.
    setOpaque(false);
    setName("desktopwindow");
    setFocusable(false);
    
    mousePanel=new MousePanel();
    // Swing paints children in reverse order of addition, so the mouse panel, added first, stays
    // above the debug panel.
    add(mousePanel);
    addMouseListener(this);
    createEViewPanelDebugIfDebug(false);
    
    imageArrows=VideoliveUtil.getImageFromJar("/images/double_move.png");
    imageSwap=VideoliveUtil.getImageFromJar("/images/double_resize.png");
    
  }

  /**
   * Crea il JPanel di debug solo se siamo in modalità debug
   * @param toggle if we have to toggle the visibility of panel
   */
  public void createEViewPanelDebugIfDebug(boolean toggle){
    // The toggle argument does not change the outcome. In check-flusso mode the first call creates
    // the panel and every later call flips its visibility; otherwise an existing panel is only
    // hidden.
    if (dataStore.isCheckFlusso()){
      if (myPanelDebug==null)
      {
        myPanelDebug = new PanelDebug(dataStore.getVideoliveNew(), false);
        add(myPanelDebug);
      }
      else
      {
        if (myPanelDebug.isVisible()) myPanelDebug.setVisible(false);
        else myPanelDebug.setVisible(true);
      }
    }
    else if (myPanelDebug!=null) myPanelDebug.setVisible(false);
  }
  
  /**
   * Forza la rappresentazione dell'immagine video
  */
 public void ignoreDraw(boolean value){
   //ora dobbiamo ridisegnare l'immagine attualmente sul buffer
   ignoreDraw=value;
   mousePanel.setIgnoreDraw(ignoreDraw);
   //while drawing is ignored the mouse panel is hidden
   if (value) mousePanel.setVisible(false);
   // This has an effect only when drawing is switched back on: it then flushes the area collected
   // while drawing was ignored.
   drawInvalidRect();
 }

  /**
   * Initiate the engine
   * @param videoEngine the videoEngine to use
   */
  public void initEngine(CConn videoEngine){
      this.videoEngine=videoEngine;
  }
  
  public synchronized void updateMouse(MouseGlobalData mouseGlobalData){
    if (mousePanel!=null && mouseGlobalData!=null) mousePanel.updateMouse(mouseGlobalData);
  }
  
  /**
   * Destroys all the repains threads for the mouse.
   *
   */
  public void destroyMouseThreads(){
    mousePanel.stopAll();
  }
  
  /**
   * Get the PixelFormat object.
   *
   * @return the PiexelFormat object.
   */
  public final PixelFormat getPF() {
    if (pixBufferImage == null) {
      return null;
    } else {
      return pixBufferImage.getPF();
    }
  }

  public final int[] getImagePixelArray() {

    if (pixBufferImage == null) return null;

    // Returns the buffer's own array, so writes through it change the live pixels.
    return pixBufferImage.data;
  }


/**
 * Set the colour map entries. When a full map of 256 colours is received
 * the BufferedImage's colour map is updated at once, otherwise the update
 * is left to a separate thread.
  */
  synchronized public void setColourMapEntries(int firstColour,
                                               int nColours,
                                               int[] rgbs) {

    // Needs the buffer from resize(). A full 256-entry map is applied and redrawn at once; partial
    // maps are deferred to run() on a separate thread.
    pixBufferImage.setColourMapEntries(firstColour, nColours, rgbs);

    if (nColours == 256) {
      pixBufferImage.updateColourMap();
      pixBufferImage.put(0, 0, pixBufferImage.width(), pixBufferImage.height());
    }
    else if (setColourMapEntriesTimerThread==null) {
    	setColourMapEntriesTimerThread = new Thread(this,"setColourMapEntriesTimerThread");
    	setColourMapEntriesTimerThread.start();
    }
      
  }

  /**
   * Resize the the javax.swing.JComponent .<br><br>
   * This function is called when a new size of the video has been received by the server.
   *
   */
  synchronized public void resize() {
	// The component takes the stretched size, while the buffer keeps the unstretched one.
	this.setSize(videoEngine.getConnectionParameters().getStretchedWidth(),videoEngine.getConnectionParameters().getStretchedHeight());
	if (pixBufferImage == null) {
      try {
      	// On failure the exception is only printed and pixBufferImage stays null.
      	pixBufferImage = new PixelBufferImage(videoEngine.getConnectionParameters().getWidth(), videoEngine.getConnectionParameters().getHeight(), (int)videoEngine.getBPP(), this);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
       pixBufferImage.resize(videoEngine.getConnectionParameters().getWidth(), videoEngine.getConnectionParameters().getHeight(), this);
    }
  }

  // AWT methods

  /**
   * Update the image with the received bytes (bulk).
   */
  final void drawInvalidRect() {
    // Turns the bounds into x, y, w, h and clears the flag so the next invalidate() starts a fresh
    // box.
    if (invalidRect && !ignoreDraw) {
      int x = invalidLeft;
      int w = invalidRight - x;

      int y = invalidTop;
      int h = invalidBottom - y;

      invalidRect = false;
      synchronized(this) {
    	pixBufferImage.put(x,y,w,h);
      }
      // At ratio 1, buffer and screen coordinates match, so only the area is repainted; otherwise
      // the whole component is.
      if (videoEngine.getConnectionParameters().getStretchRatioVideo() == 1){
	      repaint(x, y, w, h);
	  }
	  else {
	      repaint();
	  }
    }
  }

  /**
   * Mark a rectangle as modified (integer inputs).
   *
   * @param w width.
   * @param h heigth.
   *
   */
  final void invalidate(int x, int y, int w, int h) {
    // Grows the pending box to the union. Box (10,10)-(50,30) plus x=40, y=0, w=20, h=5 becomes
    // (10,0)-(60,30). It never shrinks until drawInvalidRect() clears it.
    if (invalidRect) {
      if (x < invalidLeft) invalidLeft = x;
      if ((x + w) > invalidRight) invalidRight = x + w;
      if (y < invalidTop) invalidTop = y;
      if ((y + h) > invalidBottom) invalidBottom = y + h;

    } else {
      invalidLeft = x;
      invalidRight = x + w;
      invalidTop = y;
      invalidBottom = y + h;

      invalidRect = true;
    }
  }

  /**
   * begin the update.
   * This is a no-op for DesktopWindow.
   *
   */
  public void beginBufferUpdate()
  {
  }

  /**
   * complete the update.
   *
   * This function draws the modified area again.
   *
   */
  public void endBufferUpdate()
  {
   drawInvalidRect();
  }

  /**
   * Draws an RFB FillRect message on the current BufferedImage.
   *
   * @param x the x position of the rectangle.
   * @param y the y position of the rectangle.
   * @param w the width of the rectangle.
   * @param h the height of the rectangle.
   * @param pix the color of the rectangle.
   */
  synchronized final public void fillRect(int x, int y, int w, int h, int pix) {
	int xsalta=getXSalta(x, w);
	int ysalta=getYSalta(y, h);
    // -1 means the rectangle starts beyond the cut edge, so nothing is drawn or invalidated.
    if (xsalta<0 || ysalta<0) return;
	pixBufferImage.fillRect(x, y, w, h, pix, xsalta, ysalta);
    invalidate(x,y,w,h);
  }

  /**
   * evaluates the wmax width available in the desktopWindow
   * if in debug (Flusso) mode, suppose to subtract the xtaglia
   * from the pixelBufferImage.width()
   */
  synchronized final public int getWMax(){
    // A buffer 1024 wide with xtaglia 24 gives 1000.
    return pixBufferImage.width()-dataStore.getVideoXtaglia();
  }
  /**
   * evaluates the hmax height available in the desktopWindow
   * if in debug (Flusso) mode, suppose to subtract the ytaglia
   * from the pixelBufferImage.heigth()
   */
  synchronized final public int getHMax(){
    return pixBufferImage.height()-dataStore.getVideoYtaglia();
  }

  /**
   * @return the width, cut so that the rectangle ends at getWMax() when it goes past it
   */
  synchronized final public int getWidthOk(int x, int w){
    // This clips whatever xtaglia is. With getWMax() 1000, x=990 and w=20 give 10; x past 1000
    // gives a negative width.
    if (x+w>getWMax()) w=getWMax()-x;
    return w;
  }

  /**
   * @return the height, cut so that the rectangle ends at getHMax() when it goes past it
   */
  synchronized final public int getHeightOk(int y, int h){
    if (y+h>getHMax()) h=getHMax()-y;
    return h;
  }

  /**
   * @return how many columns of the rectangle fall past the cut width,
   * or -1 if the rectangle starts past it
   */
  final synchronized int getXSalta(int x, int w){
    int getwmax=0;
    int xsalta=0;
    // With no horizontal cut the result is always 0. With getWMax() 1000, x=990 and w=20 give 10
    // skipped columns; x=1000 gives w, not -1.
    if (dataStore.getVideoXtaglia()>0)
    {
      //siamo in modalita flusso
      getwmax=getWMax();
      if (x>getwmax) return -1;
      if (x+w>getwmax) xsalta=(x+w)-getwmax;
    }
    return xsalta;
  }

  /**
   * @return how many rows of the rectangle fall past the cut height,
   * or -1 if the rectangle starts past it
   */
  final synchronized int getYSalta(int y, int h){
    int gethmax = 0;
    int ysalta=0;
    if (dataStore.getVideoYtaglia()>0)
    {
      //siamo in modalita flusso
      gethmax=getHMax();
      if (y>gethmax) return -1;
      if (y+h>gethmax) ysalta=(y+h)-gethmax;
    }
    return ysalta;
  }

  /**
   * update the area with coordinates x,y,w,h with the pixels extracted by
   * pix[] array.
   * @param x
   * @param y
   * @param w width
   * @param h height
   * @param pix
   * @param offset
   */
  synchronized final public void imageRect(int x, int y,
                                           int w, int h,
                                           int[] pix, int offset) {
    //getXSalta/getYSalta return -1 if the rectangle starts past the cut area
	int xsalta=getXSalta(x, w);
	int ysalta=getYSalta(y, h);
	if (xsalta<0 || ysalta<0) return;
    pixBufferImage.imageRect(x, y, w, h, pix, offset, xsalta, ysalta);
	
    invalidate(x, y, w, h);
    // When stretched, the whole component is repainted at once instead of waiting for
    // endBufferUpdate().
    if (dataStore.getStretchRatio(Constants.C_TYPE_VIDEOCONN) != 1){
    	repaint();
    }
  }

  /**
   * Handles a received CopyRect message
   * @param x
   * @param y
   * @param w width
   * @param h height
   * @param srcX
   * @param srcY
   */
  synchronized final public void copyRect(int x, int y, int w, int h,
                                          int srcX, int srcY) {
    
	  // Only the destination size is clipped; the source position is used as given.
	  w=getWidthOk(x,w);
	  h=getHeightOk(y,h);
	  if (w<0 || h<0) return; //the rectangle starts past the cut area
	  pixBufferImage.copyRect(x, y, w, h, srcX, srcY);
      
	  // The buffer is moved first, then the same move is applied to what is already on screen,
	  // limited to the cut area. Source (0,0) copied to (10,20) gives offsets dx=10, dy=20.
	  Graphics g = getGraphics();
	  g.setClip(0, 0, getWMax(),getHMax());
	  g.copyArea(srcX, srcY, w, h, x - srcX, y - srcY);
	  g.dispose();
  }

  // Component methods

  /**
   * Get the PreferredSize of the component
   *
   * @return the Dimension of the component
   */
  @Override
  public synchronized Dimension getPreferredSize() {
    return new Dimension(pixBufferImage.width(), pixBufferImage.height());
  }

  /**
   * Get the MinimumSize of the component
   *
   * @return the Dimension of the component
   */
  @Override
  public synchronized Dimension getMinimumSize() {
    return new Dimension(pixBufferImage.width(), pixBufferImage.height());
  }


  /**
   * Override class paintComponent.
   * This function paints the component, drawing a black screen
   * when the video is not available.
   *
   * @param g the Graphic interface used.
   */
  @Override
  public void paintComponent(Graphics g){  
    super.paintComponent(g);
    // Black is drawn when no image exists yet or while isAttivatoFalsaPartenzaOrInizio(true)
    // holds.
    if (pixBufferImage!=null && pixBufferImage.image!=null && !dataStore.getVideoliveNew().isAttivatoFalsaPartenzaOrInizio(true)) {
      if (dataStore.getStretchRatio(Constants.C_TYPE_VIDEOCONN)==1){
        pixBufferImage.blitImage(g, 0, 0, pixBufferImage.width(), pixBufferImage.height(), (float)alpha*ALPHA_CONVERTER);
      }
      else {
        pixBufferImage.blitStretchedImage(g,dataStore.getStretchRatio(Constants.C_TYPE_VIDEOCONN),(float)alpha*ALPHA_CONVERTER);
      }
      //Update anche lo stretchratio del mousepanel se è stretto qualcosa
      if (mousePanel!=null) mousePanel.setStretchRatioMousePanel(dataStore.getStretchRatio(Constants.C_TYPE_VIDEOCONN));
    }
    else {g.setColor(Color.BLACK);g.fillRect(0, 0, getWidth(), getHeight());}
    //Arrows ecc ecc
    if (dataStore.isImagesViewed(Constants.C_TYPE_VIDEOCONN)){
      // The swap icon takes the place of the arrows; either is skipped if its image failed to
      // load.
      if (dataStore.showSwapImage(Constants.C_TYPE_VIDEOCONN)){
        if (imageSwap!=null) g.drawImage(imageSwap, 2,2, null);}
      else if (imageArrows!=null) g.drawImage(imageArrows, 2,2, null);
    }
  }
  
  /**
   * Shows this panel and hides other components.
   * @param direction If 0, effect will be "show and gets brighter"
   * @param duration Duration of the effect
   */
  public void showHideGUI(int direction, long duration){
    // With no duration the change is immediate: direction 0 sets alpha to 255, anything else to 0.
    if (duration==0){
      if (direction==0) alpha = 255;
      else alpha=0;
      repaint();
    }
    else new Thread(new ShowHideGUIEffect(direction==0, duration), "ShowHideGUIEffect").start();
  }
  
  /**
   * Shows/Hides mouse panel.
   * @param direction If 1, mouse will be shown
   */
  public void showHideMouse(int direction){
    mousePanel.setVisible(direction==1);
  }
  
  /**
   * Class used to display a nice effect about showing and hiding controls.
   */
  private class ShowHideGUIEffect implements Runnable{
    private boolean visible;
    private long duration;
    
    /**
     * Creates a new thread used to show the effect for showing or hiding GUI.
     * @param visible If true, user will see the controls. <br> If false, controls
     * will be dissolved.
     * @param duration Duration of the effect
     */
    public ShowHideGUIEffect(boolean visible, long duration){
      this.visible=visible;
      this.duration=duration;
    }
    
    public void run(){
      int iterNumb=0;
      // Duration 1000 ms gives 50 ms per step and a step of 12 (255/20 in integer division), so
      // going from 255 to 0 takes 22 steps, about 1100 ms.
      int iterTime = (int)(duration/N_FRAMES_EFFECT);
      int iterAlpha = 255/N_FRAMES_EFFECT;
      // visible true lowers alpha to 0, false raises it to 255; the clamps make the loop reach the
      // bound and stop.
      while (visible ? alpha>0 : alpha<255){
        if (visible) {
          alpha-=iterAlpha;
          if (alpha<0) alpha=0;
        }
        else {
          alpha+=iterAlpha;
          if (alpha>255) alpha=255;
        }
        // An interrupt only cuts one sleep short; the fade goes on.
        try {Thread.sleep(iterTime);} catch (InterruptedException e) {}
        repaint();
        iterNumb++;
      }
    }
  }
  
  /**
   * Performs a new repaint for mouse history.
   * @param mcss struct containg informations about position etc...
   * @param mss last mouse position received, to reinitialize the mouse
   */
  public void refreshMouseHistory(MouseCommandSeekStruct mcss, MouseSeekStruct mss){
    if (mcss==null || mss==null) return;

    // Hidden while its state is replaced, then shown again only if the recorded direction is 1.
    mousePanel.setVisible(false);

    MouseGlobalData mgd=mss.getMouseData();
    mousePanel.setIgnoreDraw(false); // the seek suspends drawing (147): the history must still reach the mouse
    mousePanel.updateMouse(mgd);
    mousePanel.setIgnoreDraw(ignoreDraw);
    mousePanel.setVisible(mcss.getDirection()==1);
  }
  
  /**
   * Stops the mouse threads.
   */
  public void mouseStop(){
    mousePanel.stopAll();
  }
  
  /**
   * Performs a new repaint for GUI history.
   * @param gss struct containing informations about direction etc...
   */
  public void refreshGUIHistory(GUISeekStruct gss){
    if (gss==null) return;
    // Jumps straight to the recorded state with no fade: direction 1 is opaque, anything else
    // transparent.
    alpha=(gss.getDirection()==1 ? 255 : 0);
    repaint();
  }

  /**
   * Clipboard check hook, called when the component gets the focus.
   * Does nothing.
   */
  public synchronized void checkClipboard() {
  }

  /**
   * handleEvent: shows the menu when F8 is pressed and
   * checks the clipboard when the focus is gained.
   */
  @Override
  public boolean handleEvent(Event evt) {
      switch (evt.id) {
      case Event.KEY_ACTION:    // display menu if they pressed F8
    							// AWT 1.0 event model: F8 opens the engine's menu at lastX, lastY.
    							if (evt.key == Event.F8) videoEngine.showMenu(lastX, lastY);
                                break;
      case Event.GOT_FOCUS:     checkClipboard();
                                break;
      }

    return super.handleEvent(evt);
  }

  /**
   * Runs on the colour map thread: applies the pending colour map
   * and redraws the whole buffer.
   */
  public void run() {
      // Same lock as setColourMapEntries(). Clearing the field lets the next partial update start
      // a new thread.
      synchronized(this) {
          pixBufferImage.updateColourMap();
          pixBufferImage.put(0, 0, pixBufferImage.width(), pixBufferImage.height());
          setColourMapEntriesTimerThread=null;
      }	  
  }
  
	public void mouseClicked (MouseEvent e){
	}
	public void mouseEntered (MouseEvent e){
		dataStore.setShowImages(Constants.C_TYPE_VIDEOCONN,true);
	}
	public void mouseExited (MouseEvent e){
		dataStore.setShowImages(Constants.C_TYPE_VIDEOCONN,false);
	}
	public void mousePressed (MouseEvent e){
		// A press rotates the view only while the icons are shown.
		if (dataStore.isImagesViewed(Constants.C_TYPE_VIDEOCONN)) dataStore.ruotaView(Constants.C_TYPE_VIDEOCONN);
	}
	public void mouseReleased (MouseEvent e){
	}
  //End of class
}    // End DesktopWindow.java
