package com.qualaza.lib.ui.lotofoot;

import com.qualaza.lib.business.model.lotofoot.TeamName;
import com.qualaza.lib.ui.laf.LookAndFeelManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Displays the teams names
 */
public class BitmapTeamName extends JPanel {
	/**
	 * Pixel columns for home and away names. Dotted leaders run from each name to X_AWAY or to the
	 * panel width.
	 */
	private static final int X_HOME = 28;
	private static final int X_AWAY = 160;
	
	private TeamName teamName;
	private int nbMatch;
	
	/**
	 * constructeur
	 * 
	 * @param teamName contenu du panneau
	 * @param nbMatch le nombre de match affiches
	 */
	public BitmapTeamName(TeamName teamName, int nbMatch) {
		super();
		this.teamName = teamName;
		this.nbMatch = nbMatch;
		
		// Fixed at 11*32 = 352 pixels whatever nbMatch is. Rows are sized from the actual height
		// at paint time.
		setPreferredSize(new Dimension(300, 11*32));
	}
	
	/**
	 * remove the content of the panel
	 */
	public void resetGrid() {
		// With a null TeamName, paintComponent only fills the background.
		setTeamName(null, 0);
	}
	
	/**
	 * set the content of the panel
	 * @param teamName contenu du panneau
	 * @param nbMatch le  nombre de match affiches
	 */
	public void setTeamName(TeamName teamName, int nbMatch) {
		this.teamName = teamName;
		this.nbMatch = nbMatch;
		repaint();
	}
	
	/**
	 * get the content of the panel
	 * @return contenu du panneau
	 */
	public TeamName getTeamName() {
		return this.teamName;
	}
	
	/**
	 * Paints the match numbers and the team names
	 * @param g the graphics surface
	 */
	@Override
	public void paintComponent(Graphics g) {
		g.setColor(LookAndFeelManager.mainPanelBackgroundColor);
		Rectangle r = g.getClipBounds();
		g.fillRect((int) r.getX(), (int) (r.getY()), (int) (r.getWidth()), (int) (r.getHeight()));	
		if(this.teamName != null) {
			Font f2 = g.getFont();
			FontMetrics fm2 = g.getFontMetrics(f2);
			Font f = f2.deriveFont(Font.BOLD);
			FontMetrics fm1 = g.getFontMetrics(f2);

			Dimension size = getSize();
			// Always 16 rows: a height of 352 gives 22 pixels per row.
			int rowHeight = size.height/16;
			
			// loop on the results
			for (int numMatch = 0; numMatch < 16; ++numMatch) {
				// paints number
				g.setColor(LookAndFeelManager.lineBorderText2);
				g.setFont(f);
				String numMatchStr = Integer.toString(numMatch+1);
				numMatchStr += ".";
				// calculates height
				int y0 = (rowHeight-fm1.getHeight())/2+fm1.getAscent();
				
				// (row height - font height)/2 + ascent centres the text. Example: row 22, height
				// 14, ascent 11 gives a baseline 15 below the row top.
				g.drawString(numMatchStr, 5, y0 + rowHeight*numMatch);

				// Baseline y of this row; the dotted leaders are drawn on it.
				int baselineY = (rowHeight-fm2.getHeight())/2+fm2.getAscent() + rowHeight*numMatch;
				// paints team names, if available
				if (numMatch < this.nbMatch) {
					g.setFont(f2);
					// home teams
					String home = this.teamName.GetTeamName(numMatch, 0);
					// With no home name the leaders start just right of X_HOME.
					int x2 = X_HOME+5;
					if (home != null) {
						// Names over 20 characters become 20 characters plus "...", so at most 23.
						if (home.length() > 20) {
							home = home.substring(0, 20) + "...";
						}
						g.setColor(Color.black);
						g.drawString(home, X_HOME, (rowHeight-fm2.getHeight())/2+fm2.getAscent() + rowHeight*numMatch);
						x2 = X_HOME+5+fm2.stringWidth(home);
					}
					// filling dots
					g.setColor(LookAndFeelManager.pointilles);
					// Two-pixel dots every 5 pixels. A home name reaching past X_AWAY gets no
					// dots.
					while (x2 < X_AWAY) {
						g.drawLine(x2,baselineY,x2+1,baselineY);
						x2 += 5;
					}
					// away teams
					if (numMatch < this.nbMatch) {
						String away = this.teamName.GetTeamName(numMatch, 1);
						x2 = (X_AWAY+5);
						if (away != null) {
							if (away.length() > 20) {
								away = away.substring(0, 20) + "...";
							}
							g.setColor(Color.black);
							g.drawString(away, X_AWAY, (rowHeight-fm2.getHeight())/2+fm2.getAscent() + rowHeight*numMatch);
							x2 += fm2.stringWidth(away);
						}
						g.setColor(LookAndFeelManager.pointilles);
						while (x2 < size.width) {
							g.drawLine(x2,baselineY,x2+1,baselineY);
							x2 += 5;
						}
					}
				}
			}
		}	
	}
	
}
