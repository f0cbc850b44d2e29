package com.qualaza.lib.ui.lotofoot;

import com.qualaza.lib.business.model.lotofoot.TeamName;

import javax.swing.JPanel;

/**
 * Panel for a LotoFoot grid
 */
public class BitmapPrintGrid extends JPanel {

	/**
	 * mode typedef
	 */
	public enum Mode {
		/** the grid will be printed */
		PRINT,
		/** the grid will be displayed only */
		DISPLAY;
	};

	/**
	 * Stays null until something assigns a Mode.
	 */
	private Mode mode;
	
	private TeamName teamName;
	
}
