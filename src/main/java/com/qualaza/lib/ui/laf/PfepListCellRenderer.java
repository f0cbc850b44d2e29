/*
 * Renders every list cell with one shared toggle button inside a padded panel, so rows look like
 * tiles that show as selected when the list row is selected.
 */
package com.qualaza.lib.ui.laf;

import com.qualaza.lib.ui.toolbox.ContentShortcut;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class PfepListCellRenderer extends JPanel implements ListCellRenderer {

	private JToggleButton button ;

	public PfepListCellRenderer() {
		this(new Font("Arial", Font.BOLD, 15));
	}

	/**
	 * A 5-pixel empty border surrounds the button, and the text is centred above the icon.
	 */
	public PfepListCellRenderer(Font font) {
		setLayout(new GridLayout(1, 1));
		setBorder(new EmptyBorder(5, 5, 5, 5));
		button = new JToggleButton() ;
		button.setFont(font);
		button.setHorizontalTextPosition(SwingConstants.CENTER) ;
		button.setVerticalTextPosition(SwingConstants.TOP) ;
		add(button) ;
		setOpaque(false);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		String text ;
		Icon icon = null ;
		if(value instanceof ContentShortcut) {
			ContentShortcut shortcut = (ContentShortcut) value ;

			text = shortcut.getName() ;
			icon = shortcut.getIcon() ;
		} else {
			text = value != null ? value.toString() : "" ;
		}

		button.setText(text);
		button.setIcon(icon) ;
		button.setSelected(isSelected) ;

		return this ;
	}

}
