/*
 * Builds a hidden debug window with a timestamped text log, two packet logs (read and write) and a
 * grid of labels. The grid shows the latest read, write and processing state of each connection
 * type. initUI places every component at fixed coordinates, and creaLabel advances the shared
 * cursor fields coorx and coory, so the order of its calls decides the layout. When the data
 * store's debug flag is set, every packet line shown on screen is also written to one of two text
 * files. setLastTimePacket records the gap between audio reads, and packetMsg reads that gap back
 * to tag audio lines.
 */
package components;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Calendar;

import javax.swing.JFrame;

import pelnobex.Cost;
import utilita.Utils;

import videolive.Constants;
import videolive.Loc;
import videolive.VideoliveNew;

public class Debug extends JFrame implements ActionListener{
	
	private static final long serialVersionUID = -2167850687113022504L;
	
	/**
	 * Frame size, used both for setBounds and to anchor the window to the bottom-right corner of
	 * the screen.
	 */
	private final static int FRAME_WIDTH = 1200;
	private final static int FRAME_HEIGHT = 540;
	
	private TextArea debugArea = null;
	private TextArea areaPacketRead = null;
	private TextArea areaPacketWrite = null;
	
	private Label lblLastTimeRead = null;
	private Label lblLastTimeWrite = null;
	private Label lblClock = null;
	private Label lblLastTimeDownld = null;
	private Label lblText1, lblTimeRemaining = null;
	private Label lblLastTimeCheck = null;
	private Label lblClockLabel = null;
	private Button btnSetDoubleView = null;
	private Button btnTheoraStretch = null;
	
	/**
	 * Value labels for each connection type, one row per direction; setLastTimePacket picks one of
	 * them by type and direction.
	 */
	private Label lblReadAudio,lblReadVideo,lblReadChat,lblReadTheora,lblReadGC,lblReadMouse;
	private Label lblWriteAudio,lblWriteVideo,lblWriteChat,lblWriteTheora,lblWriteGC,lblWriteMouse;
	private Label lblElabAudio,lblElabVideo,lblElabChat,lblElabTheora,lblElabGC,lblElabMouse;
	
	private Label lblAlertAudio;
	private Label lblDiffAudioPacket;
	
	private Color colWrite = Color.RED;
	private Color colRead = Color.BLUE;
	private Color colElab = Color.GREEN.darker();
	/**
	 * Background given to a label once its stream reports a final packet, and by setAllFine to
	 * every write label.
	 */
	private Color colFine = Color.YELLOW;
	
	/**
	 * Local time of the previous audio read; it stays 0 until the first one, which suppresses the
	 * alert on that first sample.
	 */
	private long lastTimeAudio;
	/**
	 * Gap between the last two audio reads, kept so that packetMsg can compare it with 200.
	 */
	private long TimeAudioInterv;
	/**
	 * Largest gap that has raised an alert so far; it only grows, so later alerts need an even
	 * longer gap.
	 */
	private long TimeAudioIntervMax;
	
	private String fontName = "Courier";
	private int widthTextArea = 280;
	private int heightTextArea = 500;
	
	private boolean inizializzato = false;
	
	/**
	 * Width of every label and also the horizontal step creaLabel takes after placing a pair.
	 */
	private int offxLabel=120;
	
	/**
	 * Layout cursor: coorxbase is the left edge of each label row, and coorx and coory mark where
	 * the next creaLabel goes.
	 */
	private int coorxbase, coorx;
	private int coory ;
	
	private VideoliveNew videoliveNew;
	/**
	 * Raw file writers, null unless the debug flag is set and opening succeeded; the PrintWriters
	 * below wrap them.
	 */
	private OutputStreamWriter writer = null;
	private OutputStreamWriter writerread = null;
	private PrintWriter outpacketwrite = null;
	private PrintWriter outpacketread = null;;
	
	public Debug(VideoliveNew videoliveNew){
		
		super(Loc.getLocalizedString(32784));
		
		// The cursor must be set before initUI, because creaLabel reads it straight away.
		coorx = coorxbase = 100;
		coory = 0;
		
		this.videoliveNew = videoliveNew;
		
		initUI();

		// Packet files are opened only in debug mode; otherwise writepacket finds null writers and
		// only the on-screen areas are filled.
		if(videoliveNew.getDataStore().isDebug()){
			initfilepacket();
		}
	}
	
