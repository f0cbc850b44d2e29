/*
 * Draws a button with its text under an icon that merges the given icon with an arrow on its
 * right. Moving the mouse swaps between the normal and rolled arrow images when the pointer enters
 * the arrow zone. Releasing the mouse runs the default action, or opens a popup of the sub-actions
 * when the pointer is over the arrow or the default action is disabled. The button is enabled
 * while at least one sub-action is enabled.
 */
package com.qualaza.lib.ui.toolbox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * ChoiceButton s'affiche comme un bouton avec Icône et texte en dessous "Button"
 * 
 * L'action par défaut est associée au clique normal
 * 
 * Un clique sur la flèche produit le déroulement d'un sous menu ayant les sous items décrit dans subActions
 * 
 */
public class ChoiceButton extends JButton {
	private Icon mIcon;
	private Icon mRolledIcon;
	/**
	 * Records which merged icon is currently shown, so the button is repainted only when the
	 * pointer crosses into or out of the arrow zone.
	 */
	private boolean mChoiceRolledOver = false;
	/**
	 * Set as a side effect by getMergedIcons; the value kept is the width of the rolled arrow
	 * image, which is loaded last.
	 */
	private int mArrowWidth;
	private javax.swing.AbstractAction[] mSubActions;
	private javax.swing.AbstractAction mDefaultAction;

	public ChoiceButton(javax.swing.Icon icon, String text, javax.swing.AbstractAction[] subActions, javax.swing.AbstractAction defaultAction) {
		super(text, icon);
		setHorizontalTextPosition(JButton.CENTER);
		setVerticalTextPosition(JButton.BOTTOM);
		mSubActions = subActions;
		mDefaultAction = defaultAction;

		setOpaque(false);
		setLayout(new BorderLayout());

		// Both merged icons are built before setIcon, because isArrowRolledOver measures the width
		// of whatever icon is currently set.
		mIcon = getMergedIcons(icon, text, "lib/images/button_arrow.png");
		mRolledIcon = getMergedIcons(icon, text, "lib/images/button_arrow_rolled.png");
		setIcon(mIcon);

		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				boolean isRolled = isArrowRolledOver(e);
				if (mChoiceRolledOver != isRolled) {
					Graphics g = getGraphics();
					if (g != null) {
						setIcon(isRolled ? mRolledIcon : mIcon);
						mChoiceRolledOver = isRolled;
						paintComponent(g);
						g.dispose();
					}
				}
			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				Graphics g = getGraphics();
				if (g != null) {
					mChoiceRolledOver = false;
					setIcon(mIcon);
					paintComponent(g);
					g.dispose();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// When the default action is disabled, the popup opens wherever the button is
				// released, so the sub-actions stay reachable.
				if (mDefaultAction.isEnabled()) {
					Dimension d = getSize();
					if (isArrowRolledOver(e) && mSubActions != null) {
						e.setSource(ChoiceButton.this);
						Dimension pref = getPreferredSize();
						showPopup(getPopupMenu(), e, pref.width, 0);
					} else {
						mDefaultAction.actionPerformed(new ActionEvent(ChoiceButton.this, 0, ""));
					}
				} else {
					e.setSource(ChoiceButton.this);
					Dimension pref = getPreferredSize();
					showPopup(getPopupMenu(), e, pref.width, 0);
				}
			}
		});

		// subActions must not be null here, because the loop reads its length. Each listener
		// re-evaluates the enabled state of the button whenever a sub-action changes.
		for (int i = 0; i < subActions.length; i++) {
			subActions[i].addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					updateDefaultButton();
				}
			});
		}
	}

	/**
	 * Widens the popup to at least the given width and shows it at xOffset, just below the source
	 * component.
	 */
	private void showPopup(JPopupMenu popup, MouseEvent me, int width, int xOffset) {
		Component target = (Component)me.getSource();
		Dimension d = popup.getPreferredSize();
		d.width = Math.max(d.width, width);
		popup.setPreferredSize(d);
		// The popup opens just below the button and is at least as wide as the button.
		popup.show(target, xOffset, target.getSize().height);
	}

	/**
	 * leftIcon is the margin between the button edge and the centred icon. For example, a
	 * 100-pixel button with a 60-pixel icon gives leftIcon 20, and with a 16-pixel arrow the arrow
	 * zone starts at x > 64. A disabled button never reports the arrow as hovered.
	 */
	private boolean isArrowRolledOver(MouseEvent e) {
		int widthIcon = getIcon().getIconWidth();
		Dimension d = getSize();
		int leftIcon = (d.width - widthIcon) / 2;
		return (e.getX() > d.width - leftIcon - mArrowWidth) && isEnabled();
	}

	/**
	 * The width is max(text width, icon width) plus the arrow width, and the icon is centred in
	 * the part left of the arrow. With text 50, icon 32 and arrow 12, w is 62 and xIcon is
	 * (62-12-32)/2 = 9.
	 */
	private Icon getMergedIcons(Icon mainIcon, String text, String path) {
		Icon anotherIcon = new ImageIcon(ImageUtilities.getImage(path));
		mArrowWidth = anotherIcon.getIconWidth();

		int txtWidth = getFontMetrics(getFont()).stringWidth(text);
		int w = Math.max(txtWidth, mainIcon.getIconWidth());
		w += mArrowWidth;
		// centre l'icône principale dans la zone hors flèche
		int xIcon = (w - mArrowWidth - mainIcon.getIconWidth()) / 2;
		int h = Math.max(mainIcon.getIconHeight(), anotherIcon.getIconHeight());
		BufferedImage cbi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = cbi.createGraphics();
		mainIcon.paintIcon(this, g, xIcon, (h - mainIcon.getIconHeight()) / 2);
		anotherIcon.paintIcon(this, g, w - anotherIcon.getIconWidth(), (h - anotherIcon.getIconHeight()) / 2);
		g.dispose();
		return new ImageIcon(cbi);
	}

	/**
	 * The loop stops at the first enabled sub-action. The button is disabled only when every
	 * sub-action is disabled.
	 */
	private void updateDefaultButton() {
		boolean b = true;
		for (int i = 0; b && i < mSubActions.length; i++) {
			if (mSubActions[i].isEnabled()) {
				b = false;
			}
		}
		setEnabled(!b);
	}

	/**
	 * Builds a new heavyweight popup on each call, so it can be drawn above heavyweight
	 * components. It is empty when there are no sub-actions.
	 */
	public JPopupMenu getPopupMenu() {
		JPopupMenu pop = new JPopupMenu(getText());
		pop.setLightWeightPopupEnabled(false);
		if (mSubActions != null) {
			for (int i = 0; i < mSubActions.length; i++) {
				pop.add(mSubActions[i]);
			}
		}
		return pop;
	}

	public javax.swing.AbstractAction[] getSubActions() {
		return mSubActions;
	}

	public JButton getMainButton() {
		return this;
	}
}
