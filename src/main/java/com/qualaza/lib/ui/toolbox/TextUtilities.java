/*
 * Static helpers that read numbers from text fields and build preconfigured read-only and numeric
 * fields.
 */
package com.qualaza.lib.ui.toolbox;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class TextUtilities {
    
    public static double getDouble(JTextField textField) {
        // Commas become dots, so "3,5" reads as 3.5; an empty field gives 0, while other
        // non-numeric text throws NumberFormatException.
        String text = textField.getText().replace(',', '.');
        return ( text.length() > 0 ) ? Double.parseDouble( text ) : 0;
    }

    public static float getFloat(JTextField textField) {
        String text = textField.getText().replace(',', '.');
        return ( text.length() > 0 ) ? Float.parseFloat( text ) : 0;
    }

    public static int getInt(JTextField textField) {
        // No comma handling here; an empty field gives 0, and text beyond int range such as
        // "3000000000" throws NumberFormatException.
        String text = textField.getText();
        return ( text.length() > 0 ) ? Integer.parseInt( text ) : 0;
    }
    
    /**
     * Return a static text JTextArea
     * @param text
     * @param rows
     * @param cols
     * @return JTextArea
     */
    public static JTextArea getStaticText(String text, int rows, int cols) {
        JTextArea textArea = new JTextArea(text, rows, cols);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);
        // Takes the default label font so the area reads like a label, not an input.
        textArea.setFont( new JLabel().getFont() );
        textArea.setOpaque(false);
        return textArea;
    }
    
    /**
     * Linked to textfield, get preferred size
     * @param text
     * @param width
     * @return JTextField
     */
    public static JTextField getStaticTextField(String text, int width) {
        JTextField textField = new JTextField(text) {
            public Dimension getPreferredSize() {
                Dimension defaultSize = super.getPreferredSize();
                // Only the width is fixed; the height stays the field's default preferred height.
                defaultSize.width = width;
                return defaultSize;
            }
        };
        textField.setEditable(false);
        textField.setBorder(null);  // NOMARGIN
        return textField;
    }

    /**
     * Return a field marked as integer
     * @param size
     */
    public static JTextField getIntTextField(int size) {
        JTextField textField = new JTextField(size);
        // NumericDocument(false, false) admits only digits 0-9, so no sign or dot can be entered.
        textField.setDocument( new NumericDocument(false, false) );
        return textField;
    }
    
    /**
     * Return a field marked as a double
     * @param size
     */
    public static JTextField getDoubleTextField(int size) {
        JTextField textField = new JTextField(size);
        // Digits and '.' are accepted, but no minus sign.
        textField.setDocument( new NumericDocument(true, false) );
        return textField;
    }
}
