package com.qualaza.lib.ui.toolbox;

import javax.swing.Icon;

/**
 * A list entry that PfepListCellRenderer shows as a button with its name above its icon.
 */
public interface ContentShortcut {

	public String getName();

	public Icon getIcon();
}
