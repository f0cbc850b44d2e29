/*
 * Header strip for a table: one centered label per string in a single equal-width row, drawn over
 * a rounded rectangle in the look-and-feel header colors.
 */
package com.qualaza.lib.ui.toolbox;

import com.qualaza.lib.ui.laf.LookAndFeelManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TableHeaderPanel extends JPanel {
    public TableHeaderPanel(String[] text) {
        this.setLayout(new GridLayout(1, text.length, 0, 0));
        for ( String t : text ) {
            JLabel label = new JLabel(t);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            label.setForeground( LookAndFeelManager.tableHeaderForeground );
            add(label);
        }
    }
    
    public void paintComponent(Graphics g) {
        
        // set color
        g.setColor( LookAndFeelManager.tableHeaderBackground );
        
        // draw filled rectangle
        Dimension d = getSize();
        // Fills only the rounded area, with 8-pixel corner arcs; the -1 keeps the outline inside
        // the panel bounds.
        g.fillRoundRect(0, 0, d.width-1, d.height-1, 8, 8);
    }
}
