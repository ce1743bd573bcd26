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
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import videolive.Constants;
import videolive.Loc;
import videolive.VideoliveNew;

/**
 * Ventana de login de usuario/password o de ticket.
 */
public class Login extends InteractiveWindow implements KeyListener, ActionListener {
  private static final long serialVersionUID = -761424568782532536L;
  private JTextField userField = null;
  private JTextField ticketField = null;
  private JPasswordField pwdField = null;
  private JLabel resultLoginLabel = null;
  private JLabel userLabel = null;
  private JLabel ticketLabel = null;
  private JLabel pwdLabel = null;
  private JButton sendLogin = null;
  private VideoliveNew videoliveNew = null;
  private int wLabelDefault = 0; // Valor del ancho de label <password> o <ticket>
  // según el idioma seleccionado.
  // Este valor será la base para coger
  // la imagen del text de user.
  private int heightbott = 35;
  private int lasttopbott = 0;
  
  /**
   * Constructor Clase {@link Login}
   * @param videoliveNew Instancia de {@link VideoliveNew }
   */
  public Login(VideoliveNew videoliveNew) {
    super(Loc.getLocalizedString(32864), videoliveNew);
    this.videoliveNew = videoliveNew;
    // Primero Componentes de la ventana
    init();
    // y despues el fondo.
    initBackground();
  }

