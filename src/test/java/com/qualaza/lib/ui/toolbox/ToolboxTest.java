/*
 * Checks the toolbox widgets in headless mode: numeric and length-limited documents, ColoredLabel
 * painting, the horizontal SpringLayout, the SmartToolbar overflow mark and ChoiceButton actions.
 * type inserts each string at the end of the document in turn, so a document can reject one insert
 * and still keep the earlier ones.
 */
package com.qualaza.lib.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultStyledDocument;

import org.junit.BeforeClass;
import org.junit.Test;

public class ToolboxTest {

	@BeforeClass
	public static void headless() {
		System.setProperty("java.awt.headless", "true");
	}

	private static String type(JTextField field, String... inserts) throws Exception {
		for (String text : inserts) {
			field.getDocument().insertString(field.getDocument().getLength(), text, null);
		}
		return field.getText();
	}

	@Test
	public void numericFieldsKeepOnlyTheirCharacters() throws Exception {
		// Insert by insert: "1" is kept, "-" and "x" are rejected, "2" is kept and "3.5" is
		// rejected whole, giving "12".
		assertEquals("12", type(TextUtilities.getIntTextField(5), "1", "-", "x", "2", "3.5"));
		// "3.5" is kept, while "-1" is rejected by this field.
		assertEquals("3.5", type(TextUtilities.getDoubleTextField(5), "3.5", "-1"));

		JTextField signed = new JTextField();
		// With this document "-4" is kept, but a second "-" after it is rejected.
		signed.setDocument(new NumericDocument(false, true));
		assertEquals("-4", type(signed, "-4", "-"));
		assertEquals(-4, TextUtilities.getInt(signed));
	}

	@Test
	public void coloredLabelPaintsItsBackground() {
		ColoredLabel label = new ColoredLabel("", Color.RED);
		label.setSize(10, 10);
		BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		label.paint(image.getGraphics());
		// The centre pixel of the empty label must show its background color.
		assertEquals(Color.RED.getRGB(), image.getRGB(5, 5));
	}

	@Test
	public void maxCharacterDocumentDropsAnInsertThatIsTooLong() throws Exception {
		JTextField field = new JTextField();
		field.setDocument(new MaxCharacterDocument(5, field));
		// "abc" fits, "def" would make 6 and is dropped whole, "de" brings it to 5, and "f" is
		// dropped.
		assertEquals("abcde", type(field, "abc", "def", "de", "f"));
	}

	@Test
	public void springLayoutSharesTheSpaceAndLastTakesTheRest() {
		JPanel panel = new JPanel(new SpringLayout(SpringLayout.Type.HORIZONTAL, 10));
		for (int i = 0; i < 3; i++) {
			JLabel label = new JLabel();
			label.setPreferredSize(new Dimension(50, 20));
			panel.add(label);
		}
		// Preferred width 50 * 3 + 2 gaps of 10 = 170; 301 wide leaves 131, 43 for each.
		panel.setSize(301, 40);
		panel.doLayout();

		// Each label gets 50 + 43 = 93. The third starts at 206 and takes the rest, 301 - 206 =
		// 95, which absorbs the rounding.
		assertEquals(new java.awt.Rectangle(0, 0, 93, 40), panel.getComponent(0).getBounds());
		assertEquals(new java.awt.Rectangle(103, 0, 93, 40), panel.getComponent(1).getBounds());
		assertEquals(new java.awt.Rectangle(206, 0, 95, 40), panel.getComponent(2).getBounds());
	}

	private static boolean showsOverflowLabel(final SmartToolbar toolbar, final int width) throws Exception {
		// Laid out by hand on the event thread, as nothing here is displayable. The toolbar updates
		// on the resize event of its content, which the event queue delivers next.
		SwingUtilities.invokeAndWait(() -> {
			toolbar.setSize(width, 40);
			toolbar.doLayout();
			toolbar.getContentPane().doLayout();
		});
		// An empty invokeAndWait returns only after the events queued before it have run,
		// including the resize event.
		SwingUtilities.invokeAndWait(() -> { });
		// The mark is a JLabel with the text ">>" among the toolbar's direct children.
		for (Component c : toolbar.getComponents()) {
			if (c instanceof JLabel && ">>".equals(((JLabel) c).getText())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void smartToolbarShowsTheOverflowMarkOnlyWhenButtonsDoNotFit() throws Exception {
		SmartToolbar toolbar = new SmartToolbar();
		for (int i = 0; i < 4; i++) {
			toolbar.add(new JButton("Button " + i));
		}

		// Four buttons cannot fit in 100 pixels but do fit in 2000.
		assertTrue(showsOverflowLabel(toolbar, 100));
		assertFalse(showsOverflowLabel(toolbar, 2000));
	}

	@Test
	public void choiceButtonRunsItsDefaultActionAndFollowsItsSubActions() {
		final AtomicInteger runs = new AtomicInteger();
		AbstractAction defaultAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				runs.incrementAndGet();
			}
		};
		AbstractAction sub = new AbstractAction("Sub") {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		};
		ChoiceButton button = new ChoiceButton(new ImageIcon(ImageUtilities.getImage("lib/images/new/btn_valider.png")), "Choice",
				new AbstractAction[] { sub }, defaultAction);
		button.setSize(button.getPreferredSize());

		// A release inside the button runs the default action once.
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
		assertEquals(1, runs.get());

		sub.setEnabled(false);
		// The button's enabled state follows that of its sub-action.
		assertFalse(button.isEnabled());
		sub.setEnabled(true);
		assertTrue(button.isEnabled());
	}
}
