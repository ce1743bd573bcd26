package domande;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import utilita.Utils;

import videolive.Constants;
import videolive.Loc;
import videolive.VideoliveNew;

/**
 * A question box built from one message's tagged parameters. The question type decides which
 * answer controls appear below the text. Answering or timing out closes the box and fires the
 * matching command events.
 */
public class InteractiveMsgBox extends GenericMessageBox implements KeyListener {

	private static final long serialVersionUID = -2172464349127846149L;

	private final int H_JTEXTAREA_LINE = 12; 

	private final int W_MESSAGE_BOX = 420;
	private final int H_MESSAGE_BOX = 250;

	// proprietà delle domande interattive
	private int id = -1; // id della domanda;
	private long timepack = -1; // tempo del pacchetto della domanda
	private int tipo = 0; 
	private int buttonAnnulla = 0; // flag attivazione bottone "annulla"
	private int eseguiReport = 0; // flag attivazione report di fine contenuti correlati
	/**
	 * Counted down in whole seconds: 5000 shows 5 ticks and 1500 shows 1. Anything below 1000, or
	 * negative, closes the box as soon as the countdown starts. Zero means no countdown label at
	 * all.
	 */
	private int timeout = 0; // timeout (ms) dopo il quale la domanda viene chiusa

	/**
	 * Added to startYComponents at the bottom and subtracted again when placing Ok and Annulla, so
	 * the buttons sit 20 pixels below the last row of controls.
	 */
	private int scostamYfondo = 45; // valore usato per posizionare i componenti dopo la JTextArea

	// flag importanti
	private boolean giavista = false; // la domanda è già stata mostrata
	private boolean harisposto = false; // ha già ricevuto una risposta

	private String cmd = "";
	private int startYComponents = 0;
	private String opzioni = null;
	private String domandaAggiustata = null;

	private JLabel timeoutLabel = null;
	private JTextArea textArea = null;
	private JButton ok = null;
	private JButton annulla = null;
	private JTextField textField = null;
	// vettore contenente i riferimenti ai componenti Option presenti (usato per impostare/leggere le risposte)
	private Vector optionVector = null;

	private boolean mostrataInReport = false; // la domanda è stata mostrata nel report

	// tag delle domande nel file XML
	private final String XML_INIZIO_TITOLO = "<TITOLO>";
	private final String XML_FINE_TITOLO = "</TITOLO>";
	private final String XML_INIZIO_DESCRIZIONE = "<DESCRIZIONE>";
	private final String XML_FINE_DESCRIZIONE = "</DESCRIZIONE>";
	private final String XML_INIZIO_RISULTATO = "<RISULTATO>";
	private final String XML_FINE_RISULTATO = "</RISULTATO>";
	private final String XML_INIZIO_OPZIONI = "<OPZIONI>";
	private final String XML_FINE_OPZIONI = "</OPZIONI>";
	private final String XML_INIZIO_BUTANNULLA = "<BUTANNULLA>";
	private final String XML_FINE_BUTANNULLA = "</BUTANNULLA>";
	private final String XML_INIZIO_REPORT = "<REPORT>";
	private final String XML_FINE_REPORT = "</REPORT>";
	private final String XML_INIZIO_TIMEOUT = "<TIMEOUT>";
	private final String XML_FINE_TIMEOUT = "</TIMEOUT>";
	private final String XML_INIZIO_CMD = "<COMMAND>";
	private final String XML_FINE_CMD = "</COMMAND>";
	private final String XML_ID_ATTRIBUTE = "ID=\"";

	// eventi delle domande e loro comandi
	private final String XML_EVENTO_ONSHOW = "ONSHOW";
	private final String XML_EVENTO_ONCLOSE = "ONCLOSE";
	private final String XML_EVENTO_ONOK = "ONOK";
	private final String XML_EVENTO_ONYES = "ONYES";
	private final String XML_EVENTO_ONNO = "ONNO";
	private final String XML_EVENTO_ONBADRESPONSE = "ONBADRESPONSE";
	private final String XML_EVENTO_ONRIGHTRESPONSE = "ONRIGHTRESPONSE";
	
	// tipi di comandi permessi
	private final String XML_COMMAND_URL = "URL:";
	private final String XML_COMMAND_JAVASCRIPT = "JAVASCRIPT:";
	private final String XML_COMMAND_STOP = "COMMAND:STOP";
	private final String XML_COMMAND_SEEK = "COMMAND:SEEK:";
		
	private Thread threadtimer;
	
	private DomandaEventi domandaEventi;

