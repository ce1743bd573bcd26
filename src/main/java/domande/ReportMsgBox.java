/*
 * Builds a scrollable summary of the interactive questions already shown to the user, writing
 * everything into one styled text pane once, during construction. For each InteractiveMsgBox
 * flagged as seen it appends the title, the question text, an ok or ko icon when isRispostaDaCheck
 * holds, the given answer or a placeholder, and the correct answer after a wrong one.
 * scriviStringa and disegnaImmagine always append at the end of the document, so call order is
 * display order. A count label and a close button sit below the pane.
 */
package domande;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import videolive.Loc;
import videolive.VideoliveNew;

public class ReportMsgBox extends GenericMessageBox {

	private static final long serialVersionUID = -4547988779477840949L;
	
	private final int W_REPORT_BOX = 400;
	private final int H_REPORT_BOX_MAX = 500;
	private final int FIXED_PIXEL_H = 200; // pixel aggiuntivi all'altezza (esclusi i componenti di altezze fissa (es. titolo e button)
	private final int LABEL_RES_HEIGHT = 30; // altezza label con numero di risposte
	
	private Vector<InteractiveMsgBox> interactiveBoxes = null;
	private JScrollPane resultPane = null;
	private JLabel nRispOk = null;
	private JTextPane container = null;
	private ImageIcon okImage = null;
	private ImageIcon koImage = null;
	private ImageIcon divisore = null;
	
	
	public ReportMsgBox(Vector<InteractiveMsgBox> interactiveBoxes,  VideoliveNew f) {
		super(f);
		setVisible(false);
		this.interactiveBoxes = interactiveBoxes;
		initGUI();
	}
	