	/**
	 * On a 1920x1080 screen the frame lands at x=720, y=1080-540-30=510. Each creaLabel call uses
	 * a 120x40 slot, a title over a value. Six calls starting at x=100 fill a row up to x=820, so
	 * each new row resets coorx to coorxbase.
	 */
	private boolean initUI(){
		
		getContentPane().setBackground(Color.BLACK);
		this.setVisible(false);
		this.setFocusable(false);
		
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		int x = Toolkit.getDefaultToolkit().getScreenSize().width-FRAME_WIDTH;
		int y = Toolkit.getDefaultToolkit().getScreenSize().height-FRAME_HEIGHT-30;
		this.setBounds (x, y, FRAME_WIDTH, FRAME_HEIGHT);
		
		debugArea = new TextArea("",20,50,TextArea.SCROLLBARS_VERTICAL_ONLY);
		debugArea.setName("debugArea");
		debugArea.setBackground(Color.WHITE);
		debugArea.setForeground(Color.BLACK);
		debugArea.setFont(new Font(fontName,0,12));
		debugArea.setEditable(false);
		debugArea.setFocusable(false);
		debugArea.setBounds(0,0,FRAME_WIDTH,FRAME_HEIGHT);
		
		btnSetDoubleView = new Button("NORMAL");
		btnSetDoubleView.setBounds(0,0,50,20);
		btnSetDoubleView.addActionListener(this);
		getContentPane().add(btnSetDoubleView);
	
		lblLastTimeRead = creaLabel ("Time Read",Color.RED,Color.WHITE);
		lblLastTimeWrite = creaLabel ("Time Write",Color.BLUE,Color.WHITE);
		lblClock = creaLabel ("Time Clock",Color.BLACK,Color.WHITE);
		lblLastTimeDownld = creaLabel ("Downloaded",Color.ORANGE.darker(),Color.WHITE);
		lblTimeRemaining = creaLabel ("Time Remaining",Color.MAGENTA.darker(),Color.WHITE);
		lblLastTimeCheck = creaLabel ("Offset Audio",Color.PINK.darker(),Color.WHITE);
		
		areaPacketWrite = new TextArea("",20,50,TextArea.SCROLLBARS_VERTICAL_ONLY);
		areaPacketWrite.setName("areaPacket");
		areaPacketWrite.setBackground(Color.WHITE);
		areaPacketWrite.setForeground(Color.BLACK);
		areaPacketWrite.setFont(new Font(fontName,0,12));
		areaPacketWrite.setEditable(false);
		areaPacketWrite.setFocusable(false);
		getContentPane().add (areaPacketWrite);
		// The write area starts 20 px right of the first label row, at x=840 for the 820 reached
		// above.
		areaPacketWrite.setBounds(coorx+20,0,widthTextArea,heightTextArea);
		
		
		coorx = coorxbase;
		// Each row moves down 40 (50 after the first, which leaves a gap) to clear the 20 px title
		// plus the 20 px value of the row above.
		coory += 50;
		lblWriteAudio = creaLabel ("Write Audio",colWrite,Color.WHITE);
		lblWriteVideo = creaLabel ("Write Video",colWrite,Color.WHITE);
		lblWriteChat = creaLabel ("Write Chat",colWrite,Color.WHITE);
		lblWriteTheora = creaLabel ("Write Theora",colWrite,Color.WHITE);
		lblWriteGC = creaLabel ("Write GC",colWrite,Color.WHITE);
		lblWriteMouse = creaLabel ("Write Mouse",colWrite,Color.WHITE);
		
		coorx = coorxbase;
		coory += 40;
		lblReadAudio = creaLabel ("Read Audio",colRead,Color.WHITE);
		lblReadVideo = creaLabel ("Read Video",colRead,Color.WHITE);
		lblReadChat = creaLabel ("Read Chat",colRead,Color.WHITE);
		lblReadTheora = creaLabel ("Read Theora",colRead,Color.WHITE);
		lblReadGC = creaLabel ("Read GC",colRead,Color.WHITE);
		lblReadMouse = creaLabel ("Read Mouse",colRead,Color.WHITE);
		
		coorx = coorxbase;
		coory += 40;
		lblElabAudio = creaLabel ("Elab Audio",colElab,Color.WHITE);
		lblElabVideo = creaLabel ("Elab Video",colElab,Color.WHITE);
		lblElabChat = creaLabel ("Elab Chat",colElab,Color.WHITE);
		lblElabTheora = creaLabel ("Elab Theora",colElab,Color.WHITE);
		lblElabGC = creaLabel ("Elab GC",colElab,Color.WHITE);
		lblElabMouse = creaLabel ("Elab Mouse",colElab,Color.WHITE);
		
		// After the processing row coory is 170; the Clock label sits just above it at y=150.
		coory += 40;
		lblClockLabel = creaLabelSingola(0,coory-20,"Clock",Color.WHITE,Color.BLACK);
		
		lblAlertAudio = creaLabelSingola(0,0,"---",Color.BLACK,Color.WHITE);
		lblDiffAudioPacket = creaLabelSingola(0,20,"---",Color.BLACK,Color.WHITE);
		
		areaPacketRead = new TextArea("",20,50,TextArea.SCROLLBARS_VERTICAL_ONLY);
		areaPacketRead.setName("areaPacket");
		areaPacketRead.setBackground(Constants.LIGHT);
		areaPacketRead.setForeground(Color.BLACK);
		areaPacketRead.setFont(new Font("Courier",0,12));
		areaPacketRead.setEditable(false);
		areaPacketRead.setFocusable(false);
		getContentPane().add(areaPacketRead);
		// Width is the end of the label rows plus 20 (820+20=840), and height fills the rest of
		// the frame: 540-170-30=340.
		areaPacketRead.setBounds(0,coory,(coorx+20),FRAME_HEIGHT-coory-30);
		
		// Moves the cursor to the left column so the Debug pair lands at x=0, y=40, below the two
		// alert labels at y=0 and y=20.
		coorx = 0;
		coory = 40;
		lblText1 = creaLabel("Debug",colElab,Color.WHITE);		
		
		// The content pane's default BorderLayout puts the last component added without
		// constraints in its center; this empty Label takes that place, and the components above
		// keep their hand-set bounds.
		getContentPane().add(new Label());
		
		inizializzato = true;
		
		return true;
	}
		
