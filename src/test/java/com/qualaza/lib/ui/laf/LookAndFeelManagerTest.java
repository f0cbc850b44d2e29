/*
 * Checks in headless mode that LookAndFeelManager.init installs PfepLookAndFeel and its UI
 * delegates, and that only the filled check box from ButtonFactory paints an opaque background.
 * alphaAtRightEdge paints a box into a transparent ARGB image and reads the alpha of one pixel.
 */
package com.qualaza.lib.ui.laf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

public class LookAndFeelManagerTest {

	@BeforeClass
	public static void headless() {
		// Set before the tests create any component, so they run without a display.
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void initInstallsTheLibraryDelegates() {
		LookAndFeelManager.init();

		assertTrue(UIManager.getLookAndFeel() instanceof PfepLookAndFeel);
		assertTrue(new JButton("OK").getUI() instanceof PfepButtonUI);
		assertTrue(new JCheckBox("a").getUI() instanceof PfepCheckBoxUI);
		assertTrue(new JRadioButton("a").getUI() instanceof PfepRadioButtonUI);
		assertTrue(new JScrollBar().getUI() instanceof PfepScrollBarUI);
		assertTrue(new JSlider().getUI() instanceof PfepSliderUI);
		assertTrue(new JPopupMenu().getUI() instanceof PfepPopupMenuUI);
		// For internal frames only the presence of a delegate is checked.
		assertTrue(new JInternalFrame("f").getUI() != null);
	}

	@Test
	public void onlyAFilledCheckBoxPaintsItsBackground() {
		LookAndFeelManager.init();

		assertEquals(0, alphaAtRightEdge(new JCheckBox("a")));
		assertEquals(255, alphaAtRightEdge(ButtonFactory.getFilledCheckBox("a")));
	}

	private static int alphaAtRightEdge(JCheckBox box) {
		box.setSize(120, 24);
		BufferedImage image = new BufferedImage(120, 24, BufferedImage.TYPE_INT_ARGB);
		box.paint(image.getGraphics());
		// The point at 110, 12 lies right of the short text "a" in a 120 by 24 box, so only
		// background paint reaches it. Shifting by 24 keeps the alpha byte: 0 when untouched, 255
		// when filled.
		return image.getRGB(110, 12) >>> 24;
	}
}
