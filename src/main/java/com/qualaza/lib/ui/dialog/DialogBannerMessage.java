/*
 * Builds a dialog with a heading label, a clickable logo and a button whose text is a web address,
 * above three centered text lines and an OK button. The static factory creates the dialog with no
 * owner, fills every text through the setters, can start a one-shot Swing timer that disposes it
 * after a delay, centers it and returns it. Both buttons report to the dialog itself: the link
 * button opens its own current text in the desktop browser, and OK disposes the dialog.
 */
package com.qualaza.lib.ui.dialog;

import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;
import com.qualaza.lib.ui.toolbox.CancellableDialog;
import com.qualaza.lib.ui.toolbox.CenteredPanel;
import com.qualaza.lib.ui.toolbox.ClickableImagePanel;
import com.qualaza.lib.ui.toolbox.DialogUtilities;
import com.qualaza.lib.util.LogHelper;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class DialogBannerMessage extends CancellableDialog implements ActionListener {
	private JLabel line1;
	private JLabel line2;
	private JLabel line3;
	private JLabel addText;
	private ClickableImagePanel logoPanel;
	private JButton okButton;
	private JButton linkButton;

	/**
	 * When modal is true the dialog is application-modal; otherwise it is modeless.
	 */
	public DialogBannerMessage(Window mainFrame, boolean modal, String windowTitle) {
		super(mainFrame, windowTitle, modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
		final Container contentPane = getContentPane();
		final JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(new EmptyBorder(10,10,10,10));
		contentPane.add(content);

		addText = new JLabel("ad text", SwingConstants.CENTER);
		final String correctImagePath = "lib/images/qualaza.png";

		logoPanel = new ClickableImagePanel(correctImagePath, "http://www.bannerlink.example"); // default link
		// The button's text doubles as the address that openLink browses to, so SetTextAdLink
		// changes both what is shown and where a click leads.
		linkButton = new JButton("http://www.bannerlink.example");

		// Stacks the heading, logo and link button top to bottom; this whole block goes into the
		// NORTH slot of the content panel.
		JPanel addMessageDialogPanel = new JPanel(new BorderLayout(5, 5));
		addMessageDialogPanel.add(addText, BorderLayout.NORTH);
		addMessageDialogPanel.add(logoPanel, BorderLayout.CENTER);
		addMessageDialogPanel.add(linkButton, BorderLayout.SOUTH);

		line1 = new JLabel("line1", SwingConstants.CENTER);
		line2 = new JLabel("line2", SwingConstants.CENTER);
		line3 = new JLabel("line3", SwingConstants.CENTER);

		// The OK caption comes from the localized resources rather than a fixed string.
		okButton = new JButton(ResourceManager.getString(ResourceKey.OK));

		// One column of three rows; the explicit indices 0, 1 and 2 keep line1 on top and line3 at
		// the bottom.
		final JPanel textMessageDialogPanel = new JPanel(new GridLayout(3, 1));
		textMessageDialogPanel.add(line1, 0);
		textMessageDialogPanel.add(line2, 1);
		textMessageDialogPanel.add(line3, 2);

		final JPanel choicePanel = new JPanel(new BorderLayout(5, 5));
		choicePanel.add(new CenteredPanel(okButton), BorderLayout.CENTER);

		content.add(addMessageDialogPanel, BorderLayout.NORTH);
		content.add(textMessageDialogPanel, BorderLayout.CENTER);
		content.add(choicePanel, BorderLayout.SOUTH);

		// Both buttons share this dialog as their listener, and actionPerformed tells them apart
		// by event source.
		linkButton.addActionListener(this);
		okButton.addActionListener(this);

		// The size is computed from the texts present now; the setters below do not call pack
		// again.
		pack();
	}

	public static DialogBannerMessage showBannerDialog(boolean modal, final String windowTitle, String addText, String addLink, String line1,
			String line2, String line3, int actionDelay, boolean performAction) {
		// Passing null creates the dialog without an owner window.
		final DialogBannerMessage dialog = new DialogBannerMessage(null, modal, windowTitle);
		dialog.SetTextAd(addText);
		dialog.SetTextAdLink(addLink);
		dialog.SetTextLine1(line1);
		dialog.SetTextLine2(line2);
		dialog.SetTextLine3(line3);

		// close dialog after specified delay
		if (performAction) {
		final Timer showForInterval = new Timer(actionDelay, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		showForInterval.setRepeats(false);
		showForInterval.start();}
		DialogUtilities.centerOnScreen(dialog);
		return dialog;
	}

	public void SetTextAd(String adText) {
		addText.setText(adText);
	}

	public void SetTextAdLink(String adLink) {
		linkButton.setText(adLink);
	}

	public void SetTextLine1(String text) {
		line1.setText(text);
	}
	
	public void SetTextLine2(String text) {
		line2.setText(text);
	}

	public void SetTextLine3(String text) {
		line3.setText(text);
	}

	public void SetWindowTitle(String windowTitle) {
		setTitle(windowTitle);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Compares identity against the two button fields; a source that is neither is ignored.
		if (e.getSource() == linkButton) {
			openLink();
		} else if (e.getSource() == okButton) {
			dispose();
		}
	}

	private void openLink() {
		try {
			// An invalid URL, a failed URI conversion, or a browser that cannot be launched throws
			// here; the exception is logged, and the dialog stays open.
			final URL url = new URL(linkButton.getText());
			Desktop.getDesktop().browse(url.toURI());

		} catch (Exception e) {
			LogHelper.log(e);
		}
	}
}