	/**
	 * Both files resolve against the working directory and are truncated on each start. If the
	 * first FileWriter throws, neither is opened, because the second is never reached. A failure
	 * on the second one leaves only the write log active.
	 */
	private void initfilepacket(){

		File f = new File("packet.txt").getAbsoluteFile();
		File freadp = new File("packetread.txt").getAbsoluteFile();		
		
		try {
			writer = new FileWriter(f,false);
			writerread = new FileWriter(freadp,false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Auto-flush is on, so each println reaches the file at once.
		if(writer!=null) outpacketwrite = new PrintWriter(writer,true);
		if(writerread!=null) outpacketread = new PrintWriter(writerread,true);		
	}
	
	private void closewriter(){
		// Closing each PrintWriter also closes the FileWriter it wraps.
		if(outpacketwrite!=null) outpacketwrite.close();
		if(outpacketread!=null) outpacketread.close();		
	}
	
	/**
	 * fout true routes to packet.txt, false to packetread.txt; a stream that was never opened is
	 * skipped quietly.
	 */
	private void writepacket(String stringa, boolean fout){		
		
		if(fout){ // Write
			if(outpacketwrite!=null) outpacketwrite.println(stringa);			
		}else{ // read	
			if(outpacketread!=null) outpacketread.println(stringa);
		}		
		
	}
	
	/**
	 * Places one label at the given position without moving the layout cursor.
	 */
	private Label creaLabelSingola(int x, int y, String stringa, Color colore, Color colsfondo){
		
		int altezzaLabel=20;
		Label mylabel = new Label(stringa);
		mylabel.setBounds(x,y,offxLabel,altezzaLabel);
		mylabel.setBackground(colsfondo);
		mylabel.setForeground(colore);
		mylabel.setFont(new Font(fontName,0,12));
		
		getContentPane().add (mylabel);
		
		return mylabel;
	}
	
	/**
	 * The title label is always white on black and ignores the colors passed in; those colors go
	 * to the value label below it, whose font is bold (style 1). Only the value label is returned,
	 * so callers update it and the title stays fixed.
	 */
	private Label creaLabel(String stringatitle, Color colore, Color colsfondo){
		
		int altezzaLabel=20;
		Label mylabeltitle = new Label(stringatitle);
		mylabeltitle.setBounds(coorx,coory,offxLabel,altezzaLabel);
		mylabeltitle.setBackground(Color.BLACK);
		mylabeltitle.setForeground(Color.WHITE);
		mylabeltitle.setFont(new Font(fontName,0,12));
		
		getContentPane().add (mylabeltitle);
		
		Label mylabel = new Label();
		mylabel.setBounds(coorx,coory+altezzaLabel,offxLabel,altezzaLabel);
		mylabel.setBackground(colsfondo);
		mylabel.setForeground(colore);
		mylabel.setFont(new Font(fontName,1,12));
		
		getContentPane().add (mylabel);
		
		coorx += offxLabel;
		
		return mylabel;
	}
		
	/**
	 * Each field is zero-padded: at 9:05:07 and 42 ms the line starts with "09:05:07.042" and two
	 * spaces. Locking on this keeps the pieces of one line from interleaving with another caller's
	 * pieces.
	 */
	public boolean appendText (String stradd){
		
		Calendar c = Calendar.getInstance();
		
		synchronized (this){
			debugArea.append((c.get(Calendar.HOUR_OF_DAY)<10?"0":"") + c.get(Calendar.HOUR_OF_DAY)+":");
			debugArea.append((c.get(Calendar.MINUTE)<10?"0":"") + c.get(Calendar.MINUTE)+":");
			debugArea.append((c.get(Calendar.SECOND)<10?"0":"") + c.get(Calendar.SECOND)+".");
			
			if (c.get(Calendar.MILLISECOND)>=100)
				debugArea.append (c.get(Calendar.MILLISECOND)+" "+" ");
			else if (c.get(Calendar.MILLISECOND)>=10)
				debugArea.append ("0"+c.get(Calendar.MILLISECOND)+" "+" ");
			else
				debugArea.append ("00"+c.get(Calendar.MILLISECOND)+" "+" ");		
				
			debugArea.append(stradd+"\r\n");
		}
		
		return true;
	}
	
	/**
	 * Both the on-screen area and packetread.txt receive the same line, prefixed with the
	 * formatted local time.
	 */
	public void addpacketMsgReadLog(String stradd, long timelocal){
		String mystr = "(" + Utils.getStrTimePackDebug(timelocal) + ")   "+stradd;
		areaPacketRead.append(mystr+"\r\n");
		writepacket(mystr,false);
	}
	
	public void addpacketMsgWriteLog(String stradd,long timepack){
		String mystr = "(" + Utils.getStrTimePackDebug(timepack) + ")   "+stradd;
		areaPacketWrite.append(mystr+"\r\n");
		writepacket(mystr,true);
	}
	
	/**
	 * Only DATAREAD and DATAWRITE produce output; any other norw value appends nothing, yet the
	 * method still returns true.
	 */
	public boolean packetMsg (int norw,long timepack,long timelocal,int type, String namepack,long lenpack,byte[] bytesLetti){

		String st = "Text";
		String trtxt = "";
		String indent = "";
		
		String foctype = Utils.getTypeStr(type);
		
		// Number of spaces from Utils for this type, used to indent read lines so that each type
		// gets its own column.
		int space = Utils.getSpace(type,true);
		
		switch (norw){
		case Cost.DATAREAD: // lettura
			trtxt = "(" + Utils.getStrTimePackDebug(timelocal) + ")   ";
			indent = Utils.stringOfChar(' ',space);
			st =  Utils.getStrTimePackDebug(timepack);
			st = trtxt + indent + st; 
			// For audio, the gap stored by the latest setLastTimePacket call is compared with 200:
			// a gap of 230 gives "(++++ 30)", a gap of 180 gives "(---- -20)", and each is
			// followed by the data store's packet delay offset.
			if (type==Constants.C_TYPE_AUDIOCONN || type ==Constants.C_TYPE_VORBISCONN){
				if (TimeAudioInterv==200){
					st = st + " (ok)";
				}else if (TimeAudioInterv>200){
					st = st + " (++++ " + (TimeAudioInterv-200) + ") [" + videoliveNew.getDataStore().getOffsetDelayPacket() + "]";
				}else{
					st = st + " (---- " + (TimeAudioInterv-200) + ") [" + videoliveNew.getDataStore().getOffsetDelayPacket() + "]";
				}
				if(Utils.isAudioVuoto(bytesLetti, 45)){
					st = st + "    [mute]";
				}else{
					st = st +  "    [.................. AUDIO .................]";
				}
			}
			areaPacketRead.append(st+"\r\n");
			writepacket(st,false);
			break;
		case Cost.DATAWRITE: // scrittura
			// A write line reads as [type] {name} time (len = n); nothing is indented.
			st = "[" + foctype + "] {" + namepack + "} " + Utils.getStrTimePackDebug(timepack) + " (len = " + lenpack + ")";
			areaPacketWrite.append(st+"\r\n");
			writepacket(st,true);
			break;
		}

		return true;
	}
	
	public void setLastTimeRead(String strTime){
		if(!inizializzato) return;
		lblLastTimeRead.setText(strTime);
	}
	
	public void setLastTimeWrite(String strTime){
		if(!inizializzato) return;
		lblLastTimeWrite.setText(strTime);
	}
	
	public void setClock(String strTime){
		if(!inizializzato) return;
		lblClock.setText(strTime);
	}
	
	public void setLastTimeDownld(String strTime){
		if(!inizializzato) return;
		lblLastTimeDownld.setText (strTime);
	}
	
	public void setText1(String stradmin){
		lblText1.setText (stradmin);
	}
	
	public void setTimeRemaining(String strTime){
		lblTimeRemaining.setText(strTime);
	}
	
	public void setLastTCheck(String strTime){
		if(!inizializzato) return;
		lblLastTimeCheck.setText(strTime);
	}
	
	/**
	 * Paints all six write labels; their text is left unchanged.
	 */
	public void setAllFine(){
		
		lblWriteAudio.setBackground(colFine);
		lblWriteVideo.setBackground(colFine);
		lblWriteChat.setBackground(colFine);
		lblWriteGC.setBackground(colFine);
		lblWriteTheora.setBackground(colFine);
		lblWriteMouse.setBackground(colFine);
	}
	
	public void setLastTimePacket (int type,int letturascrittura, String stradd, boolean fine, long timelocal){
		
		Label lbltmp = null;
		
		switch(type){
		
		case Constants.C_TYPE_AUDIOCONN:
		case Constants.C_TYPE_VORBISCONN: // Audio
		
			if(letturascrittura==Cost.DATAREAD){
				
				// On the first audio read lastTimeAudio is 0, so dt shows the raw timelocal and
				// the alert test below skips it.
				long myinter = timelocal-lastTimeAudio;
						
				lblDiffAudioPacket.setText("dt: " + myinter);
				
				// The alert fires only for gaps over 200 that also beat the previous maximum: gaps
				// of 250, 230 and 300 alert at 250, stay quiet at 230 and alert again at 300. The
				// red background is never reset here.
				if (lastTimeAudio>0 && myinter > 200 && myinter>TimeAudioIntervMax){
					lblAlertAudio.setText("AUA: " + myinter);
					lblAlertAudio.setBackground(Color.RED);
					TimeAudioIntervMax = myinter;
				}

				lastTimeAudio = timelocal;
				TimeAudioInterv = myinter;
				
				lbltmp = lblReadAudio;
				
				// A final packet only recolors the label and keeps its last text; otherwise the
				// text is replaced.
				if (fine){
					lbltmp.setBackground(colFine);
				}else{
					lbltmp.setText (stradd);
				}
				
			}else if (letturascrittura==Cost.DATAWRITE){
				lbltmp = lblWriteAudio;
				lbltmp.setText(stradd);
			}else{
				lbltmp = lblElabAudio;
				lbltmp.setText(stradd);
			}
			
			break;
			
		case Constants.C_TYPE_CHATCONN: // Chat
			
			if(letturascrittura==Cost.DATAREAD){
				
				lbltmp = lblReadChat;
				
				if (fine){
					lbltmp.setBackground(colFine);
				}else{
					lbltmp.setText (stradd);
				}
				
			}else if (letturascrittura==Cost.DATAWRITE){
				lbltmp = lblWriteChat;
				lbltmp.setText(stradd);
			}else{
				lbltmp = lblElabChat;
				lbltmp.setText(stradd);
			}
			break;

		case Constants.C_TYPE_GLOBALCOMMANDCONN: // GC

			if(letturascrittura==Cost.DATAREAD){

				lbltmp = lblReadGC;

				if (fine){
					lbltmp.setBackground(colFine);
				}else{
					lbltmp.setText (stradd);
				}

			}else if (letturascrittura==Cost.DATAWRITE){
				lbltmp = lblWriteGC;
				lbltmp.setText(stradd);
			}else{
				lbltmp = lblElabGC;
				lbltmp.setText(stradd);
			}
			break;

		case Constants.C_TYPE_MOUSECONN: // Mouse
				
			if(letturascrittura==Cost.DATAREAD){
					
				lbltmp = lblReadMouse;
					
				if (fine){
					lbltmp.setBackground(colFine);
				}else{
					lbltmp.setText (stradd);
				}
					
			}else if (letturascrittura==Cost.DATAWRITE){
				lbltmp = lblWriteMouse;
				lbltmp.setText(stradd);
			}else{
				lbltmp = lblElabMouse;
				lbltmp.setText(stradd);
			}
			
			break;
			
		case Constants.C_TYPE_THEORACONN: // Theora
			
			if(letturascrittura==Cost.DATAREAD){
				
				lbltmp = lblReadTheora;
				
				if (fine){
					lbltmp.setBackground(colFine);
				}else{
					lbltmp.setText (stradd);
				}
				
			}else if (letturascrittura==Cost.DATAWRITE){
				lbltmp = lblWriteTheora;
				lbltmp.setText(stradd);
			}else{
				lbltmp = lblElabTheora;
				lbltmp.setText(stradd);
			}
			break;
			
		case Constants.C_TYPE_VIDEOCONN: // Video
			
			if(letturascrittura==Cost.DATAREAD){
				
				lbltmp = lblReadVideo;
				
				if (fine){
					lbltmp.setBackground(colFine);
				}else{
					lbltmp.setText (stradd);
				}
				
			}else if (letturascrittura==Cost.DATAWRITE){
				lbltmp = lblWriteVideo;
				lbltmp.setText(stradd);
			}else{
				lbltmp = lblElabVideo;
				lbltmp.setText(stradd);
			}
			
			break;
			
		}
		
	}
	
	
	/**
	 * The action command is the button's current label. Pressing it while it reads NORMAL selects
	 * VIEW_SEPARATE and relabels it DOUBLE VIEW, and the reverse. setPositions(true) runs for
	 * every press, even for an unrecognised command.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		
		String azione = evt.getActionCommand();
		
		if (azione.equals("DOUBLE VIEW")){
			videoliveNew.getDataStore().setTypeDoubleView(Cost.VIEW_NORMALE);
			btnSetDoubleView.setLabel("NORMAL");
		}else if (azione.equals("NORMAL")){
			videoliveNew.getDataStore().setTypeDoubleView(Cost.VIEW_SEPARATE);
			btnSetDoubleView.setLabel("DOUBLE VIEW");
		}
		videoliveNew.getDataStore().setPositions(true);
	}
	
	/**
	 * Clears only the on-screen packet areas; the packet files keep their lines.
	 */
	public void clearTextArea (){
		areaPacketRead.setText("");
		areaPacketWrite.setText("");
	}
	
	public void clearText (){
		debugArea.setText ("");
	}
	
}
