package com.qualaza.lib.ui.toolbox;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Panel showing one image at its natural size, from its top left corner. Subclasses may replace
 * mImage and repaint.
 */
public class ImagePanel extends JPanel {

	protected Image mImage;

	public ImagePanel(Image image) {
		mImage = image;
	}

	/**
	 * Panel for an image of the class path, for example "lib/images/num_match.png".
	 */
	public static ImagePanel getImagePanel(String path) {
		return new ImagePanel(ImageUtilities.getImage(path));
	}

	@Override
	public Dimension getPreferredSize() {
		if (mImage == null) {
			return super.getPreferredSize();
		}
		return new Dimension(mImage.getWidth(this), mImage.getHeight(this));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (mImage != null) {
			g.drawImage(mImage, 0, 0, this);
		}
	}
}
