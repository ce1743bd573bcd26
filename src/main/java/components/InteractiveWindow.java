package components;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import videolive.Constants;
import videolive.VideoliveNew;

/**
 * Si tratta di un JPanel che si presenta con un effetto "finestra".<br><br>
 * 
 * Classe base generica, da estendere per tutte le finestre di interagizione
 * presenti nell'applicazione.
 * 
 * 
 */
public class InteractiveWindow extends JPanel {
  
  private static final long serialVersionUID = 1043757471408245962L;
  
  // ################ Membri Privati di Supporto ######################
  
  /**
   * Posizione orizzontale del titolo della finestra.
   * */
  private final int OFFSET_TITLE = 55;
  
  /**
   * Immagine di Background applicata a tutto lo sfondo di della finestra.
   * */
  private BufferedImage gradientImage = null;
  
  /**
   * Titolo da impostare sotto il logo della finestra. E' possibile settarlo fin
   * dall'inizio tramite il costruttore o in seguito settare il titolo.
   * */
  private String title = null;
  
  /**
   * GradientPain relativo allo sfondo del componente.
   * */
  private GradientPaint gradient = null;
  
  /**
   * L'oggetto principale dell'applicazione.
   * */
  protected VideoliveNew videoliveNew = null;
  
  
  // ########################## Costruttori ###########################
  
  /**Crea una nuova finestra di interazione.<br>
   * <br>
   * <b>Attenzione</b>: L'intera dimensione per questa finestra va' specificata
   * tramite il metodo: <i>setBounds(x, y, width, height)</i>.
   * 
   * @param title
   *          Titolo da apporre alla finestra di interazione.
   * @param videoliveNew
   *          Riferimento necessario per l'interazione con l'oggetto principale
   *          dell'applicazione.
   * */
  public InteractiveWindow(String title, VideoliveNew videoliveNew) {
    
    this.title = title;
    this.videoliveNew = videoliveNew;
    
    setOpaque(true);
    // With no layout manager, each child needs its own setBounds.
    setLayout(null);
    setVisible(false);
    setFocusable(false);
    setBackground(Constants.BG_COLOR);
    
  }  // Fine Costruttore.
  
  
  // ########################## Metodi Protetti ######################
  
  /**Va' chiamato al primo ridimensionamento del componente per
   * costruire l'immagine di sfondo, ci 'e' un gradiente come da
   * specifica.*/
  protected void initBackground() {
    
    int   x1 =   1;  // Estremo Sinistro sul GradientPaint.
    // The gradient starts just below the caption. For example, a 20-pixel logo and a 200-pixel
    // panel give y1 = 22, y2 = 199 and an image 177 rows tall.
    int   y1 =   Constants.CAPTION_LOGO.getHeight(null) + 2;  // Estremo Alto sul GradientPaint.
    int   x2 =   getWidth() - 2;  // Estremo Destro sul GradientPaint.
    int   y2 =   getHeight() - 1;  // Estremo Basso sul GardientPaint.
    
    // ----> Costruzione del GradientImage.
    
    gradient  =   new GradientPaint(x1, y1, Constants.BG_COLOR_GRAD_START, x1, y2, Constants.BG_COLOR_GRAD_END, false);
    // Width and height must both be positive, or BufferedImage throws; this needs a panel wider
    // than 2 pixels and taller than the logo height plus 3. Call only after a real size is set.
    gradientImage   =   new BufferedImage(x2, y2 - y1, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2D   =   (Graphics2D) gradientImage.getGraphics();
    // Shifting by -y1 lets the fill use panel coordinates while landing at image row 0.
    g2D.translate(0, -y1);  // l'immagine comincia gia' a y1: il gradiente la riempie dalla prima riga
    g2D.setPaint(gradient);
    for (int i = 0; i < x2 - x1; i++) g2D.fillRect(i, y1, i, y2);
    
  }  // Fine initBackground.
  
  /**Viene usato per dipingere in sostanza il titolo della finestra di interazione 
   * e lo sfondo.
   * */
  @Override
  public void paintComponent(Graphics g) {
    
    super.paintComponent(g);
    
    // ----> Pittura del titolo.
    
    g.setClip(1, 1, getWidth() - 2, 21);
    g.drawImage(Constants.CAPTION_LOGO, 1, 1, null);
    // Removes the caption clip so the background image below is not cut off.
    g.setClip(null);
    g.setFont(Constants.TITLE_FONT);
    g.setColor(Constants.BG_COLOR);
    // drawString throws on a null title, so a title must be set before the first paint.
    g.drawString(title, OFFSET_TITLE, (Constants.CAPTION_LOGO.getHeight(null) / 2) + 7);
    
    // ----> Pittura del Background,
    g.drawImage(gradientImage, 1, Constants.CAPTION_LOGO.getHeight(null) + 1, null);
    
  }  // Fine paintComponent.
  
  /**Aggiorna il titolo della finestra con il successivo repaint dell'oggetto.*/
  protected void setTitle(String title) {
    
    // No repaint is requested here.
    this.title   =   title;
    
  }
  
  /**Ritorna il titolo della finestra impostato.*/
  protected String getTitle() {
    return (title);
  }
  
}  // Fine Classe InteractiveWindow.
