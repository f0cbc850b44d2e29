/*
 * Section separator bar made of a label and a HelpImageView, styled from the CustomSeparator
 * attributes. The constructor reads the text, colors and help key, recycles the array, and
 * inflates custom_separator. It then applies each value only when it is set, so the layout's own
 * colors stay otherwise. setBackgroundColor is overridden to paint the label instead of this
 * frame. The public setters forward to the label or to the help icon.
 */
package com.qualaza.pronofoot1N2.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualaza.pronofoot1N2.R;

public class CustomSeparator extends FrameLayout {

    private final TextView mSeparatorLabel;
    private final HelpImageView mHelpImageView;

    public CustomSeparator(@NonNull Context context , @Nullable AttributeSet attrs) {
        super(context, attrs);

        String text = null;
        // 0 serves as "not set", because getColor falls back to 0 when the attribute is absent. A
        // fully transparent 0x00000000 given in XML is therefore also ignored.
        int textColor = 0;
        int backgroundColor = 0;
        int helpTint = 0;
        String helpStringId = null;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CustomSeparator,
                0, 0);
        try {
            text = a.getString(R.styleable.CustomSeparator_text);
            backgroundColor = a.getColor(R.styleable.CustomSeparator_background, 0);
            helpStringId = a.getString(R.styleable.CustomSeparator_helpStringId);
            textColor = a.getColor(R.styleable.CustomSeparator_textColor, 0);
            helpTint = a.getColor(R.styleable.CustomSeparator_helpTint, 0);
        } finally {
            a.recycle();
        }

        // The views must be inflated before the lookups below.
        inflate(context, R.layout.custom_separator, this);

        mSeparatorLabel = findViewById(R.id.custom_separator_textView);
        mHelpImageView = findViewById(R.id.custom_separator_helpImageView);

        if(backgroundColor != 0) {
            mSeparatorLabel.setBackgroundColor(backgroundColor);
        }

        if(textColor != 0) {
            mSeparatorLabel.setTextColor(textColor);
        }

        // With no key, the icon keeps whatever visibility the inflated layout gave it.
        if(helpStringId != null) {
            setHelpStringId(helpStringId);
        }

        if(helpTint != 0) {
            mHelpImageView.setTint(helpTint);
        }

        setText(text);
    }

    /**
     * The frame itself never receives the color; it goes to the label. The null check covers calls
     * made before the label is found.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (mSeparatorLabel != null) {
            mSeparatorLabel.setBackgroundColor(color);
        }
    }

    public void setHelpTint(int color) {
        if (mHelpImageView != null) {
            mHelpImageView.setTint(color);
        }
    }

    public void setHelpStringId(String key) {
        if(mHelpImageView != null) {
            mHelpImageView.setHelpStringId(key);
        }
    }

    public void setText(String separatorName) {
        if (mSeparatorLabel != null) {
            mSeparatorLabel.setText(separatorName == null ? "" : separatorName);
        }
    }
}
