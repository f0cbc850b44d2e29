package com.qualaza.lib.ui.laf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPopupMenuUI;

/**
 * Popup menu delegate; its border and colours come from the values LookAndFeelManager puts.
 */
public class PfepPopupMenuUI extends BasicPopupMenuUI {

	public static ComponentUI createUI(JComponent c) {
		return new PfepPopupMenuUI();
	}
}