	public InteractiveMsgBox(long timep, String params, VideoliveNew f) {
		super(f);

		threadtimer = null;
		f.getDataStore().setEscidaLoop(false); //Reset della variabile d'uscita dal loop del player
		setVisible(false);

		// The box needs its 420 width here because initGUI derives the text area width from
		// getWidth() (420 - 50 = 370). The centring uses this first size even though initGUI
		// resizes the box later.
		setBounds((f.getResX() - W_MESSAGE_BOX) / 2, (f.getResY() - H_MESSAGE_BOX) / 2, W_MESSAGE_BOX,
				H_MESSAGE_BOX);

		timepack = timep;

		// estraggo i parametri del messaggio
		parseParams(params);

		// Runs after parseParams, since the layout depends on the adjusted text, the type, the
		// Annulla flag and the timeout.
		initGUI();
	}

	public long getTimePack() {
		return timepack;
	}

	/**
	 * Every tag falls back to a default when missing: the id to -1 and the other numbers to 0.
	 */
	private void parseParams(String params) {

		// estraggo l'attributo ID
		id = Utils.strToIntConDefault(Utils.estraiValoreTag(params, "<MESSAGGIO " + XML_ID_ATTRIBUTE, "\">"), -1);

		// Without a valid ID nothing else is read. The type stays 0, the texts stay null and no
		// DomandaEventi is created.
		if (id == -1) return;

		// estraggo il tipo
		tipo = Utils.strToIntConDefault(Utils.estraiValoreTag(params, "<TIPO>", "</TIPO>"), 0);

		// titolo
		titolo = Utils.estraiValoreTag(params, XML_INIZIO_TITOLO, XML_FINE_TITOLO);

		// descrizione
		domanda = Utils.estraiValoreTag(params, XML_INIZIO_DESCRIZIONE, XML_FINE_DESCRIZIONE);
		// Computed here because initGUI uses it both as the displayed text and for counting lines.
		domandaAggiustata = getAdjustedText(domanda);

		// risultato
		risposta = Utils.estraiValoreTag(params, XML_INIZIO_RISULTATO, XML_FINE_RISULTATO);

		// opzioni
		opzioni = Utils.estraiValoreTag(params, XML_INIZIO_OPZIONI, XML_FINE_OPZIONI);

		// Button Annulla
		buttonAnnulla = Utils.strToIntConDefault(Utils.estraiValoreTag(params, XML_INIZIO_BUTANNULLA, XML_FINE_BUTANNULLA), 0);

		// Report
		eseguiReport = Utils.strToIntConDefault(Utils.estraiValoreTag(params, XML_INIZIO_REPORT, XML_FINE_REPORT), 0);

		// Timeout
		timeout = Utils.strToIntConDefault(Utils.estraiValoreTag(params, XML_INIZIO_TIMEOUT, XML_FINE_TIMEOUT), 0);
		
		//COMMAND
		cmd = Utils.estraiValoreTag(params, XML_INIZIO_CMD, XML_FINE_CMD);
		domandaEventi = new DomandaEventi(cmd, videoliveNew);
	}

	@Override
	protected void initGUI() {

		setOpaque(false);
		setLayout(null);
		// aggiungo il keyListener
		addKeyListener(this);

		// textarea con la domanda
		textArea = new JTextArea();
		textArea.setFont(MSG_FONT);
		textArea.setEditable(false);
		textArea.setOpaque(false);
		// Height is 12 pixels per line of adjusted text plus one spare line, so two lines give 36.
		// Width is 370 for the initial 420-wide box.
		textArea.setBounds(20, 10 + getHString(TITLE_FONT) + 10, getWidth() - 10 - 20 - 20, H_JTEXTAREA_LINE * getNDescriptionLines());
		textArea.setText(domandaAggiustata);

		add(textArea);

		// punto di inserimento dei componenti: dopo il testo della domanda
		startYComponents = (int)textArea.getBounds().getMaxY() + 10;

		// aggiungo i componenti in base al tipo di domanda
		addFormComponents();

		// la larghezza del messaggio dipende dal button annulla
		int wMsgBox = buttonAnnulla == 1 ? W_MESSAGE_BOX + 100 : W_MESSAGE_BOX;

		// l'altezza è data dal tipo di domanda
		int hMsgBox = startYComponents;

		// Size must be set before the buttons are added, because addOkAnnullaButtons reads
		// getWidth(). Ok lands at x 325 either way (520 - 195 or 420 - 95).
		setSize(wMsgBox, hMsgBox);

		// aggiungo i button Ok e Annulla
		addOkAnnullaButtons();

		// se ho allargato il messaggio devo anche spostare i bottoni Ok e Annulla
		if (wMsgBox != W_MESSAGE_BOX) {
			if (annulla != null){
				// Annulla is first placed at 390 - 100 = 290, relative to the text area. It only
				// reaches 390 after this shift inside the 520-wide box.
				annulla.setLocation(annulla.getX() + 100, annulla.getY());
			}
			// allargo anche l'etichetta del timeout e il campo di testo
			if (timeoutLabel != null){
				timeoutLabel.setSize(timeoutLabel.getWidth() + 100, timeoutLabel.getHeight());
			}
			if (textField != null){
				textField.setSize(textField.getWidth() + 100, textField.getHeight());
			}
		}
	}

