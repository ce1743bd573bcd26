package components;

import javax.swing.JLabel;

import videolive.Constants;
import videolive.Loc;
import videolive.VideoliveNew;

/*
 * Component used to display file precaching messages to user
 */
/**
 * Classe per l'inizializzazione del messaggio di precaricamento
 */
public class FilePrecaching extends InteractiveWindow {


  private static final long serialVersionUID = -629399390664518984L;
  
  private JLabel message;
  private int punti=0;
  
  
  /**
   * Constructs a new <b> FilePrecaching </b> component
   * @param videoliveNew the main application object
   */
  public FilePrecaching(VideoliveNew videoliveNew){
    super("", videoliveNew);
    init();
    initBackground();
  }


  private void init(){
    
    // punti counts the dots appended to the title since the last reset.
    punti=0;
  //Messaggio
    String msg=Loc.getLocalizedString(32962);
    message = new JLabel(msg);
    message.setOpaque(false);
    message.setFont(Constants.MSG_FONT);
    message.setForeground(Constants.BG_COLOR);
    add(message);
    updatetext();

    (new Thread(new UpdateInCorso(),"UpdateInCorso")).start();
  }
  
  public void updatetext(){
    message.setBounds(15, 30, message.getFontMetrics(Constants.MSG_FONT).stringWidth(message.getText()), 20);
    // The window is 30 px wider than the text, leaving 15 px on each side.
    setSize(message.getFontMetrics(Constants.MSG_FONT).stringWidth(message.getText())+30, 60);
  }
  
  public void setTitle(String message){
    punti=0;
    // A new title restarts the dot count; setTitleUpdate leaves it alone.
    super.setTitle(message);
  }
  
  public void setTitleUpdate(String message){
    super.setTitle(message);
  }
  
  public void setSubTitle(String msg){
    punti=0;
    message.setText(msg);
    updatetext();
  }
  
  /**
   * Class for managing update thread
   */
  private class UpdateInCorso implements Runnable{
    public void run(){
      // Runs for the window's lifetime, adding one dot a second. After the fourth dot the four are
      // cut off, so "Wait" goes to "Wait...." and back to "Wait". An interrupt only shortens a
      // sleep.
      while(true){
        repaint();
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e) {//updating window killed!
        }
        punti++;
        setTitleUpdate(getTitle()+".");
        if (punti==4) {
          //resetto title
          setTitleUpdate(getTitle().substring(0, (getTitle().length()-punti)));
          punti=0;
        }
      }
    }
  }
}
