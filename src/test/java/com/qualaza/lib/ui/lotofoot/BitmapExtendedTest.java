/*
 * Checks that PaintCross scales the cross font only on the axis given a size. A width twice the
 * natural "x" width and a height of 0 must give an x scale of 2 and a y scale of 1. FakeGraphics
 * records the font in use when drawString is called.
 */
package com.qualaza.lib.ui.lotofoot;

import static org.junit.Assert.assertEquals;

import com.qualaza.lib.business.model.PrintOption;
import com.qualaza.lib.ui.toolbox.FakeGraphics;

import java.awt.Font;
import java.awt.geom.AffineTransform;

import org.junit.BeforeClass;
import org.junit.Test;

public class BitmapExtendedTest {

	@BeforeClass
	public static void headless() {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void aCrossSizeLeftAtZeroKeepsThatAxisNatural() {
		PrintOption option = new PrintOption();
		BitmapExtended bitmap = new BitmapExtended(option) {
			@Override
			public int GetNbBulletinMaxGrid() {
				return 1;
			}
		};
		bitmap.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
		// A one-element array, so the anonymous FakeGraphics can store the drawn font for the test
		// to read.
		final Font[] drawn = new Font[1];
		FakeGraphics g = new FakeGraphics(bitmap) {
			@Override
			public void drawString(String str, int x, int y) {
				drawn[0] = getFont();
			}
		};
		int crossWidth = bitmap.getFontMetrics(bitmap.getFont()).stringWidth("x");
		// Twice the measured width of "x" makes the expected x scale exactly 2.0.
		option.SetPrintCrossCharacterWidth(crossWidth * 2);
		option.SetPrintCrossCharacterHeight(0);

		bitmap.PaintCross(g, 0, 0);

		AffineTransform transform = drawn[0].getTransform();
		assertEquals(2.0, transform.getScaleX(), 0.0);
		assertEquals(1.0, transform.getScaleY(), 0.0);
	}
}
