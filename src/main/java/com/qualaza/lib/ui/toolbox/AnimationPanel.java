package com.qualaza.lib.ui.toolbox;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Classe ancêtre d'un JPanel capable de réaliser une animation
 * 
 *
 */
public class AnimationPanel extends JPanel implements ActionListener {

	private Dimension preferredSize = null;
	private Timer timer;
	protected boolean periodic;
	protected int index = 0;
	protected Image[] images;

	public AnimationPanel(String[] files, int delay) {
		this(files, delay, false);
	}

	/**
	 * Constructeur, définit la liste des images à montrer en animation et la durée entre deux images
	 * 
	 * @param files
	 *            Liste des images à animer
	 * @param delay
	 *            Le temps en millisecondes entre deux images
	 * @param periodic
	 *            si vrai, recommence l'animation une fois finie, sinon s'arrête.
	 */
	public AnimationPanel(String[] files, int delay, boolean periodic) {
		this.periodic = periodic;
		MediaTracker mt = new MediaTracker(this);
		this.images = new Image[files.length];
		for (int i = 0; i < files.length; i++) {
			this.images[i] = ImageUtilities.getImage(files[i]);
			mt.addImage(this.images[i], i);
		}

		try {
			mt.waitForAll();
		} catch (InterruptedException e) {
		}

		// At least one file is required, because the preferred size is taken from the first image.
		// The wait above makes sure that width and height are already known.
		if (this.preferredSize == null) {
			this.preferredSize = new Dimension(this.images[0].getWidth(this), this.images[0].getHeight(this));
		}

		// The timer is created stopped, and nothing is animated until start() is called.
		this.timer = new Timer(delay, this);
	}

	@Override
	public Dimension getPreferredSize() {
		return preferredSize;
	}

	/**
	 * Démarre l'animation
	 */
	public void start() {
		// Each call to start restarts the animation from the first frame.
		this.index = 0;
		this.timer.start();
	}

	/**
	 * Stoppe l'animation
	 */
	public void stop() {
		this.timer.stop();
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// Frames are drawn directly. When the panel is not displayable, there is no Graphics and
		// the index does not advance.
		Graphics g = getGraphics();
		if (g != null) {
			g.drawImage(this.images[this.index], 0, 0, this);
			g.dispose();
			if (this.index == this.images.length - 1) {
				if (this.periodic) {
					this.index = 0;
				} else {
					// A non-periodic animation stops on the last frame and keeps the index there,
					// so paintComponent keeps showing that frame.
					this.stop();
				}
			} else {
				this.index++;
			}
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		g.drawImage(this.images[this.index], 0, 0, this);
	}

}
