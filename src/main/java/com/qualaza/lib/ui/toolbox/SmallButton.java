/*
 * Button whose border is swapped for plain padding, by default 5 pixels top and bottom and 7 at
 * the sides.
 */
package com.qualaza.lib.ui.toolbox;

import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

public class SmallButton extends JButton {
    
    public SmallButton(String string) {
        this(string, 5, 7);
    }
    
    public SmallButton(String string, int marginY, int marginX) {
        super(string);
        // marginY goes on top and bottom, marginX on left and right.
        setBorder(new EmptyBorder(marginY, marginX, marginY, marginX));
    }
}