	/**
	 * Each add method places its controls at startYComponents and advances it by 20 per row. An
	 * unlisted type adds no answer controls.
	 */
	private void addFormComponents() {

		// in base al tipo della domanda attivo/disattivo alcuni componenti
		switch (tipo) {
		case Constants.MT_NONE:
			break;
		case Constants.MT_SINO:
			optionVector = new Vector();
			addSiNoComponents();
			break;
		case Constants.MT_VALORE:
			addValoreComponents();
			break;
		case Constants.MT_OPTION:
			optionVector = new Vector();
			addOptionComponents();
			break;
		}

		// aggiungo l'etichetta del timeout
		if (timeout != 0){
			addTimeout();
		}

		// aggiorno lo startPoint a fine pagina
		startYComponents += scostamYfondo + 20;

		return;
	}

	// componenti per le domande, tipici, opzioni e domande chiuse
	private void addOptionComponents() {

		// le opzioni sono separate dal carattere |
		StringTokenizer stok = new StringTokenizer(opzioni, "|", false);

		// i componenti sono RadioButton
		ButtonGroup bg = new ButtonGroup();

		// le JRadioButton si estendono su tutto il MSGBOX
		int startXComponents = textArea.getX() + 10;
		int wArea = (int)textArea.getBounds().getWidth();

		// calcolo la larghezza delle JRadioButton in base al fatto che abbia il button "annulla" o no
		int wRadBut = buttonAnnulla == 1 ? wArea - 160 : wArea - 60;

		// StringTokenizer skips empty entries between separators, so "a||b" gives two buttons.
		while(stok.hasMoreTokens()){
			JRadioButton radBut = new JRadioButton(stok.nextToken());
			radBut.setFont(MSG_FONT);
			radBut.setOpaque(false);
			radBut.setBounds(startXComponents, startYComponents, wRadBut, 18);
			radBut.addKeyListener(this);
			add(radBut);
			bg.add(radBut);
			// salvo il bottone
			optionVector.add(radBut);
			// aggiorno la posizione di partenza del prossimo componente
			startYComponents += 20;
		}
	}

	
	// componenti per le domande chiuse (si/no)
	private void addSiNoComponents() {

		// le JRadioButton si estendono su tutto il MSGBOX
		int startXComponents = textArea.getX() + 10;

		JRadioButton radButSi = new JRadioButton(Loc.getS(33100));
		radButSi.setFont(MSG_FONT);
		radButSi.setOpaque(false);
		radButSi.setBounds(startXComponents, startYComponents, 60, 14);
		radButSi.addKeyListener(this);
		add(radButSi);
		// salvo il bottone
		optionVector.add(radButSi);
		// aggiorno la posizione di partenza del prossimo componente
		startYComponents += 20;

		JRadioButton radButNo = new JRadioButton(Loc.getS(33101));
		radButNo.setFont(MSG_FONT);
		radButNo.setOpaque(false);
		radButNo.setBounds(startXComponents, startYComponents, 60, 14);
		radButNo.addKeyListener(this);
		add(radButNo);
		// salvo il bottone
		optionVector.add(radButNo);
		// aggiorno la posizione di partenza del prossimo componente
		startYComponents += 20;

		// Grouping makes the pair mutually exclusive. Neither button is preselected, so
		// checkRispostaOption can find none selected.
		ButtonGroup bg = new ButtonGroup();
		bg.add(radButNo);
		bg.add(radButSi);
	}

	
	private void addValoreComponents() {
		// il campo di testo si estende su tutto il MSGBOX
		int wArea = (int)textArea.getBounds().getWidth();

		// calcolo la larghezza del componente in base al fatto che abbia il button "annulla" o no
		int wTextField = buttonAnnulla == 1 ? wArea - 160 : wArea - 60;

		int startXComponents = textArea.getX();

		textField = new JTextField();
		textField.setFont(MSG_FONT);
		textField.setBounds(startXComponents, startYComponents, wTextField, 18);
		textField.addKeyListener(this);
		textField.requestFocusInWindow();
		add(textField);

		// aggiorno la posizione della prossima y disponibile
		startYComponents += 20;
	}

