/*
 * Draws a row of light star images followed by dark star images, both loaded from the classpath,
 * each star one pixel after the previous image's width.
 */
package components;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class StarsPanel extends JPanel {

  private static final long serialVersionUID = -3624264238800432299L;
  // variableis per disegnare le stelle 
  private Image star_light = null;
  private Image star_dark = null;

  /**
   * A count of -1 or any value up to 0 draws no stars of that kind.
   */
  private int numLightStars = -1;
  private int numDarkStars = -1;


  public StarsPanel(int numLightStars, int numDarkStars) { 
      setOpaque(false);
      this.numLightStars = numLightStars;
      this.numDarkStars = numDarkStars;
      star_light = new ImageIcon(this.getClass().getResource("/images/star_light.png")).getImage();
      star_dark = new ImageIcon(this.getClass().getResource("/images/star_dark.png")).getImage();
  }

  public void paint(Graphics g) {
      super.paint(g);
      for (int i = 0; i < numLightStars; i++) {
          // If the image is 12 px wide, star i is drawn at x = i * 13.
          g.drawImage(star_light, i  * (star_light.getWidth(null) + 1), 0, null);
      }
      
      for (int i = 0; i < numDarkStars; i++) {
          // Dark stars continue after the light ones: with 4 light, the first dark star is at x =
          // 4 * (dark width + 1).
          g.drawImage(star_dark, (numLightStars + i)  * (star_dark.getWidth(null) + 1), 0, null);
      }
      
  } 

  /**
   * Calls paint directly, without clearing the background first.
   */
  public void update(Graphics g) {
      paint(g);
  }

}
