/*
 * Labelled checkbox-style frame inflated from custom_checkbox. Its text comes only from the
 * customCheckbox_text attribute at construction, and afterwards only its weight can change,
 * through setBold. The one- and two-argument constructors chain into the three-argument one with
 * null attributes and a zero default style.
 */
package com.qualaza.pronofoot1N2.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualaza.pronofoot1N2.R;

public class CustomCheckbox extends FrameLayout {

    private final TextView mLabel;

    public CustomCheckbox(@NonNull Context context) {
        this(context, null);
    }

    public CustomCheckbox(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCheckbox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        String text = null;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.customCheckbox, 0, 0);
        try {
            text = a.getString(R.styleable.customCheckbox_text);
        } finally {
            a.recycle();
        }

        // Inflation must come before findViewById. mLabel is final, so it is assigned once, here.
        inflate(context, R.layout.custom_checkbox, this);
        mLabel = findViewById(R.id.custom_checkbox_label);
        setText(text);
    }

    /**
     * Private, so the label text is fixed from XML. A missing attribute becomes an empty string.
     */
    private void setText(String label) {
        if (mLabel != null) {
            mLabel.setText(label == null ? "" : label);
        }
    }

    public void setBold(boolean bold) {
        if (mLabel != null) {
            if(bold) {
                // With a null base typeface, TextView uses the platform default family in the
                // requested style.
                mLabel.setTypeface(null, Typeface.BOLD);
            } else {
                mLabel.setTypeface(null, Typeface.NORMAL);
            }
        }
    }
}
