/*
 * Shows one match row as three buttons for the signs 1, N and 2, inflated from a layout in the
 * constructor. Two separate strings drive them. The cell text, which can also come from the styled
 * text attribute, sets each button's selected state. The result string sets each button's checked
 * state. A button is on when its sign appears anywhere in the string.
 */
package com.qualaza.pronofoot1N2.ui.components.estimatedgrid;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.ui.components.lotofootgrid.CustomButton1n2;

public class EstimatedGridCell extends RelativeLayout {

    private final CustomButton1n2 button1;
    private final CustomButton1n2 buttonN;
    private final CustomButton1n2 button2;

    private Integer mResult = -1;
    private String cellString;
    private String stringResult;

    public EstimatedGridCell(Context context) {
        this(context, null);
    }

    public EstimatedGridCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EstimatedGridCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The attribute is read and the TypedArray recycled before inflation; text stays null when
        // no such attribute is given.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EstimatedGridCell, 0, 0);
        String text = a.getString(R.styleable.EstimatedGridCell_text);
        a.recycle();

        // Inflation must come before the findViewById calls, and setText must come after them
        // because setCellText uses the buttons.
        inflate(context, R.layout.custom_estimated_grid_cell, this);
        this.button1 = findViewById(R.id.lotofoot_cell_square_1);
        this.buttonN = findViewById(R.id.lotofoot_cell_square_N);
        this.button2 = findViewById(R.id.lotofoot_cell_square_2);
        setText(text);
    }

    /**
     * For example, "1N" checks 1 and N and unchecks 2. A null result clears the stored string but
     * leaves every button's checked state as it was.
     */
    public void setStringResult(String result) {
        this.stringResult = result;
        if (result != null) {
            button1.setChecked(result.contains("1"));
            buttonN.setChecked(result.contains("N"));
            button2.setChecked(result.contains("2"));
        }
    }

    /**
     * Skips work only when the same non-null text is already stored. Null always passes through,
     * and setCellText then stores it without touching the buttons.
     */
    public void setText(String text) {
        if (text != null && text.equals(this.cellString)) {
            return;
        }

        setCellText(text);

    }

    private void setCellText(String stringRepresentation) {
        this.cellString = stringRepresentation;

        if (this.cellString != null) {
            // Select each button whose sign appears in the cell string
            button1.setSelected(this.cellString.contains("1"));
            buttonN.setSelected(this.cellString.contains("N"));
            button2.setSelected(this.cellString.contains("2"));
        }
    }

}
