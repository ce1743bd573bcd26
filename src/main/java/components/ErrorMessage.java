package components;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextArea;

import videolive.Constants;
import videolive.Loc;
import videolive.VideoliveNew;

/**
 * Classe per la gestione degli errori a schermo
 */
public class ErrorMessage extends InteractiveWindow implements ActionListener{

  private static final long serialVersionUID = 8373021216858659276L;

  //close error button
	private JButton closeError = null;
	//error text
	private JTextArea errorText = null;
	//close the applet?
	private boolean closeApplet=false;

/**
 * Costruttore di Errormessage
 * 
 */
  public ErrorMessage(VideoliveNew videoliveNew) {
    super(Loc.getLocalizedString(32848), videoliveNew);
    init();
    initBackground();
  }

  
/**
 * Inizializza la struttura dati della classe, senza contenuto
 * 
 */
  private void init(){
    // The size is set first because the children's bounds are computed from it. At 300x200 with a
    // button icon H high, the text runs from y 24 to 190-H and the button starts at 195-H, a 5 px
    // gap.
    setSize(300, 200);

    errorText = new JTextArea();
    errorText.setForeground(Color.BLACK);
    errorText.setFont(Constants.MSG_FONT);
    errorText.setLineWrap(true);
    errorText.setWrapStyleWord(true);
    errorText.setVisible(true);
    errorText.setEditable(false);
    errorText.setFocusable(false);
    
    
    // il testo finisce sopra il pulsante di chiusura, che non deve coprire
    errorText.setBounds(1, 24, (getWidth()-2), (getHeight()-24-Constants.GENERIC_BUTTON.getIconHeight()-10));
    add(errorText);
    
    closeError = new JButton(Constants.GENERIC_BUTTON);
    closeError.setRolloverIcon(Constants.GENERIC_BUTTON_OVER);
    closeError.setPressedIcon(Constants.GENERIC_BUTTON);
    closeError.setHorizontalTextPosition(JButton.CENTER);
    closeError.setFont(Constants.MSG_FONT);
    closeError.setText(Loc.getLocalizedString(32850));
    closeError.setVisible(true);
    closeError.setEnabled(true);
    closeError.setContentAreaFilled(false);
    closeError.addActionListener(this);
    // Centred: x is 150 minus half the icon width.
    closeError.setBounds(((getWidth() / 2) - (Constants.GENERIC_BUTTON.getIconWidth()/2)),
          ((getHeight() - Constants.GENERIC_BUTTON.getIconHeight())-5),
            Constants.GENERIC_BUTTON.getIconWidth(),
            Constants.GENERIC_BUTTON.getIconHeight());
    closeError.setActionCommand("close_error");
    add(closeError);
  }
  
/**
 * Setta un messaggio di errore testuale, e setta la chiusura o meno dell'applet
 * @param errorMessage Messaggio di errore
 * @param closeApplet Se levare tutto o meno
 * 
 */
  public void setMessage(String errorMessage, boolean closeApplet){
    errorText.setText(errorMessage);
    this.closeApplet=closeApplet;
    // The flag is kept for the close button, and when it is true an extra localized line is
    // appended.
    if(closeApplet)
      errorText.append("\r\n"+Loc.getLocalizedString(32849));
    closeError.requestFocus();
  }

/**
 * event handler for clicks
 */
  public void actionPerformed(ActionEvent e) {
    // Quit is requested if the message was set with closeApplet, plain close otherwise.
    if (e.getActionCommand().equals("close_error"))
      videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, (closeApplet ? Constants.NOTIFICATION_ERRORMESSAGE_COMMANDQUIT : Constants.NOTIFICATION_ERRORMESSAGE_COMMANDCLOSE));
  }
}
