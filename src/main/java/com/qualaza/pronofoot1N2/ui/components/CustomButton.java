/*
 * Compound button inflated from custom_button, with an optional icon and an optional label read
 * from the customButton styleable attributes. The constructor reads the attributes and recycles
 * the TypedArray. It then inflates the layout and routes the values through setText, setImage and
 * setTextColor, which hide any part that has no content. setEnabled passes the enabled state on to
 * both children.
 */
package com.qualaza.pronofoot1N2.ui.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaza.pronofoot1N2.R;

public class CustomButton extends RelativeLayout {

    private TextView mTextView;
    private ImageView mImageView;


    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        ColorStateList colorStateList = null;
        String text = null;
        // -1 means "no image". setImage hides the icon for this value, so a button with no
        // customButtonImage attribute shows only text.
        int imageId = -1;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.customButton,
                0, 0);

        try {
            if (a.hasValue(R.styleable.customButton_customButtonImage)) {
                // Because hasValue is already true, the default drawable is used only when the
                // attribute is set but is not a resource reference.
                imageId = a.getResourceId(R.styleable.customButton_customButtonImage, R.drawable.rounded_delete_24);
            }
            text = a.getString(R.styleable.customButton_text);

            colorStateList = a.getColorStateList(R.styleable.customButton_customButtonTextColor);
        } finally {
            // Recycling in finally returns the array even if a read throws.
            a.recycle();
        }

        if (colorStateList == null) {
            // Fallback when customButtonTextColor is absent from the XML.
            colorStateList = getResources().getColorStateList(R.color.button_text_color);
        }

        // The views must exist before the setters run. Until then both fields are null and each
        // setter returns early.
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.custom_button, this);
        mTextView = findViewById(R.id.custom_button_text);
        mImageView = findViewById(R.id.custom_button_imageView);

        setText(text);
        setImage(imageId);
        setTextColor(colorStateList);
    }

    private void setTextColor(ColorStateList colorStateList) {
        if (mTextView == null) {
            return;
        }
        mTextView.setTextColor(colorStateList);
    }

    public void setText(String text) {
        if (mTextView == null) {
            return;
        }
        // Null or empty text sets the label to GONE so it takes no space, and a null value is
        // stored as "".
        if (text == null || text.isEmpty()) {
            mTextView.setVisibility(GONE);
        } else {
            mTextView.setVisibility(VISIBLE);
        }
        mTextView.setText(text == null ? "" : text);
    }

    public void setImage(int id) {
        if (mImageView == null) {
            return;
        }
        if (id == -1) {
            mImageView.setImageDrawable(null);
            mImageView.setVisibility(GONE);
        } else {
            mImageView.setVisibility(VISIBLE);
            mImageView.setImageResource(id);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The children take the same enabled state, so state-aware colors such as
        // button_text_color switch together with the button.
        mTextView.setEnabled(enabled);
        mImageView.setEnabled(enabled);
    }
}
