/*
 * A rating dialog with five radio buttons in one ButtonGroup, stacked 22 px apart, each beside a
 * StarsPanel row. The top button is one star and the bottom one is five. The fifth button starts
 * selected. The send and cancel buttons share actionPerformed, which tells them apart by action
 * command and reports to the player through processStatus. getRating turns the selection into a
 * number.
 */
package components;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import videolive.Constants;
import videolive.Loc;
import videolive.VideoliveNew;

public class Rate extends InteractiveWindow implements ActionListener {

    private static final long serialVersionUID = 7878134233905295232L;
   
    private ButtonGroup checkboxGroup = null;
    /**
     * Starts true and becomes false only after the send button is pressed.
     */
    private boolean showRatePanelAtEnd = true;
    // obbligatorio siano reperibile da altri oggetti e/o eventi
    private JRadioButton first = null;
    private JRadioButton second = null;
    private JRadioButton third = null;
    private JRadioButton fourth = null;
    private JRadioButton fifth = null;
    
    public Rate(VideoliveNew videoliveNew) {
        super(Loc.getLocalizedString(32928), videoliveNew);
        init();
        initBackground();
    }
    
    private void init() {
        JButton sendRate;
        JButton cancelRate;
        StarsPanel fiveStars;
        StarsPanel fourStars;
        StarsPanel threeStars;
        StarsPanel twoStars;
        StarsPanel oneStar;
        
        ImageIcon radioIcon;
        ImageIcon radioSelIcon;
        
        setShowRatePanelAtEnd(true);
        
        radioIcon = new ImageIcon(this.getClass().getResource("/images/radio.png"));
        radioSelIcon = new ImageIcon(this.getClass().getResource("/images/radioSelected.png"));               
        
        // The size must be set before the star rows, because their width is taken from getWidth():
        // 280 - 70 = 210.
        setSize(280, 200);
        
        checkboxGroup = new ButtonGroup();
        
        first = new JRadioButton(radioIcon);                
        first.setSelectedIcon(radioSelIcon);                                
        checkboxGroup.add(first);
        first.setName("firstCheck");
        first.setOpaque(false);
        first.setSelected(false);
        first.setBorder(BorderFactory.createEmptyBorder());        
        add(first);
        // The buttons sit at y 40, 62, 84, 106 and 128, all at x 30.
        first.setBounds(30, 40, 14, 14);                     
        
        second = new JRadioButton(radioIcon);
        second.setSelectedIcon(radioSelIcon);                                
        checkboxGroup.add(second);
        second.setName("secondCheck");       
        second.setOpaque(false);
        second.setBorder(BorderFactory.createEmptyBorder());    
        second.setSelected(false);
        add(second);                  
        second.setBounds(30, first.getY() + 22, 14, 14);
        
        third = new JRadioButton(radioIcon);
        third.setSelectedIcon(radioSelIcon);                                
        checkboxGroup.add(third);
        third.setName("thirdCheck");
        third.setOpaque(false);
        third.setBorder(BorderFactory.createEmptyBorder());    
        third.setSelected(false);
        add(third);
        third.setBounds(30, second.getY() + 22, 14, 14);
        
        fourth = new JRadioButton(radioIcon);
        fourth.setSelectedIcon(radioSelIcon);                                
        checkboxGroup.add(fourth);
        fourth.setName("fourthCheck");      
        fourth.setOpaque(false);
        fourth.setBorder(BorderFactory.createEmptyBorder());    
        fourth.setSelected(false);
        add(fourth);                  
        fourth.setBounds(30, third.getY() + 22, 14, 14);
        
        fifth = new JRadioButton(radioIcon);
        fifth.setSelectedIcon(radioSelIcon);                                        
        checkboxGroup.add(fifth);
        fifth.setName("fifthCheck"); 
        fifth.setOpaque(false);
        fifth.setBorder(BorderFactory.createEmptyBorder());    
        // Preselected, so getRating returns 5 until the user picks another button.
        fifth.setSelected(true);
        add(fifth);               
        fifth.setBounds(30, fourth.getY() + 22, 14, 14);
        
        // Each row shows five stars in total, light first and then dark, so the arguments always
        // add up to five.
        fiveStars = new StarsPanel(5, 0);
        fiveStars.setName("fiveStars");
        fiveStars.setLayout(null); 
        fiveStars.setVisible(true);
        fiveStars.setFocusable(false); 
        add(fiveStars);
        // Placed 1 px below the matching button's y, so each star row lines up with its button:
        // this one at y 129, beside fifth.
        fiveStars.setBounds(60, fifth.getY() + 1, this.getWidth() - 70, 20);
        
        fourStars = new StarsPanel(4, 1);
        fourStars.setName("fourStars");
        fourStars.setLayout(null); 
        fourStars.setVisible(true);
        fourStars.setFocusable(false); 
        add(fourStars);
        fourStars.setBounds(60, fourth.getY() + 1, this.getWidth() - 70, 20);
        
        threeStars = new StarsPanel(3, 2);
        threeStars.setName("threeStars");
        threeStars.setLayout(null); 
        threeStars.setVisible(true);
        threeStars.setFocusable(false); 
        add(threeStars);
        threeStars.setBounds(60, third.getY() + 1, this.getWidth() - 70, 20);
        
        twoStars = new StarsPanel(2, 3);
        twoStars.setName("twoStars");
        twoStars.setLayout(null); 
        twoStars.setVisible(true);
        twoStars.setFocusable(false); 
        add(twoStars);
        twoStars.setBounds(60, second.getY() + 1, this.getWidth() - 70, 20);

        oneStar = new StarsPanel(1, 4);
        oneStar.setName("oneStar");
        oneStar.setLayout(null); 
        oneStar.setVisible(true);
        oneStar.setFocusable(false); 
        add(oneStar);
        oneStar.setBounds(60, first.getY() + 1, this.getWidth() - 70, 20);
                        
        // Both buttons are at y 158 (fifth's y plus 30). Send sits 15 px from the left edge and
        // cancel 15 px from the right.
        sendRate = new JButton(Constants.GENERIC_BUTTON);                                
        sendRate.setRolloverIcon(Constants.GENERIC_BUTTON_OVER);
        sendRate.setPressedIcon(Constants.GENERIC_BUTTON);        
        sendRate.setCursor(new Cursor(Cursor.HAND_CURSOR));     
        sendRate.setHorizontalTextPosition(SwingConstants.CENTER);        
        sendRate.setText(Loc.getLocalizedString(32929));
        sendRate.setForeground(Constants.BG_COLOR); 
        sendRate.setBorder(BorderFactory.createEmptyBorder());                 
        sendRate.setContentAreaFilled(false); 
        sendRate.setName("cancelRate");               
        sendRate.setFont(Constants.MSG_FONT);
        sendRate.setVisible(true);
        sendRate.setEnabled(true);
        sendRate.addActionListener(this);
        // actionPerformed tells the two buttons apart by this action command.
        sendRate.setActionCommand("sendrate");
        add(sendRate);
        sendRate.setBounds(15, fifth.getY() + 30, Constants.GENERIC_BUTTON.getIconWidth(),
                Constants.GENERIC_BUTTON.getIconHeight());
        
        cancelRate = new JButton(Constants.GENERIC_BUTTON);        
        cancelRate.setRolloverIcon(Constants.GENERIC_BUTTON_OVER);
        cancelRate.setPressedIcon(Constants.GENERIC_BUTTON);        
        cancelRate.setCursor(new Cursor(Cursor.HAND_CURSOR));     
        cancelRate.setHorizontalTextPosition(SwingConstants.CENTER);        
        cancelRate.setText(Loc.getLocalizedString(32930));
        cancelRate.setForeground(Constants.BG_COLOR); 
        cancelRate.setBorder(BorderFactory.createEmptyBorder());                 
        cancelRate.setContentAreaFilled(false); 
        cancelRate.setName("cancelRate");               
        cancelRate.setFont(Constants.MSG_FONT);
        cancelRate.setVisible(true);
        cancelRate.setEnabled(true);
        cancelRate.addActionListener(this);
        cancelRate.setActionCommand("cancelrate");        
        add(cancelRate);         
        cancelRate.setBounds(this.getWidth() - 15  - Constants.GENERIC_BUTTON.getIconWidth(), fifth.getY() + 30, Constants.GENERIC_BUTTON.getIconWidth(),
                Constants.GENERIC_BUTTON.getIconHeight());       
    }
    
    /**
     * Checks from five stars down and returns -1 when no button is selected.
     */
    public int getRating() {
        if (fifth.isSelected())
            return 5;
        
        if (fourth.isSelected())
            return 4;
        
        if (third.isSelected())
            return 3;
        
        if (second.isSelected())
            return 2;
        
        if (first.isSelected())
            return 1;      
        
        return -1;
    }
    
    public void setRadioButtonFocus() {
        first.requestFocus();
    }
    
    private void setShowRatePanelAtEnd(boolean showRatePanelAtEnd) {
        this.showRatePanelAtEnd = showRatePanelAtEnd;
    }
    
    public boolean isShowRatePanelAtEnd() {
        return this.showRatePanelAtEnd;
    }
    
    /**
     * Send clears the end-of-session flag and then notifies the player; cancel only notifies, so
     * the flag stays true. Any other command is ignored.
     */
    public void actionPerformed(ActionEvent ae) {
        if (ae.getActionCommand().equals("sendrate")) {
            setShowRatePanelAtEnd(false);
            videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_RATE_COMMANDSEND);
        } else if (ae.getActionCommand().equals("cancelrate")) {
            videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_RATE_COMMANDCLOSE);
        }
    }
    
}
