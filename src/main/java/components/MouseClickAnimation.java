package components;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import mouse.MouseMotionGlobalData;

/**
 * Transparent square that draws a growing ring at a click position. It starts its own animation
 * thread when constructed and reports completion through isFinito.
 */
public class MouseClickAnimation 
extends JPanel{


	private static final long serialVersionUID = -6784141468121104996L;

	private int raggio = 0;
	
	// flag di terminazione del processo svolto dal pannello
	private boolean finito = false;
	
	private MouseMotionGlobalData mmgd = null;
	
	public MouseClickAnimation(MouseMotionGlobalData mmgd){
		this.mmgd = mmgd;
		init();
	}
	
	private void init(){
		setBounds(mmgd.getStretchedX(), mmgd.getStretchedY(), mmgd.getStretchedLength(), mmgd.getStretchedLength());
		setVisible(true);
		setOpaque(false);
		setFocusable(false);
		new Thread(new MouseAnimation(this),"MouseAnimation").start();
	}
	
	public boolean isFinito(){
		return finito;
	}
	
	/**
	 * For example, length 50, radius 10 and ratio 2 give ((50 - 2 - 20) / 2 + 1) * 2 = 30. The
	 * same value serves as both x and y because the panel is square.
	 */
	private int getXYOval(){
		// Coordinata top-left dell'ovale adattata allo schermo attuale
		return (int)Math.floor(
			(
				(mmgd.getLength() 
				// si tolgono 2 pixel dalla lunghezza					// w-2
				- 2
				// e il diametro dell'ovale								// w-2-2*r	
				- 2 * raggio)
				// diviso per 2 per centrare l'ovale					// (w-2-2r)/2
				/ 2																				
				// si aggiunge 1										// (w-2-2r)/2 + 1
				+ 1)
			// si moltiplica per il rapporto di stretch					// ((w-2-2r)/2 + 1) * s 
			* mmgd.getStretchRatioMM());
	}
	
	
	private int getWHOval(){
		// Diametro dell'ovale (2*r) adattato allo schermo
		// con il rapporto di stretch
		return (int)Math.floor(2*raggio*mmgd.getStretchRatioMM());
	}
	
	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		
		// A left button that is neither down nor double click sets no color, so the ring keeps the
		// Graphics' current color.
		if (mmgd.isLeftButton()){
			if (mmgd.isDownClick())
				g.setColor(mmgd.getLeftClickColor());
			else if (mmgd.isDoubleClick())
				g.setColor(mmgd.getDoubleClickColor());
		}
		else if (mmgd.isRightButton())
			g.setColor(mmgd.getRightClickColor());
		else if (mmgd.isMiddleButton())
			g.setColor(mmgd.getMiddleClickColor());
		
		((Graphics2D) g).setStroke(new BasicStroke(mmgd.getStretchedThickness()));
		int xy = getXYOval();
		int wh = getWHOval();
		g.drawOval(xy,xy,wh,wh);
	}
	
	private class MouseAnimation
	implements Runnable{

		private MouseClickAnimation mca;
		
		public MouseAnimation(MouseClickAnimation mca){
			this.mca = mca;
		}
		
		public void run() {
			// For example, length 50, thickness 5 and a radius step of 2 give (50 - 10) / 4 = 10
			// steps, with the radius reaching 20. Each step then waits animationTime / 10 ms.
			int nPassi = (int)Math.floor(
					(mmgd.getLength() - mmgd.getThickness() * 2) / 
					(2 * mmgd.getIncRaggio())
			);
			// Il tempo del passo in millisecondi
			long tPasso = (long)Math.floor(mmgd.getAnimationTime()/nPassi);
			
			for (int i = 0;i < nPassi;i++){
				// Calcolo nuovo raggio
				raggio += mmgd.getIncRaggio();
				repaint();
				// Attesa del passo
				try {Thread.sleep(tPasso);} catch (InterruptedException e) {}
			}
			mca.setVisible(false);
			// Set only after the last step and after the panel is hidden.
			finito = true;
		}
		
	}

	


	
}