	private void addOkAnnullaButtons() {

		// calcolo la x del Button Ok
		int xOk = buttonAnnulla == 1 ? getWidth() - 195 : getWidth() - 95;

		// aggiungo il bottone ok
		ok = new JButton(Loc.getS(33109));
		ok.setFont(MSG_FONT);
		ok.setBounds(xOk, startYComponents - scostamYfondo, 70, 20);
		ok.setActionCommand("ok");
		ok.setBorder(BorderFactory.createRaisedBevelBorder());
		ok.addActionListener(this);
		ok.addKeyListener(this);
		add(ok);

		// in base alla présenza o meno del flag aggiungo il Bottone Annulla
		if (buttonAnnulla == 1) {
			addButtonAnnulla();
		}
	}

	private void addButtonAnnulla() {
		int maxAreaX = (int)textArea.getBounds().getMaxX(); 

		annulla = new JButton(Loc.getS(32947));
		annulla.setFont(MSG_FONT);
		annulla.setBounds(maxAreaX - 100, startYComponents - scostamYfondo, 100, 20);
		annulla.setActionCommand("annulla");
		annulla.setBorder(BorderFactory.createRaisedBevelBorder());
		annulla.addActionListener(this);
		annulla.addKeyListener(this);
		add(annulla);
	}


	private void addTimeout() {

		int wArea = (int)textArea.getBounds().getWidth();
		int startXComponents = textArea.getX();

		// calcolo la larghezza del componente in base al fatto che abbia il button "annulla" o no
		int wLabel = buttonAnnulla == 1 ? wArea - 160 : wArea - 60;

		timeoutLabel = new JLabel();
		timeoutLabel.setFont(MSG_FONT);
		timeoutLabel.setBounds(startXComponents, startYComponents, wLabel + 5, 20);

		add(timeoutLabel);
	}


	/**
	 * StringTokenizer ignores empty lines, so "a\n\nb" counts 2 tokens and returns 3.
	 */
	private int getNDescriptionLines(){
		StringTokenizer stok = new StringTokenizer(domandaAggiustata, "\n", false);
		return stok.countTokens() + 1;
	}


	/**
	 * MT_NONE and MT_MSGBOX clear the answer and fall through. They have no option vector, so the
	 * answer stays null and only ONOK fires below. An empty typed value is not null and fires no
	 * event.
	 */
	public void checkRisposta() {

		switch (tipo) {
		case Constants.MT_NONE:
		case Constants.MT_MSGBOX:
			rispostaUtente = null; // la risposta è SEMPRE errata
		case Constants.MT_SINO:
		case Constants.MT_OPTION:
			checkRispostaOption();
			setHaRisposto(true);
			break;
		case Constants.MT_VALORE:
			checkRispostaValore();
			setHaRisposto(true);
			break;
		default:
			rispostaUtente = null;
			break;
		}

		// The answer text is matched against the same localized labels used for radButSi, radButNo
		// and the Ok button. An option whose text equals one of them fires that event too.
		if(rispostaUtente != null){
			if (rispostaUtente.equals(Loc.getS(33100))){
				domandaEventi.ExecuteCmd(XML_EVENTO_ONYES);
			} else {
				if (rispostaUtente.equals(Loc.getS(33101))){
					domandaEventi.ExecuteCmd(XML_EVENTO_ONNO);
				} else {
					if(rispostaUtente.equals(Loc.getS(33109))){
						domandaEventi.ExecuteCmd(XML_EVENTO_ONOK);
					} 
				}
			}
		} else if (tipo == Constants.MT_NONE || tipo == Constants.MT_MSGBOX) {
			domandaEventi.ExecuteCmd(XML_EVENTO_ONOK); // messaggio informativo confermato
		}
	}


	/**
	 * Takes the first selected button. With none selected, rispostaUtente keeps whatever it held
	 * before.
	 */
	private void checkRispostaOption() {

		// le domande senza opzioni non hanno componenti da leggere
		if (optionVector == null) return;

		JRadioButton radBut = null;

		for (int i = 0; i < optionVector.size(); i++) {
			radBut = (JRadioButton)optionVector.get(i);
			if(radBut.isSelected()){
				rispostaUtente = radBut.getText();
				break;
			}
		}
	}

	public int getIdDomanda(){
		return id;
	}
	public int getTipo(){
		return tipo;
	}

