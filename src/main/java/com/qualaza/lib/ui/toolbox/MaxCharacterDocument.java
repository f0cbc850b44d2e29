/*
 * Document that caps text length: each insertion is checked against the linked field's current
 * text, and an insertion that would pass maxChars is dropped whole, not cut down. With a cap of 5
 * and "abc" present, "xy" is accepted but "xyz" is ignored.
 */
package com.qualaza.lib.ui.toolbox;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class MaxCharacterDocument extends DefaultStyledDocument {
    
    private int      maxChars  = 0;
    private JTextField textField = null;
    
    public MaxCharacterDocument(int nMaxChars, JTextField textField) {
        super();
        this.maxChars  = nMaxChars;
        this.textField = textField;
    }
    
    public void insertString(int pos, String str, AttributeSet attrSet) throws BadLocationException {
        // return if exceeding max
        if (this.textField.getText().length() + str.length() > this.maxChars)
            return;
        super.insertString(pos, str, attrSet);
    }
}