  /**
   * Inizializar componentes
   */
  private void init() {
    // Depende del tipo de autenticación hay que coger uno u otro
    if (videoliveNew.getDataStore().getTipoAut() == Constants.TIPOAUT_USERPWD) {
      // This extra 30 px is the password row. It moves that row to y = 65, the button to y = 110,
      // the result label to y = 145 and the window height to 180. Otherwise these are 35, 80, 115
      // and 150.
      lasttopbott = 30;
    } else {
      lasttopbott = 0;
    }
    
    setSize(310, 150 + lasttopbott);
    
    if ((videoliveNew.getDataStore().getTipoAut() == Constants.TIPOAUT_USERPWD) || (videoliveNew.getDataStore().getTipoAut() == Constants.TIPOAUT_USER)) {
      String msg = Loc.getLocalizedString(32865);
      userLabel = new JLabel(msg);
      userLabel.setOpaque(false);
      userLabel.setFont(Constants.MSG_FONT);
      userLabel.setForeground(Constants.BG_COLOR);
      int wLabel = userLabel.getFontMetrics(Constants.MSG_FONT).stringWidth(msg);
      userLabel.setBounds(15, heightbott, wLabel, 20);
      add(userLabel);

      // // Cuadro Texto Usuario
      userField = new JTextField();
      userField.setBorder(BorderFactory.createEmptyBorder());
      userField.setOpaque(false);
      userField.setForeground(Constants.TEXT_COLOR);
      userField.setFont(Constants.TEXT_FONT);
      userField.setName("userTextField");
      userField.addKeyListener(this);
      add(userField);

      // // Aqui si tipoLogin es Password hay que crear cuadro <Password>
      msg = Loc.getLocalizedString(32866);
      // In both user modes the user field is placed from the width of the password caption, not
      // its own caption. This keeps the user field at the same x whether or not a password row
      // exists.
      wLabelDefault = userLabel.getFontMetrics(Constants.MSG_FONT).stringWidth(msg);

      if (videoliveNew.getDataStore().getTipoAut() == Constants.TIPOAUT_USERPWD)
      {
        pwdLabel = new JLabel(msg);
        pwdLabel.setOpaque(false);
        pwdLabel.setFont(Constants.MSG_FONT);
        pwdLabel.setForeground(Constants.BG_COLOR);
        pwdLabel.setBounds(15, lasttopbott + heightbott, wLabelDefault, 20);
        add(pwdLabel);

        // // Cuadro Password
        pwdField = new JPasswordField();
        pwdField.setBorder(BorderFactory.createEmptyBorder());
        pwdField.setOpaque(false);
        pwdField.setForeground(Constants.TEXT_COLOR);
        pwdField.setFont(Constants.TEXT_FONT);
        pwdField.setName("passwordTextField");
        pwdField.setEchoChar('*');
        pwdField.addKeyListener(this);
        // The password field shares the user field's x, 25 + wLabelDefault + the left cap width.
        // With a 70 px label and a 10 px cap, both fields start at x = 105, so the two rows line
        // up.
        pwdField.setBounds(25 + wLabelDefault + Constants.LEFT_BG_TEXT.getWidth(null), lasttopbott + heightbott, 150, 23);
        add(pwdField);
      }
      userField.setBounds(25 + wLabelDefault + Constants.LEFT_BG_TEXT.getWidth(null), heightbott, 150, 23);
    }

    // // Aqui hay si es TICKET Hay que crear Un Cuadro Texto <Ticket>
    else if (videoliveNew.getDataStore().getTipoAut() == Constants.TIPOAUT_TICKET)
    {
      String msg = Loc.getLocalizedString(32872);
      ticketLabel = new JLabel(msg); // TAMBIEN UNA ETIQUETA
      ticketLabel.setOpaque(false);
      ticketLabel.setFont(Constants.MSG_FONT);
      ticketLabel.setForeground(Constants.BG_COLOR);
      wLabelDefault = ticketLabel.getFontMetrics(Constants.MSG_FONT).stringWidth(msg);
      ticketLabel.setBounds(15, heightbott, wLabelDefault, 20);
      add(ticketLabel);

      // // Cuadro Ticket
      ticketField = new JTextField();
      ticketField.setBorder(BorderFactory.createEmptyBorder());
      ticketField.setOpaque(false);
      ticketField.setForeground(Constants.TEXT_COLOR);
      ticketField.setFont(Constants.TEXT_FONT);
      ticketField.setName("ticketTextField");
      ticketField.addKeyListener(this);
      ticketField.setBounds(25 + wLabelDefault + Constants.LEFT_BG_TEXT.getWidth(null), heightbott, 150, 23);
      add(ticketField);
    }

    // // Botón Login
    sendLogin = new JButton(Constants.GENERIC_BUTTON);
    sendLogin.setRolloverIcon(Constants.GENERIC_BUTTON_OVER);
    sendLogin.setPressedIcon(Constants.GENERIC_BUTTON);
    sendLogin.setCursor(new Cursor(Cursor.HAND_CURSOR));
    sendLogin.setHorizontalTextPosition(SwingConstants.CENTER);
    sendLogin.setText(Loc.getLocalizedString(32871));
    sendLogin.setForeground(Constants.BG_COLOR);
    sendLogin.setBorder(BorderFactory.createEmptyBorder());
    sendLogin.setContentAreaFilled(false);
    sendLogin.setName("sendLogin");
    sendLogin.setFont(Constants.MSG_FONT);
    sendLogin.setVisible(true);
    sendLogin.setEnabled(true);
    sendLogin.addActionListener(this);
    sendLogin.setActionCommand("sendlogin");
    // 155 is half of the 310 px window width, so the button is centred horizontally.
    sendLogin.setBounds(155 - (Constants.GENERIC_BUTTON.getIconWidth() / 2), 80 + lasttopbott, Constants.GENERIC_BUTTON.getIconWidth(), Constants.GENERIC_BUTTON.getIconHeight());
    add(sendLogin);

    // // Etiqueta Resultado login
    resultLoginLabel = new JLabel();
    resultLoginLabel.setOpaque(false);
    resultLoginLabel.setFont(Constants.MSG_FONT);
    resultLoginLabel.setForeground(Constants.BG_COLOR);
    // The width depends on setSize having run first, so this is 310 - 30 = 280.
    resultLoginLabel.setBounds(15, sendLogin.getY() + heightbott, getWidth() - 30, 20);
    add(resultLoginLabel);
  }

  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    // The background pieces must use the same x formula as the fields in init(), or the fields and
    // their images drift apart. The left cap ends where the field starts.
    g.drawImage(Constants.LEFT_BG_TEXT, 25 + wLabelDefault, heightbott, this);
    if (pwdLabel != null) {
      g.drawImage(Constants.LEFT_BG_TEXT, 25 + wLabelDefault, lasttopbott + heightbott, this);
    }

