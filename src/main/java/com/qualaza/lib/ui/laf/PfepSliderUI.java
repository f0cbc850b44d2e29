/*
 * Slider delegate that keeps BasicSliderUI's painting, made once for each slider because it is
 * bound to that slider.
 */
package com.qualaza.lib.ui.laf;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Slider delegate; LookAndFeelManager gives sliders no border.
 */
public class PfepSliderUI extends BasicSliderUI {

	public PfepSliderUI(JSlider slider) {
		super(slider);
	}

	public static ComponentUI createUI(JComponent c) {
		return new PfepSliderUI((JSlider) c);
	}
}
