/*
 * Offers three languages as radio buttons beneath flag images in an application-modal dialog,
 * preselecting the button that matches the resource manager's current locale. Pressing OK writes
 * the selected locale back to the resource manager and then disposes the dialog, even if that
 * write fails. French is the fallback both when the dialog opens and when the choice is saved.
 */
package com.qualaza.lib.ui.dialog;

import com.qualaza.lib.ui.ResourceManager;
import com.qualaza.lib.ui.laf.ButtonFactory;
import com.qualaza.lib.ui.toolbox.CancellableDialog;
import com.qualaza.lib.ui.toolbox.CenteredPanel;
import com.qualaza.lib.ui.toolbox.ImagePanel;
import com.qualaza.lib.util.LogHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class DialogLanguageChoice extends CancellableDialog implements ActionListener {
	private JRadioButton frenchButton;
	private JRadioButton englishButton;
	private JRadioButton italianButton;
	private JButton ok;

	public DialogLanguageChoice(Window owner, final String title) {
		super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
		setTitle(title);

		final Container contentPane = getContentPane();

		final JPanel mainPanel = new JPanel(new BorderLayout(5,5));
		mainPanel.setBorder(new EmptyBorder(20,20,20,20));
		contentPane.add(mainPanel);

		// The group makes the three radio buttons mutually exclusive, so exactly one stays
		// selected after the preselection below.
		final ButtonGroup buttonGroup = new ButtonGroup();

		englishButton = new JRadioButton();
		frenchButton = new JRadioButton();
		italianButton = new JRadioButton();
		buttonGroup.add(englishButton);
		buttonGroup.add(frenchButton);
		buttonGroup.add(italianButton);

		ok = ButtonFactory.getOkButton();
		// One row of three columns; flags and radio buttons are both added French, English,
		// Italian so that each button sits under its flag, and the two add sequences must stay in
		// the same order.
		final JPanel flagPanel = new JPanel(new GridLayout(1,3,5,5));
		final Component frenchFlag = new CenteredPanel(ImagePanel.getImagePanel("lib/images/flag_france.png"));
		final Component englishFlag = new CenteredPanel(ImagePanel.getImagePanel("lib/images/flag_england.png"));
		final Component italianFlag = new CenteredPanel(ImagePanel.getImagePanel("lib/images/flag_italia.png"));		
		flagPanel.add(frenchFlag);
		flagPanel.add(englishFlag);
		flagPanel.add(italianFlag);

		final JPanel radioPanel = new JPanel(new GridLayout(1,3,5,5));
		final Component frenchPanel = new CenteredPanel(frenchButton);
		final Component englishPanel = new CenteredPanel(englishButton);
		final Component italianPanel = new CenteredPanel(italianButton);
		radioPanel.add(frenchPanel);
		radioPanel.add(englishPanel);
		radioPanel.add(italianPanel);

		final CenteredPanel okPanel = new CenteredPanel(ok);

		mainPanel.add(flagPanel, BorderLayout.NORTH); 
		mainPanel.add(radioPanel, BorderLayout.CENTER);
		mainPanel.add(okPanel, BorderLayout.SOUTH);

		// The match uses equals on the full locale. Locale.ENGLISH carries only the language, so a
		// current locale of English with a country, such as en_US, does not match and falls
		// through to French.
		if (ResourceManager.getInstance().getCurrentLocale().equals(Locale.ENGLISH)) {
			englishButton.setSelected(true);
		} else if (ResourceManager.getInstance().getCurrentLocale().equals(Locale.ITALIAN)) {
			italianButton.setSelected(true);	
		} else {
			// Every other locale, French included, preselects French.
			frenchButton.setSelected(true);
		}

		ok.addActionListener(this);
		// A fixed size is used instead of pack, and resizing is disabled so the three columns keep
		// their layout.
		setSize(320,180);
		setResizable(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only OK is wired to this listener; the final else branch saves French whenever neither
		// English nor Italian is selected.
		try {
			if (englishButton.isSelected()) {
				ResourceManager.getInstance().setCurrentLocale(Locale.ENGLISH);
			} else if (italianButton.isSelected()) {
				ResourceManager.getInstance().setCurrentLocale(Locale.ITALIAN);
			} else {
				ResourceManager.getInstance().setCurrentLocale(Locale.FRENCH);
			}
		} catch (Exception e1) {
			// A failure to switch locale is only logged; the dialog is still disposed below.
			LogHelper.log(e1);
		}
		dispose();
	}
}