    // // Fondo de los cuadros de texto.
    g.setClip(25 + wLabelDefault + Constants.LEFT_BG_TEXT.getWidth(null), heightbott, 180, 23);
    g.drawImage(Constants.BG_TEXT, 25 + wLabelDefault + Constants.LEFT_BG_TEXT.getWidth(null), heightbott, this);

    if (pwdLabel != null) {
      g.setClip(25 + wLabelDefault + Constants.LEFT_BG_TEXT.getWidth(null), lasttopbott + heightbott, 180, 23);
      g.drawImage(Constants.BG_TEXT, 25 + wLabelDefault + Constants.LEFT_BG_TEXT.getWidth(null), lasttopbott + heightbott, this);
      // The clip is cleared before the right caps are drawn, since they lie outside the 180 px
      // clip and would not appear.
      g.setClip(null);
      g.drawImage(Constants.RIGHT_BG_TEXT, 205 + wLabelDefault + Constants.LEFT_BG_TEXT.getWidth(null), lasttopbott + heightbott, this);
    } else {
      g.setClip(null);
    }
    g.drawImage(Constants.RIGHT_BG_TEXT, 205 + wLabelDefault + Constants.LEFT_BG_TEXT.getWidth(null), heightbott, this);
  }

  /**
   * This returns "" when there is no user field in this mode, and null when the field exists but
   * is blank or only spaces. Callers can tell the two cases apart.
   */
  public String getUser() {
    if (userField == null) {
      return "";
    }
    String user = userField.getText();
    if (user == null || user.trim().equals("")) {
      return null;
    }
    return user;
  }

  public String getTicket() {
    if (ticketField == null) {
      return "";
    }
    String ticket = ticketField.getText();
    if (ticket == null || ticket.trim().equals("")) {
      return null;
    }
    return ticket;
  }

  /**
   * A password of only spaces counts as empty, so it gives null.
   */
  public String getPassword() {
    if (pwdField == null) {
      return "";
    }
    String password = new String(pwdField.getPassword());
    if (password == null || password.trim().equals("")) {
      return null;
    }
    return password;
  }

  /**
   * Only one of these fields exists in a given mode, so at most one focus request is made.
   */
  public void setTextFieldFocus() {
    if (userField != null) {
      userField.requestFocus();
    }
    if (ticketField != null) {
      ticketField.requestFocus();
    }

  }

  /**
   * This re-enables exactly the widgets that checkLogin disabled and clears the entered values.
   * The message is shown in red.
   */
  public boolean setLoginError() {
    if (userField != null) {
      userField.setEnabled(true);
      if (pwdField != null) {
        pwdField.setEnabled(true);
      }
    } else if (ticketField != null) {
      ticketField.setEnabled(true);
    }
    sendLogin.setEnabled(true);

    if (userField != null) {
      userField.setText("");

      if (pwdField != null) {
        pwdField.setText("");
      }
      userField.requestFocus();
      // Only the two user modes set a message here. Any other mode that has a user field keeps the
      // previous text.
      if (videoliveNew.getDataStore().getTipoAut() == Constants.TIPOAUT_USER) {
        resultLoginLabel.setText(Loc.getLocalizedString(32875));
      } else if (videoliveNew.getDataStore().getTipoAut() == Constants.TIPOAUT_USERPWD) {
        resultLoginLabel.setText(Loc.getLocalizedString(32870));
      }
    } else {
      if (ticketField != null) {
        ticketField.setText("");
        ticketField.requestFocus();
      }
      resultLoginLabel.setText(Loc.getLocalizedString(32874));
    }
    resultLoginLabel.setVisible(false);
    resultLoginLabel.setForeground(Color.RED);
    resultLoginLabel.setVisible(true);

    return true;
  }

  /**
   * An empty textFieldName with forcecheck runs both checks. Only the branch whose field exists
   * for the current mode does anything.
   */
  private void checkLogin(String textFieldName, boolean forcecheck) {
    // Hacer una pequeña comprobación de los datos
    // introducidos.
    // Dependiendo de si se ha introducido nombre y passwd, se debe
    // continuar con el autentication
    // requests.
    // Si no se han introducidas se debe mostrar un aviso.

    // //Comprobacion de los cuadros User/Password
    if (((textFieldName.equals("userTextField")) || (textFieldName.equals("passwordTextField")) || forcecheck) && (userField != null)) {
      String tempUser = userField.getText().trim();
      // This stays null when there is no password field, so in the user-only mode only the user
      // name is required.
      String tempPassword = null;
      if (pwdField != null) {
        tempPassword = new String(pwdField.getPassword()).trim();
      }
      if (tempUser.equals("") || (tempPassword != null && tempPassword.equals(""))) {
        if (videoliveNew.getDataStore().getTipoAut() == Constants.TIPOAUT_USER) {
          if (tempUser.equals("")) {
            resultLoginLabel.setText(Loc.getLocalizedString(32867));
          }
        } else if (videoliveNew.getDataStore().getTipoAut() == Constants.TIPOAUT_USERPWD) {
          resultLoginLabel.setText(tempUser.equals("") ? Loc.getLocalizedString(32867) : Loc.getLocalizedString(32868));

        }
        resultLoginLabel.setForeground(Color.RED);
        resultLoginLabel.setVisible(true);
        if (tempUser.equals("")) {
          userField.requestFocus();
        } else {
          if (pwdField != null) {
            pwdField.requestFocus();
          }
        }
      } else {
        // Deactivate fields
        userField.setEnabled(false);
        if (pwdField != null) {
          pwdField.setEnabled(false);
        }
        sendLogin.setEnabled(false);
        // Show checking message
        resultLoginLabel.setText(Loc.getLocalizedString(32869));
        resultLoginLabel.setVisible(true);
        // Here send request
        videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_LOGIN_USERANDPASSWORDREADY);
      }
    }
    // Comprobacion del cuadro Ticket
    if (((textFieldName.equals("ticketTextField")) || forcecheck) && (ticketField != null)) {
      String tempTicket = ticketField.getText().trim();
      if (tempTicket.equals("")) {
        resultLoginLabel.setText(Loc.getLocalizedString(32873));
        resultLoginLabel.setForeground(Color.RED);
        resultLoginLabel.setVisible(true);
        if (tempTicket.equals("")) {
          ticketField.requestFocus();
        }
      } else {
        ticketField.setEnabled(false);
        sendLogin.setEnabled(false);
        // Show checking message
        resultLoginLabel.setText(Loc.getLocalizedString(32869));
        resultLoginLabel.setVisible(true);
        videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_LOGIN_TICKETREADY);
      }
    }
  }

  public void keyPressed(KeyEvent event) {
    // JPasswordField is a JTextField subclass, so Enter in the password box also reaches
    // checkLogin, under the name "passwordTextField".
    if ((event.getKeyCode() == KeyEvent.VK_ENTER) && event.getSource() instanceof JTextField) {
      String textFieldName = ((JTextField) event.getSource()).getName();
      checkLogin(textFieldName, false);
    }
  }

  public void keyReleased(KeyEvent event) {
  }

  public void keyTyped(KeyEvent event) {
  }

  public void actionPerformed(ActionEvent event) {
    String c = event.getActionCommand();
    if (c.equals("sendlogin")) {
      checkLogin("", true);
    }
  }
}
