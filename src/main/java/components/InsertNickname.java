package components;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import videolive.Constants;
import videolive.Loc;
import videolive.VideoliveNew;

/**
 * Finestra per l'inserimento del nickname
 */
public class InsertNickname extends InteractiveWindow implements ActionListener, KeyListener{

  private static final long serialVersionUID = -6157888418686466896L;
  
  //member variables (start)--------------------------------------------------
  private JTextField nickField = null;
  private JLabel errorLabel = null;
  //member variables (end)------------------------------------------------------

  /**
   * Costruttore di Insert Nickname
   
   */
  public InsertNickname(VideoliveNew videoliveNew){
    super(Loc.getLocalizedString(32896), videoliveNew);
    init();
    initBackground();
  }

  /**
   * Inizializza la struttura dati.
   * Inserisce il messaggio, il campo del nickname, il pulsante di invio
   * e l'etichetta d'errore
   * 
   */
  private void init(){
    // Every child is placed with absolute bounds, so positions here must match the images drawn in
    // paintComponent.
    setSize(310, 130);
    //Note: all the elements must be entered manually (no java layout managers are used!)

    //messaggio
    String msg=Loc.getLocalizedString(32897);
    JLabel message = new JLabel(msg);
    message.setOpaque(false);
    message.setFont(Constants.MSG_FONT);
    message.setForeground(Constants.BG_COLOR);
    message.setBounds(15, 35, message.getFontMetrics(Constants.MSG_FONT).stringWidth(msg), 20);
    add(message);

    //nickField
    nickField = new JTextField();
    // No border and not opaque, so the field images painted in paintComponent show behind the
    // typed text.
    nickField.setBorder(BorderFactory.createEmptyBorder());
    nickField.setOpaque(false);

    nickField.setForeground(Constants.TEXT_COLOR);
    nickField.setFont(Constants.TEXT_FONT);
    nickField.addKeyListener(this);
    nickField.setBounds(15+Constants.LEFT_BG_TEXT.getWidth(null), 65, 60, 23);
    add(nickField);

    //send nick button
    JButton sendNick = new JButton(Constants.GENERIC_BUTTON);
    sendNick.setRolloverIcon(Constants.GENERIC_BUTTON_OVER);
    sendNick.setPressedIcon(Constants.GENERIC_BUTTON);
    sendNick.setCursor(new Cursor(Cursor.HAND_CURSOR));
    sendNick.setHorizontalTextPosition(JButton.CENTER);
    sendNick.setText(Loc.getLocalizedString(32899));
    sendNick.setForeground(Constants.BG_COLOR);
    sendNick.setBorder(BorderFactory.createEmptyBorder());
    sendNick.setContentAreaFilled(false);
    sendNick.setName("sendNick");
    sendNick.setFont(Constants.MSG_FONT);
    sendNick.setVisible(true);
    sendNick.setEnabled(true);
    sendNick.addActionListener(this);
    sendNick.setActionCommand("send");
    sendNick.setBounds(180, 65, Constants.GENERIC_BUTTON.getIconWidth(), Constants.GENERIC_BUTTON.getIconHeight());
    add(sendNick);

    //error label
    msg=Loc.getLocalizedString(32898);
    errorLabel = new JLabel(msg);
    errorLabel.setOpaque(false);
    errorLabel.setFont(Constants.MSG_FONT);
    errorLabel.setForeground(Color.RED);
    errorLabel.setVisible(false);
    // Hidden until a nickname fails validation; placed 30 px below the field.
    errorLabel.setBounds(15, (65 + 30), message.getFontMetrics(Constants.MSG_FONT).stringWidth(msg), 20);
    add(errorLabel);
    
  }
  
  /**
   * Get the current string written in the text field.
   * @return The trimmed text, or null if there is none
   */
  public String getNickname(){
    String nickname=nickField.getText();
    if (nickname==null) return null;
    // Leading and trailing blanks are removed before validation.
    return nickname.trim();
  }

  public boolean resetNickname(){
    nickField.setText("");
    // Always returns true.
    return true;
  }

/**
 * Called to request a focus for this ui component
 *
 * 
 */
  public void setTextFieldFocus(){
    nickField.requestFocus();
  }
  
  /**
   * Override the paint function to constructs the correct
   * graphic interface
   * @param g Graphic object
   */
  @Override
  public void paintComponent(Graphics g){
    super.paintComponent(g);
    g.drawImage(Constants.LEFT_BG_TEXT, 15, 65, this);
    // The clip cuts the BG_TEXT image to the field width before the right cap is drawn after it;
    // setClip(null) lifts the clip again.
    g.setClip(15+Constants.LEFT_BG_TEXT.getWidth(null), 65, Constants.INSERTNICKNAME_NICKFIELD_WIDTH, 23);
    g.drawImage(Constants.BG_TEXT, 15+Constants.LEFT_BG_TEXT.getWidth(null), 65, this);
    g.setClip(null);
    g.drawImage(Constants.RIGHT_BG_TEXT, 15+Constants.LEFT_BG_TEXT.getWidth(null)+Constants.INSERTNICKNAME_NICKFIELD_WIDTH, 65, this);
  }

  /**
   * Command from user received.
   * 
   * @param e <b> send </b> command
   */
  public void actionPerformed(ActionEvent e) {
    
     // After logout the button does nothing.
     if (videoliveNew.getDataStore().getEseguitoLogout()) return;
     
    if (e.getActionCommand().equals("send")) {
      if (getNickname()==null) return;
      // \w+ accepts only one or more ASCII letters, digits or underscores, so an empty name or
      // inner spaces show the error.
      if (!getNickname().matches("\\w+")){
        errorLabel.setVisible(true);
        return;
      }
      errorLabel.setVisible(false);
      videoliveNew.processStatus(Constants.STATUS_NOTIFICATION,Constants.NOTIFICATION_INSERTNICKNAME_NICKNAMEREADY);
    }
  }

  public void keyPressed(KeyEvent e) {
    
     // After logout the key code is set to 0, so later listeners see no key.
     if (videoliveNew.getDataStore().getEseguitoLogout()) {e.setKeyCode(0); return;}
  
    if (e.getKeyCode()==KeyEvent.VK_ENTER){
      // Enter runs the same checks and notification as the send button.
      if(e.getSource() instanceof JTextField){
        if (getNickname()==null) return;
        if (!getNickname().matches("\\w+")){
          errorLabel.setVisible(true);
          return;
        }
        errorLabel.setVisible(false);
        videoliveNew.processStatus(Constants.STATUS_NOTIFICATION,Constants.NOTIFICATION_INSERTNICKNAME_NICKNAMEREADY);
      }
    }
  }

  public void keyReleased(KeyEvent arg0) {
  }

  public void keyTyped(KeyEvent arg0) {
  }
}
