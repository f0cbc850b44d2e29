/*
 * Builds one bottom bar entry from a layout holding a title and an icon, both read from XML
 * attributes during construction. The icon falls back to the rounded home drawable when no image
 * attribute is given, and a missing title shows as empty text. Enabling or disabling the item
 * passes the same state to both child views.
 */
package com.qualaza.pronofoot1N2.ui.components.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualaza.pronofoot1N2.R;

public class CustomBottomBarItem extends FrameLayout {

    private final TextView buttonTitleTextView;
    private final ImageView buttonImageView;

    public CustomBottomBarItem(Context context) {
        this(context, null);
    }

    public CustomBottomBarItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBottomBarItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomBottomBarItem, 0, 0);
        String title = a.getString(R.styleable.CustomBottomBarItem_text);
        // getResourceId returns the given default drawable when the attribute is absent from the
        // XML.
        int image = a.getResourceId(R.styleable.CustomBottomBarItem_image, R.drawable.rounded_home_24);
        a.recycle();

        inflate(context, R.layout.custom_bottombar_item, this);

        buttonTitleTextView = findViewById(R.id.bottomBarButtonTitleTextView);
        buttonImageView = findViewById(R.id.bottomBarbuttonImageView);

        setText(title);
        setImage(image);
    }

    private void setText(String text) {
        if (buttonTitleTextView == null) {
            return;
        }
        buttonTitleTextView.setText((text == null) ? "" : text);
    }

    private void setImage(int image) {
        buttonImageView.setImageResource(image);
    }


    /**
     * Passing the state to the title and image keeps both children in the same enabled state as
     * the frame itself.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        buttonTitleTextView.setEnabled(enabled);
        buttonImageView.setEnabled(enabled);
    }
}
