/*
 * One row with a left and a right text, each set first from XML attributes and later by the
 * setters. Each setter keeps the last string it got and skips the TextView update when the same
 * non-null text arrives again. Null shows as empty text.
 */
package com.qualaza.pronofoot1N2.ui.components.estimatedgains;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaza.pronofoot1N2.R;

public class CustomEstimatedGainsCell extends RelativeLayout {

    // === Variables ===

    private final TextView mLeftTextview;
    private final TextView mRightTextview;

    private String mLeftText;
    private String mRightText;

    // === Constructors ===

    public CustomEstimatedGainsCell(Context context) {
        this(context, null);
    }

    public CustomEstimatedGainsCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEstimatedGainsCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Get attributes
        TypedArray arr = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.customEstimatedGainsCells, 0, 0);
        String leftText = arr.getString(R.styleable.customEstimatedGainsCells_leftText);
        String rightText = arr.getString(R.styleable.customEstimatedGainsCells_rightText);
        arr.recycle();

        inflate(context, R.layout.custom_estimated_gains_cell, this);

        mLeftTextview = findViewById(R.id.custom_estimated_gains_cell_left_textview);
        mRightTextview = findViewById(R.id.custom_estimated_gains_cell_right_textview);

        setRightText(rightText);
        setLeftText(leftText);
    }

    // === Setters / Getters ===

    public void setLeftText(String newLeftText) {
        // A null cache never matches, so setting null repeatedly writes empty text each time.
        // Equal non-null strings are skipped, so "3/14" set twice is written only once.
        if (mLeftText != null && mLeftText.equals(newLeftText)) {
            return; // newLeftText is already set
        }
        mLeftText = newLeftText;
        // The text is stored before the view check, so if the view was missing here, a later call
        // with the same text is still skipped.
        if (mLeftTextview == null) {
            return;
        }
        mLeftTextview.setText((mLeftText == null) ? "" : mLeftText);
    }

    public void setRightText(String newRightText) {
        // Same rule as the left text: only an equal non-null string already stored ends the call
        // early.
        if (mRightText != null && mRightText.equals(newRightText)) {
            return; // newRightText is already set
        }
        mRightText = newRightText;
        if (mRightTextview == null) {
            return;
        }
        mRightTextview.setText((mRightText == null) ? "" : mRightText);
    }
}
