package com.qualaza.lib.ui.laf;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The library's look and feel: Metal's defaults (icons, borders, colours), on top of which
 * LookAndFeelManager.init() puts the library's delegates, fonts, borders and colours.
 */
public class PfepLookAndFeel extends MetalLookAndFeel {

	@Override
	public String getName() {
		return "Pfep";
	}

	@Override
	public String getID() {
		return "Pfep";
	}

	@Override
	public String getDescription() {
		return "Flat look with rounded gradient buttons";
	}
}