	@Override
	protected void initGUI() {
				
		// 100 px per box in the list (seen or not) plus 200 fixed, capped at 500: two boxes give
		// 400, three give exactly 500, four would give 600 and are capped to 500.
		int hReport = 100 * interactiveBoxes.size();
		hReport = hReport + FIXED_PIXEL_H > H_REPORT_BOX_MAX ? H_REPORT_BOX_MAX : hReport + FIXED_PIXEL_H;
		int resultPaneW = W_REPORT_BOX - 50;
		// Centres the 350 px pane width, not the 400 px box width, within the player.
		int x = (videoliveNew.getWidth() - resultPaneW) / 2;
		int nRispCorrette = 0; // numero di domande con risposta corretta
	
		setBounds(x, 10, W_REPORT_BOX, hReport);
		titolo = "Report";
		
		container = new JTextPane();
		container.setEditable(false);
		container.setOpaque(true);
		container.setBackground(Color.WHITE);
		
		// immagine in base al risultato della risposta (1° flag di interactive)
		okImage = getImageFromJar("/images/ok.gif");
		koImage = getImageFromJar("/images/ko.gif");
		divisore = getImageFromJar("/images/divisore.gif");
		
		// calcolo i caratteri da prima del divisore
		int spaziDivisore = (resultPaneW - divisore.getIconWidth()) / 2;
		int wChar = getWString(MSG_FONT, " ");
		spaziDivisore = spaziDivisore / wChar;
		
		StringBuffer spaziDiv = new StringBuffer();
		for(int i = 0; i < spaziDivisore; i++){
			spaziDiv.append(" ");
		}

		setOpaque(false);
		setLayout(null);
		
		// ricostruisco il testo da visualizzare in base alle domande processate in sequenza
		int numdomande=0;
		// Walks the list in order, so the report follows the order of the questions.
		for(int  i = 0; i < interactiveBoxes.size(); i++){
			
			InteractiveMsgBox iMsgBox = interactiveBoxes.get(i);
			// stampo solo se la domanda è stata mostrata
			if (iMsgBox.isGiavista()){
				
				// titolo
				scriviStringa(container, SUBTITLE_FONT, Color.BLACK, iMsgBox.titolo + "\n");
	
				// domanda
				scriviStringa(container, MSG_FONT, Color.BLACK, iMsgBox.domanda + "\n");
				
				// immagine (corretta o meno
				if (iMsgBox.isRispostaDaCheck()){
					// Only seen, checked questions count toward the total shown in the label.
					numdomande++;
					if (iMsgBox.isCorretta()){
						nRispCorrette++;
						disegnaImmagine(container, okImage);
					} else {
						disegnaImmagine(container, koImage);
					}
				}
				
				// prefisso della risposta
				scriviStringa(container, MSG_FONT, Color.BLACK, Loc.getS(33107)  + ":  ");
				
				// risposta data
				if (iMsgBox.rispostaUtente != null && iMsgBox.rispostaUtente.length() != 0) {
					scriviStringa(container, MSG_FONT, Color.BLACK, iMsgBox.rispostaUtente + "\n");
				} else {
					scriviStringa(container, MSG_FONT, Color.BLACK, Loc.getS(33108) + "\n");
				}
					
				// se ho sbagliato la risposta scrivo anche quella corretta
				if (iMsgBox.isRispostaDaCheck() && !iMsgBox.isCorretta()) {
					scriviStringa(container, SUBTITLE_FONT, Color.BLACK, "       " + Loc.getS(33102) + iMsgBox.risposta + "\n");
				} 
				// The divider follows a seen question unless it is the last list index, so an
				// unseen last entry leaves a divider after the last seen one.
				if(i < interactiveBoxes.size() - 1){
					scriviStringa(container, MSG_FONT, Color.BLACK, spaziDiv.toString());
					disegnaImmagine(container, divisore);
					scriviStringa(container, SUBTITLE_FONT, Color.BLACK, "\n\n");
				}
				// Flags the question so callers can tell it has already appeared in a report.
				iMsgBox.setMostrataInReport(true);
			}
		}
		
		resultPane = new JScrollPane(container,  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Pane height is the box height minus the title band and the bottom row: a 400 px box
		// gives 400-10-30-20-30 = 310.
		resultPane.setBounds(20, 10 + getHString(TITLE_FONT) + 10, resultPaneW, getHeight() - 10 - LABEL_RES_HEIGHT - 20 - 30);
		add(resultPane);
		
		JButton chiudi = new JButton("Chiudi");
		chiudi.setFont(MSG_FONT);
		int xButt = (int)resultPane.getBounds().getMaxX() - 60;
		chiudi.setBounds(xButt, (int)resultPane.getBounds().getMaxY() + 10 , 60, 20);
		chiudi.setActionCommand("chiudi");
		chiudi.setBorder(BorderFactory.createRaisedBevelBorder());
		chiudi.addActionListener(this);
		add(chiudi);
		
		// JLabel con il numero di risposte corrette
		if (nRispCorrette == 1){
			nRispOk = new JLabel(nRispCorrette + " " + Loc.getS(33103) + " " + numdomande + ".");
		} else {
			nRispOk = new JLabel(nRispCorrette + " " + Loc.getS(33104) + " " + numdomande + ".");
		}
		
		nRispOk.setBounds((int)resultPane.getBounds().getMinX(), (int)resultPane.getBounds().getMaxY() + 10, (int)resultPane.getBounds().getWidth() - 50 - 30 , 20);
		nRispOk.setFont(SUBTITLE_FONT);
		add(nRispOk);
	}
	
	/**
	 * Counts checked questions across the whole list, including ones never shown.
	 */
	private int getNumDomande() {
		int domande = 0;
		for(int  i = 0; i < interactiveBoxes.size(); i++){
			InteractiveMsgBox iMsgBox = interactiveBoxes.get(i);
			if(iMsgBox.isRispostaDaCheck()){
				domande++;
			}
		}
		return domande;
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Only the close button is wired here, so any action hides the panel and marks it ended.
		setVisible(false);
		ended = true;
	}
	
	/**
	 * Copies only the font's bold and italic bits, size and colour, not its family.
	 */
	private void scriviStringa(JTextPane jtp, Font font, Color c, String stringa) {
		
	SimpleAttributeSet set = new SimpleAttributeSet();
	StyleConstants.setItalic(set, (font.getStyle() & Font.ITALIC) != 0);
	StyleConstants.setBold(set, (font.getStyle() & Font.BOLD) != 0);
	StyleConstants.setFontSize(set, font.getSize());
	StyleConstants.setForeground(set, c);
	StyledDocument doc = jtp.getStyledDocument();
		try {
			doc.insertString(doc.getLength(), stringa, set);
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
	}
	
	private void disegnaImmagine(JTextPane jtp, ImageIcon image) {
		
		StyledDocument doc = jtp.getStyledDocument();
		// The inserted characters carry the icon attribute, so the pane draws the icon in their
		// place, yet they still add to the document length.
		Style style = doc.addStyle("Image", null);
		StyleConstants.setIcon(style, image);
		try {
			doc.insertString(doc.getLength(), "ignored text", style);
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
	}
}
