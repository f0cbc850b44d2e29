/*
 * Builds a 16-row, three-column grid of progress bars showing, for each match, the percentage and
 * colour position of results 1, N and 2. Rows past nbMatch are filled with empty labels so the
 * GridLayout keeps all 16 rows.
 */
package com.qualaza.lib.ui.lotofoot;

import com.qualaza.lib.business.model.lotofoot.LotoFootGridPercentage;
import com.qualaza.lib.ui.toolbox.BitmapProgress;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Represents graftical percentages panel for one LotoFoot grid
 */
public class BitmapTeamPercentagePanel extends JPanel {

	/**
	 * Constructor
	 * 
	 * @param percentage the percentages calculation result
	 * @param nbMatch the number of matches shown
	 */
	public BitmapTeamPercentagePanel(LotoFootGridPercentage percentage, int nbMatch) {
		super();
		setBackground(Color.white);
		setOpaque(true);
		setLayout(new GridLayout(16, 3, 1, 1));
		
		for (int index = 0; index < nbMatch; ++index) {
			double dResult1 = percentage.GetNumMatchResultPercentage(index, 0);
			double dResultN = percentage.GetNumMatchResultPercentage(index, 1);
			double dResult2 = percentage.GetNumMatchResultPercentage(index, 2);

			int color1 = percentage.getMatchColourPosition(index, 0);
			int colorN = percentage.getMatchColourPosition(index, 1);
			int color2 = percentage.getMatchColourPosition(index, 2);
			
			// When all three results are at 100, every colour position is set to 0 instead of the
			// ones the percentage object supplies.
			if (dResult1 == 100 && dResultN==100 && dResult2 == 100) {
				color1 = 0;
				colorN = 0;
				color2 = 0;
			}
			
			BitmapProgress BitmapProgress1 = new BitmapProgress(dResult1, color1);
			add(BitmapProgress1);
			BitmapProgress BitmapProgressN = new BitmapProgress(dResultN, colorN);
			add(BitmapProgressN);
			BitmapProgress BitmapProgress2 = new BitmapProgress(dResult2, color2);
			add(BitmapProgress2);
		}
		// Three empty labels per missing row keep the layout cells aligned to 16 rows.
		for ( int i=nbMatch; i<16;i++){
			JLabel label = new JLabel("");
			add(label);
			label = new JLabel("");
			add(label);
			label = new JLabel("");
			add(label);

		}
	}
	
	/**
	 * returns preferred size
	 */
	@Override
	public Dimension getPreferredSize() {
		// A fixed 300 x 150 size is returned whatever the number of matches.
		return new Dimension(100*3, 150);
	}

}
