package com.qualaza.lib.ui.toolbox;

import com.qualaza.lib.util.LogHelper;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

/**
 * ClickableImagePanel  est un ImagePanel clickable
 * Si elle est cliquée, elle effectue l'udrl passée en paramètre constructeur
 * 
 *
 */
public class ClickableImagePanel extends ImagePanel {

	private UrlFinder mUrlFinder;
	private Image mImageOff;
	private Image mImageOver;

	/**
	 * Constructeur, reçoit le fichier (dans le JAR) et l'url à ouvrir en cas de clique
	 * 
	 * @param file
	 *            le fichier image du panel
	 * @param url
	 *            l'url à ouvrir quand on clique dessus
	 */
	public ClickableImagePanel(String file, final String url) {
		this(ImageUtilities.getImage(file), null, new UrlFinder() {
			@Override
			public String getUrl() {
				return url;
			}
		});
	}

	/**
	 * Constructeur version 2, reçoit les fichier pour les deux états d'image, et gère l'étape de passage (rolledOver)
	 * 
	 * @param fileOff
	 *            fichier de l'image sans le bouton de la souris dessus
	 * @param fileOver
	 *            fichier de l'image lorsque la souris est dessus
	 * @param url
	 *            l'udrl à ouvrir lors du clic
	 */
	public ClickableImagePanel(String fileOff, String fileOver, final String url) {
		this(ImageUtilities.getImage(fileOff), ImageUtilities.getImage(fileOver), new UrlFinder() {
			@Override
			public String getUrl()
			{
				return url;
			}
		});
	}

	/**
	 * Constructeur version 3, reçoit les fichiers et l'interface qui contient la méthode retournant l'udrl
	 * 
	 * @param fileOff
	 *            fichier de l'image sans le bouton de la souris dessus
	 * @param fileOver
	 *            fichier de l'image lorsque la souris est dessus
	 * @param finder
	 *            interface contenant la méthode qui renvoie l'udrl selon l'état exécutio du programme
	 */
	public ClickableImagePanel(String fileOff, String fileOver, UrlFinder finder) {
		this(ImageUtilities.getImage(fileOff), ImageUtilities.getImage(fileOver), finder);
	}

	/**
	 * Constructeur version 4, reçoit l'image et l'url bas niveau
	 * 
	 * @param image
	 *            l'image à passer au constructeur d'un simple ImagePanel
	 * @param url
	 *            l'udrl à ouvrir lors du clic
	 */
	public ClickableImagePanel(Image image, final String url) {
		this(image, null, new UrlFinder() {
			@Override
			public String getUrl()
			{
				return url;
			}
		});
	}

	/**
	 * Constructeur version 5, reçoit les images, et l'interface qui contient la méthode retournant l'udrl
	 * 
	 * @param imageOff
	 *            l'image de départ
	 * @param imageOver
	 *            l'image lorsque la souris est dessus
	 * @param finder
	 *            l'interface contenant la méthode qui renvoie l'udrl à ouvrir
	 */
	public ClickableImagePanel(Image imageOff, Image imageOver, UrlFinder finder) {
		super(imageOff);
		mImageOff = imageOff;
		mImageOver = imageOver;
		mUrlFinder = finder;
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				try {
					// The URL is asked from the finder on every release, so it may change between
					// clicks. A null or malformed URL, or any failure to browse, is logged rather
					// than thrown.
					URL myUrl = new URL(mUrlFinder.getUrl());
					Desktop.getDesktop().browse(myUrl.toURI());
				} catch (Exception ex) {
					LogHelper.log(ex);
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				// Without an over image, only the cursor changes on hover.
				if (mImageOver != null) {
					mImage = mImageOver;
					repaint();
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				if (mImageOff != null) {
					mImage = mImageOff;
					repaint();
				}
			}
		});
	}
}
