/*
 * Builds a fixed-size AWT panel of connection statistics: a title strip above two columns of
 * caption/value labels for received and skipped packets and for the processing tail's seconds and
 * bytes cut. The constructor lays out every component with absolute bounds, and names each one so
 * that updateMonitor can find the four value labels later by name. Showing the panel starts a
 * background thread that runs the UpdateMonitorRoutine built with this panel. startDisplay
 * attaches a ConnectionMonitor and stopDisplay detaches it. updateMonitor copies the attached
 * monitor's counters into the value labels, or writes "N/A" when none is attached.
 */
package components;

import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;

import videolive.Constants;
import videolive.Loc;
import videolive.VideoliveUtil;

import selsalia.ConnectionMonitor;

public class Monitor 
extends Panel{
	
	private static final long serialVersionUID = -5106780030388968272L;
	
	// Parametri di dimensione di questo pannello
	private static final int PANEL_WIDTH = 230;	
	private static final int PANEL_HEIGHT = 100;
	
	// Oggetto che gestisce l'aggiornamento delle label del monitor
	private UpdateMonitorRoutine updateMonitorRoutine = null;
	// Thread che esegue il runnable updateMonitorRoutine
	private Thread updateMonitorRoutineThread = null;
	
	/**
	 * Source of the displayed figures. It is set only by startDisplay and cleared by stopDisplay,
	 * and null means every value label shows "N/A".
	 */
	private ConnectionMonitor connectionMonitor = null;
	
	/**
	 * Kept as a field because innerInfPanel's position and height are worked out from this strip's
	 * bounds.
	 */
	private Panel innerSupPanel = null;
	
	public Monitor(){
		// The routine is created before initUI runs. Its thread is not started here, only when the
		// panel is later made visible.
		updateMonitorRoutine = new UpdateMonitorRoutine(this);
		initUI();
	}
	
	/**
	 * Always returns true. Every child gets a null layout, so the setBounds calls below are the
	 * only thing that positions it, and each one runs after its add.
	 */
	private boolean initUI(){
		setLayout(null);
		setBackground(Constants.DARK);
		// This goes through the overridden setVisible below. With false it starts no update
		// thread, so the monitor stays hidden and idle until it is shown.
		setVisible(false);
		setFocusable(false);
		{	
			Panel outerPanel = new Panel();
			{
				// These setName strings are the keys updateMonitor passes to getComponentByName.
				// Renaming a panel or value label here without changing the lookup makes
				// updateMonitor return false.
				outerPanel.setName("outerPanel");
				outerPanel.setLayout(null);
				outerPanel.setBackground(Color.RED);
				outerPanel.setVisible(true);
				outerPanel.setFocusable(false);
				
				// inserimento del pannello
				add(outerPanel);
				// The red outer panel is inset one pixel inside the dark 230x100 panel, giving
				// 228x98. The dark inner panels are inset one pixel inside it in turn, so a
				// one-pixel red frame stays visible around and between them.
				outerPanel.setBounds(1, 1, PANEL_WIDTH - 2, PANEL_HEIGHT - 2);
			}
			{
				innerSupPanel = new Panel();
				{
					innerSupPanel.setName("innerSupPanel");
					innerSupPanel.setLayout(null);
					innerSupPanel.setBackground(Constants.DARK);
					innerSupPanel.setVisible(true);
					innerSupPanel.setFocusable(false);
					
					// inserimento del pannello
					outerPanel.add(innerSupPanel);
					// The title strip is 226x30 at (1,1) inside the outer panel. Its height is
					// read again for the title label and for the lower panel's placement.
					innerSupPanel.setBounds(1, 1, outerPanel.getWidth() - 2, 30);
				}
				{
					Label title = new Label(Loc.getLocalizedString(32912));
					{
						title.setName("title");
						title.setBackground(Constants.DARK);
						title.setForeground(Color.RED);
						title.setFont(new java.awt.Font("Verdana", 0, 20));
						title.setAlignment(Label.CENTER);
						title.setVisible(true);
						title.setFocusable(false);
						
						// inserimento del componente
						innerSupPanel.add(title);
						// The title fills the whole strip and is centred in it.
						title.setBounds(0, 0, innerSupPanel.getWidth(), innerSupPanel.getHeight());
					}
				}
			}
			{
				Panel innerInfPanel = new Panel();
				{
					innerInfPanel.setName("innerInfPanel");
					innerInfPanel.setLayout(null);
					innerInfPanel.setBackground(Constants.DARK);
					innerInfPanel.setVisible(true);
					innerInfPanel.setFocusable(false);
					
					// inserimento del pannello
					outerPanel.add(innerInfPanel);
					// Worked values: y = 1 + 30 + 1 = 32, width = 228 - 2 = 226, height = 100 - 30
					// - 5 = 65. The lower panel therefore ends at 97, one pixel inside the outer
					// panel's height of 98.
					innerInfPanel.setBounds(
							// spaziatura dal bordo 1
							
							// Il posizionamento è relativo al pannello
							// outer. La posizione y è relativa al pannello
							// innerSup. Si fa riferimento esclusivamente
							// al bordo sinistro
							
							// X
							1,
							
							// Y
							innerSupPanel.getY() + innerSupPanel.getHeight() + 1,
							
							// width
							outerPanel.getWidth() - 2,
							
							// height
							PANEL_HEIGHT - innerSupPanel.getHeight() - 5
					);
				}
				{
					// Red heading for the left column. The right column's heading at x=119 matches
					// it, and both sit on the first row.
					Label audioPackets = new Label(Loc.getLocalizedString(32913));
					{
						audioPackets.setName("audioPackets");
						audioPackets.setBackground(Constants.DARK);
						audioPackets.setForeground(Color.RED);
						audioPackets.setFont(new java.awt.Font("Verdana", 0, 12));
						audioPackets.setAlignment(Label.LEFT);
						audioPackets.setVisible(true);
						audioPackets.setFocusable(false);
						
						// inserimento del componente
						innerInfPanel.add(audioPackets);
						// Row positions use integer division before Math.floor, so the floor
						// changes nothing. With a height of 65, 65/8 = 8, which puts rows at y =
						// 8, 24 and 40 rather than at 8.125, 24.375 and 40.625.
						audioPackets.setBounds(
								// X
								5,
								// Y
								(int)Math.floor(innerInfPanel.getHeight()/8),
								// width
								104, 
								// height
								18
						);
					}
					
					// Pacchetti ricevuti
					Label audioPacketsReceivedLabel = new Label(Loc.getLocalizedString(32914));
					{
						audioPacketsReceivedLabel.setName("audioPacketsReceivedLabel");
						audioPacketsReceivedLabel.setBackground(Constants.DARK);
						audioPacketsReceivedLabel.setForeground(Color.LIGHT_GRAY);
						audioPacketsReceivedLabel.setFont(new java.awt.Font("Verdana", 0, 12));
						audioPacketsReceivedLabel.setAlignment(Label.LEFT);
						audioPacketsReceivedLabel.setVisible(true);
						audioPacketsReceivedLabel.setFocusable(false);
						
						// inserimento del componente
						innerInfPanel.add(audioPacketsReceivedLabel);
						audioPacketsReceivedLabel.setBounds(
								// X
								8,
								// Y
								(int)Math.floor(innerInfPanel.getHeight()/8 * 3),
								// width
								59, 
								// height
								18
						);
					}
					{
						// Starts as "N/A" until the first updateMonitor. It is right-aligned in a
						// box spanning x=64 to 109, so its digits end flush at the column's right
						// edge.
						Label audioPacketsReceived = new Label("N/A");
						{
							audioPacketsReceived.setName("audioPacketsReceived");
							audioPacketsReceived.setBackground(Constants.DARK);
							audioPacketsReceived.setForeground(Color.LIGHT_GRAY);
							audioPacketsReceived.setFont(new java.awt.Font("Verdana", 0, 12));
							audioPacketsReceived.setAlignment(Label.RIGHT);
							audioPacketsReceived.setVisible(true);
							audioPacketsReceived.setFocusable(false);
							
							// inserimento del componente
							innerInfPanel.add(audioPacketsReceived);
							audioPacketsReceived.setBounds(
									// X
									64,
									// Y
									(int)Math.floor(innerInfPanel.getHeight()/8 * 3),
									// width
									45, 
									// height
									18
							);
						}
					}
					
					// Pacchetti saltati
					{
						Label audioPacketsSkippedLabel = new Label(Loc.getLocalizedString(32915));
						{
							audioPacketsSkippedLabel.setName("audioPacketsSkippedLabel");
							audioPacketsSkippedLabel.setBackground(Constants.DARK);
							audioPacketsSkippedLabel.setForeground(Color.LIGHT_GRAY);
							audioPacketsSkippedLabel.setFont(new java.awt.Font("Verdana", 0, 12));
							audioPacketsSkippedLabel.setAlignment(Label.LEFT);
							audioPacketsSkippedLabel.setVisible(true);
							audioPacketsSkippedLabel.setFocusable(false);
							
							// inserimento del componente
							innerInfPanel.add(audioPacketsSkippedLabel);
							audioPacketsSkippedLabel.setBounds(
									// X
									8,
									// Y
									(int)Math.floor(innerInfPanel.getHeight()/8 * 5),
									// width
									59, 
									// height
									18
							);
						}	
					}
					{
						Label audioPacketsSkipped = new Label("N/A");
						{
							audioPacketsSkipped.setName("audioPacketsSkipped");
							audioPacketsSkipped.setBackground(Constants.DARK);
							audioPacketsSkipped.setForeground(Color.LIGHT_GRAY);
							audioPacketsSkipped.setFont(new java.awt.Font("Verdana", 0, 12));
							audioPacketsSkipped.setAlignment(Label.RIGHT);
							audioPacketsSkipped.setVisible(true);
							audioPacketsSkipped.setFocusable(false);
							
							// inserimento del componente
							innerInfPanel.add(audioPacketsSkipped);
							audioPacketsSkipped.setBounds(
									// X
									64,
									// Y
									(int)Math.floor(innerInfPanel.getHeight()/8 * 5),
									// width
									45, 
									// height
									18
							);
						}
					}
					
					// Audio processing tail
					{
						// Heading for the right column, which mirrors the left one at x=119. Its
						// captions sit at x=122 and its values at x=180.
						Label audioProcessingTail = new Label(Loc.getLocalizedString(32916));
						{
							audioProcessingTail.setName("audioProcessingTail");
							audioProcessingTail.setBackground(Constants.DARK);
							audioProcessingTail.setForeground(Color.RED);
							audioProcessingTail.setFont(new java.awt.Font("Verdana", 0, 12));
							audioProcessingTail.setAlignment(Label.LEFT);
							audioProcessingTail.setVisible(true);
							audioProcessingTail.setFocusable(false);
							
							// inserimento del componente
							innerInfPanel.add(audioProcessingTail);
							audioProcessingTail.setBounds(
									// X
									119,
									// Y
									(int)Math.floor(innerInfPanel.getHeight()/8),
									// width
									109, 
									// height
									18
							);
						}
					}
					{
						// Unlike the other captions, this text comes from Loc.getS and has a colon
						// appended here.
						Label audioProcessingTailSecondsLabel = new Label(Loc.getS(32917) + ":");
						{
							audioProcessingTailSecondsLabel.setName("audioProcessingTailSecondsLabel");
							audioProcessingTailSecondsLabel.setBackground(Constants.DARK);
							audioProcessingTailSecondsLabel.setForeground(Color.LIGHT_GRAY);
							audioProcessingTailSecondsLabel.setFont(new java.awt.Font("Verdana", 0, 12));
							audioProcessingTailSecondsLabel.setAlignment(Label.LEFT);
							audioProcessingTailSecondsLabel.setVisible(true);
							audioProcessingTailSecondsLabel.setFocusable(false);
							
							// inserimento del componente
							innerInfPanel.add(audioProcessingTailSecondsLabel);
							audioProcessingTailSecondsLabel.setBounds(
									// X
									122,
									// Y
									(int)Math.floor(innerInfPanel.getHeight()/8 * 3),
									// width
									59, 
									// height
									18
							);
						}	
					}
					{
						// Its box spans x=180 to 225, so it stays inside the lower panel's width
						// of 226.
						Label audioProcessingTailSeconds = new Label("N/A");
						{
							audioProcessingTailSeconds.setName("audioProcessingTailSeconds");
							audioProcessingTailSeconds.setBackground(Constants.DARK);
							audioProcessingTailSeconds.setForeground(Color.LIGHT_GRAY);
							audioProcessingTailSeconds.setFont(new java.awt.Font("Verdana", 0, 12));
							audioProcessingTailSeconds.setAlignment(Label.RIGHT);
							audioProcessingTailSeconds.setVisible(true);
							audioProcessingTailSeconds.setFocusable(false);
							
							// inserimento del componente
							innerInfPanel.add(audioProcessingTailSeconds);
							audioProcessingTailSeconds.setBounds(
									// X
									180,
									// Y
									(int)Math.floor(innerInfPanel.getHeight()/8 * 3),
									// width
									45, 
									// height
									18
							);
						}
					}
					{
						Label audioProcessingTailBytesCutLabel = new Label(Loc.getLocalizedString(32918));
						{
							audioProcessingTailBytesCutLabel.setName("audioProcessingTailBytesCutLabel");
							audioProcessingTailBytesCutLabel.setBackground(Constants.DARK);
							audioProcessingTailBytesCutLabel.setForeground(Color.LIGHT_GRAY);
							audioProcessingTailBytesCutLabel.setFont(new java.awt.Font("Verdana", 0, 12));
							audioProcessingTailBytesCutLabel.setAlignment(Label.LEFT);
							audioProcessingTailBytesCutLabel.setVisible(true);
							audioProcessingTailBytesCutLabel.setFocusable(false);
							
							// inserimento del componente
							innerInfPanel.add(audioProcessingTailBytesCutLabel);
							audioProcessingTailBytesCutLabel.setBounds(
									// X
									122,
									// Y
									(int)Math.floor(innerInfPanel.getHeight()/8 * 5),
									// width
									59, 
									// height
									18
							);
						}	
					}
					{
						Label audioProcessingTailBytesCut = new Label("N/A");
						{
							audioProcessingTailBytesCut.setName("audioProcessingTailBytesCut");
							audioProcessingTailBytesCut.setBackground(Constants.DARK);
							audioProcessingTailBytesCut.setForeground(Color.LIGHT_GRAY);
							audioProcessingTailBytesCut.setFont(new java.awt.Font("Verdana", 0, 12));
							audioProcessingTailBytesCut.setAlignment(Label.RIGHT);
							audioProcessingTailBytesCut.setVisible(true);
							audioProcessingTailBytesCut.setFocusable(false);
							
							// inserimento del componente
							innerInfPanel.add(audioProcessingTailBytesCut);
							audioProcessingTailBytesCut.setBounds(
									// X
									180,
									// Y
									(int)Math.floor(innerInfPanel.getHeight()/8 * 5),
									// width
									45, 
									// height
									18
							);
						}
					}
					
					
					
				}
			}
			
		}
		return true;
	}
	
	/**
	 * Hiding the panel does not stop the update thread. Showing it starts a new thread only when
	 * none exists or the last one has ended, so repeated setVisible(true) calls do not run two
	 * threads on the same routine. A new Thread is built each time because a finished thread
	 * cannot be restarted.
	 */
	@Override
	public void setVisible(boolean b){
		super.setVisible(b);
		
		if (b)
		// Al momento della visualizzazione si fa partire il thread
		// della routine di aggiornamento
		if (updateMonitorRoutineThread == null  || !updateMonitorRoutineThread.isAlive()){
			updateMonitorRoutineThread = new Thread(updateMonitorRoutine,"updateMonitorRoutineThread");
			updateMonitorRoutineThread.start();
		}
	}
	
	/**
	 * Walks from the outer panel to the lower panel and then to each value label by name. All four
	 * lookups happen before any setText, so a missing component returns false with every label
	 * untouched, never a half-updated display.
	 */
	public boolean updateMonitor(){
		// Il pannello più esterno
		Panel outerPanel = (Panel)VideoliveUtil.getComponentByName("outerPanel", this);
		if (outerPanel == null)
			return false;
		{
			// il pannello inf contenente i pacchetti
			Panel innerInfPanel = (Panel)VideoliveUtil.getComponentByName("innerInfPanel", outerPanel);
			if (innerInfPanel == null)
				return false;
			{
				Label audioPacketsReceived = (Label)VideoliveUtil.getComponentByName("audioPacketsReceived", innerInfPanel);
				if (audioPacketsReceived == null)
					return false;
			
			
				Label audioPacketsSkipped = (Label)VideoliveUtil.getComponentByName("audioPacketsSkipped", innerInfPanel);
				if (audioPacketsSkipped == null)
					return false;
			
			
				Label audioProcessingTailSeconds = (Label)VideoliveUtil.getComponentByName("audioProcessingTailSeconds", innerInfPanel);
				if (audioProcessingTailSeconds == null)
					return false;
			
			
				Label audioProcessingTailBytesCut = (Label)VideoliveUtil.getComponentByName("audioProcessingTailBytesCut", innerInfPanel);
				if (audioProcessingTailBytesCut == null)
					return false;
			

				// Each of the four labels tests connectionMonitor on its own. With no monitor
				// attached, all four revert to "N/A".
				audioPacketsReceived.setText(
						(connectionMonitor != null)
						?""+connectionMonitor.getNumberPacketsReceived()
						:"N/A"
				);
				audioPacketsSkipped.setText(
						(connectionMonitor != null)
						?""+connectionMonitor.getNumberPacketsSkipped()
						:"N/A"
				);
			
				audioProcessingTailSeconds.setText(
						(connectionMonitor != null)
						?""+connectionMonitor.getSourceDataLineBufferTail()
						:"N/A"
				);
				// The bytes-cut figure is shown divided by 1024. If the getter returns an integer
				// type, 5000 shows as 4.
				audioProcessingTailBytesCut.setText(
						(connectionMonitor != null)
						?""+connectionMonitor.getSourceDataLineBytesCut()/1024
						:"N/A"
				);
			}
		}
		
		
		
		
		return true;
	}
	
	/**
	 * Attaching fails, returning false and keeping the current monitor, while one is already
	 * attached, so switching sources needs stopDisplay first. Passing null succeeds but leaves the
	 * panel detached.
	 */
	public boolean startDisplay(ConnectionMonitor monitor){		
		if (connectionMonitor != null)
			return false;
		connectionMonitor = monitor;
		return true;
	}
	
	// Per fermare l'aggiornamento
	public boolean stopDisplay(){
		// Returns false if nothing is attached. Clearing the field does not touch the labels; they
		// change to "N/A" only on the next updateMonitor.
		if (connectionMonitor == null)
			return false;
		connectionMonitor = null;
		return true;
	}
	
	/**
	 * Exposes the fixed size so a container can reserve room for this panel, which has a null
	 * layout and sizes nothing itself.
	 */
	public static int getPANEL_WIDTH() {
		return PANEL_WIDTH;
	}
	
	public static int getPANEL_HEIGHT() {
		return PANEL_HEIGHT;
	}

}
