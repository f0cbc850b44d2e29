/*
 * Shows one report row: inflates a layout with a left and a right TextView and mirrors two strings
 * into them. The leftText and rightText attributes seed both strings in the constructor, and each
 * setter stores its string and then updates the matching view, showing null as empty text.
 */
package com.qualaza.pronofoot1N2.ui.components.estimationofreports;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaza.pronofoot1N2.R;

public class CustomEstimationOfReportsCell extends RelativeLayout {

    private final TextView mLeftTextview;
    private final TextView mRightTextview;

    private String mLeftText;
    private String mRightText;

    public CustomEstimationOfReportsCell(Context context) {
        this(context, null);
    }

    public CustomEstimationOfReportsCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEstimationOfReportsCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes left out of the XML come back as null, which the setters display as empty
        // text.
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.customEstimationOfReportCell, 0, 0);
        mLeftText = styledAttributes.getString(R.styleable.customEstimationOfReportCell_leftText);
        mRightText = styledAttributes.getString(R.styleable.customEstimationOfReportCell_rightText);
        styledAttributes.recycle();

        inflate(context, R.layout.custom_estimation_of_report_cell, this);

        mLeftTextview = findViewById(R.id.custom_estimation_of_report_left_textview);
        mRightTextview = findViewById(R.id.custom_estimation_of_report_right_textview);

        // Called only after both views are looked up, so the text attributes reach the screen.
        setLeftText(mLeftText);
        setRightText(mRightText);
    }

    /**
     * The null check stops the setter from touching a view that has not been looked up yet; the
     * string is stored either way.
     */
    public void setLeftText(String mLeftText) {
        this.mLeftText = mLeftText;
        if(mLeftTextview == null) return;
        mLeftTextview.setText(mLeftText == null ? "" : mLeftText);
    }

    public void setRightText(String mRightText) {
        this.mRightText = mRightText;
        if(mRightTextview == null) return;
        mRightTextview.setText(mRightText == null ? "" : mRightText);
    }
}
