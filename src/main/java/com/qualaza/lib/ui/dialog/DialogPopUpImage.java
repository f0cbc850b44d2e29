/*
 * Reads an image from a URL string and shows it as a clickable panel carrying a link inside an
 * application-modal, non-resizable dialog. If loading fails, an error label takes the image's
 * place. Releasing the mouse over either the image or the error label disposes the dialog.
 */
package com.qualaza.lib.ui.dialog;

import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;
import com.qualaza.lib.ui.toolbox.CancellableDialog;
import com.qualaza.lib.ui.toolbox.ClickableImagePanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

public class DialogPopUpImage extends CancellableDialog implements ActionListener {
	private ClickableImagePanel clickableImage;

	public DialogPopUpImage(Window owner, final String windowTitle, String imagePath, String linkURL) {
		super(owner, windowTitle, Dialog.ModalityType.APPLICATION_MODAL);
		setTitle(windowTitle);

		final Container contentPane = getContentPane();

		// Any failure reading imagePath shows a message instead and leaves clickableImage null. The
		// dialog is still packed.
		try {
			// imagePath must be a URL string with a scheme, such as file: or http:; a bare file
			// path throws MalformedURLException and takes the error path.
			final BufferedImage image = ImageIO.read(new URL(imagePath));
			// ImageIO.read returns null when no installed reader supports the data, so that case
			// is turned into an exception and handled like the other failures.
			if (image == null) {
				throw new IOException("unsupported image format");
			}
			clickableImage = new ClickableImagePanel(image, linkURL);
			contentPane.add(clickableImage, BorderLayout.CENTER);
		} catch (Exception e) {
			// The label joins the localized error word with the exception message, so the user
			// sees why loading failed.
			final JLabel errorLabel = new JLabel(ResourceManager.getString(ResourceKey.ERROR) + " : " + e.getMessage());
			errorLabel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent me) {
					dispose();
				}
			});
			contentPane.add(errorLabel, BorderLayout.CENTER);
		}
		pack();
		setResizable(false);
		// the image panel is missing when the image could not be loaded
		if (clickableImage != null) {
		// Only the release matters; the enter and exit overrides do nothing.
		clickableImage.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {}

			@Override
			public void mouseReleased(MouseEvent e) {
				dispose();
			}

			@Override
			public void mouseExited(MouseEvent e) {}
		});
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}

}