	/**
	 * Option answers map to their 1-based position as a string (the second option gives "2"), or
	 * "" when no button text matches. Typed values are URL-encoded as UTF-8, so spaces become +.
	 */
	public String getIdByRisposta(String risposta){

		String idrisp = "";

		switch (tipo) {
		case Constants.MT_OPTION:
		case Constants.MT_SINO:
			JRadioButton radBut = null;
			for (int i = 0; i < optionVector.size(); i++) {
				radBut = (JRadioButton)optionVector.get(i);
				if(radBut.getText() == risposta){
					idrisp = Utils.intToStr(i+1);
					break;
				}
			}
			break;
		case Constants.MT_VALORE:
			try {
				return URLEncoder.encode(risposta, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return risposta;
			}
		default:	
			return risposta;
		}

		return idrisp;
	}

	private void checkRispostaValore() {

		// Trimming turns a whitespace-only entry into "", which getRisposta and the report treat
		// as no answer.
		rispostaUtente = textField.getText() == null ? null : textField.getText().trim();
	}

	/**
	 * Also reached from Enter (null event) and from the timeout (command "null"). Both go through
	 * checkRisposta, so a selection made before time ran out still counts.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {

		// controllo la risposta; Annulla chiude la domanda senza risposta e senza eventi di risposta
		if (arg0 != null && "annulla".equals(arg0.getActionCommand())) {
			// Marks the question as answered without checking it. This leaves rispostaUtente
			// untouched and stops the countdown loop at its next check.
			setHaRisposto(true);
		} else {
			checkRisposta();
		}
		setVisible(false);
		ended = true;
	}

	public boolean isMostrataInReport() {
		return mostrataInReport;
	}

	public void setMostrataInReport(boolean mostrataInReport) {
		this.mostrataInReport = mostrataInReport;
	}

	public int getEseguiReport() {
		return eseguiReport;
	}

	public void setHaRisposto(boolean harisposto) {
		this.harisposto = harisposto;
	}

	public boolean isHaRisposto() {
		return harisposto;
	}

	public void setGiavista(boolean giavista) {
		this.giavista = giavista;
	}

	public boolean isGiavista() {
		return giavista;
	}

	/**
	 * Refreshes the label once per second and closes the box itself if no answer arrived. An
	 * interrupt only shortens the current second.
	 */
	private class TimeoutCounter implements Runnable{

		public void run() {

			int loop = timeout / 1000;

			while (loop > 0 && !isHaRisposto()) {
				// One localized word is used while more than one second is left, another for the
				// last second.
				timeoutLabel.setText(Loc.getS(33106) + " " + loop + (loop > 1 ? (" " + Loc.getS(32917)) : (" " + Loc.getS(33105))));
				loop--;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}

			if(!isHaRisposto()){
				actionPerformed(new ActionEvent(this, 0, "null"));
			}
		}
	}
	/*esegue i comandi */
	public void ExecuteCmd(String eventostr){
		domandaEventi.ExecuteCmd(eventostr);
	}

	public DomandaEventi getDomandaEventi() {
		return domandaEventi;
	}

		/**
		 * The countdown starts only when a timeout label was built (timeout != 0), and it starts
		 * before ONSHOW fires.
		 */
		public void mostraDomanda() {

			// se ho il timeoutLabel atrribuito
			if (timeoutLabel != null) {
				if(threadtimer == null){
					threadtimer = new Thread(new TimeoutCounter());	
				}
				threadtimer.start();
			}

			domandaEventi.ExecuteCmd(XML_EVENTO_ONSHOW);
			
			videoliveNew.getDataStore().setEscidaLoop(false); //reset della variabile d'uscita dal loop play()

			if(tipo == Constants.MT_VALORE){
				textField.requestFocusInWindow();
			} else {
				this.requestFocusInWindow();
			}
			setGiavista(true);
		}

		/**
		 * Never returns null: no answer and an empty answer both come back as "".
		 */
		public String getRisposta() {
			if (rispostaUtente == null){
				return "";
			} else{
				return rispostaUtente;
			}
		}

		public void keyPressed(KeyEvent arg0) {

				// The ended check keeps a late Enter from rechecking the answer and firing events
				// on a closed box.
				if(!ended && arg0.getKeyCode() == KeyEvent.VK_ENTER){ // se premo invio senza mandare l'evento al selettore
					actionPerformed(null);
				}
		}

		public void keyReleased(KeyEvent arg0) {
			int prova = 1;
		}

		public void keyTyped(KeyEvent arg0) {
			int prova = 1;
		}
}
