package com.qualaza.lib.ui.toolbox;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class NumericDocument extends DefaultStyledDocument {
    private boolean acceptFloat;
    private boolean acceptNegative;
 
    /**
     * Simple constructor which filters out all but digits 0-9
     */
    public NumericDocument() {
        super();
        this.acceptFloat = false;
        this.acceptNegative = false;
    }
 
    /**
    * More Complex constructor 
    *
    * @param acceptFloat   if true, digits and ., otherwise just digits
    * @param acceptNegative    true if negative values are to be allowed
    */
    public NumericDocument(boolean acceptFloat, boolean acceptNegative) {
        super();
        this.acceptFloat    = acceptFloat;
        this.acceptNegative = acceptNegative;
    }
    
    /**
     * One bad character rejects the whole inserted string. A minus passes only at document offset
     * 0, and only when the text holds none yet.
     */
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        char[] source = str.toCharArray();
        boolean containsNegative = getText(0, this.getLength()).indexOf("-") > -1;
        boolean ok = true;
        // offset+i is where this character will land in the document, so a pasted "--" fails on
        // its second minus.
        for (int i=0; ok && i < source.length; i++) {
            // ok if:
            ok =   (
                // 0-9
                (source[i] >= '0' && source[i] <= '9')
                // or .
                || (acceptFloat && source[i] == '.')
                // or -
                || (acceptNegative && source[i] == '-' && (offset+i) == 0 && !containsNegative)
            );
        }
        if (ok) 
            super.insertString(offset, str, a);
    }
}
