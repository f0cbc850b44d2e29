/*
 * Basic Swing toolbar made non-opaque after install, so its container shows through.
 */
package com.qualaza.lib.ui.laf;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicToolBarUI;

public class PfepToolbarUI extends BasicToolBarUI {

	@Override
	public void installUI(JComponent c) {

		super.installUI(c);

		c.setOpaque(false);
	}
}
