/*
 * Help icon that makes itself visible only when its key names a Config help entry with both a
 * title and a value. On click it asks Config to display the help dialog for that key. The key
 * comes from the helpImageView_helpStringId attribute at construction, or later through
 * setHelpStringId. setTint recolors the icon.
 */
package com.qualaza.pronofoot1N2.ui.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.xmlparsers.model.Config;
import com.qualaza.pronofoot1N2.xmlparsers.model.HelpString;

public class HelpImageView extends AppCompatImageView {
    public HelpImageView(@NonNull Context context) {
        this(context, null);
    }

    public HelpImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelpImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        String helpStringId = null;
        // The icon drawable is set before the attributes are read, so it is present whatever the
        // key turns out to be.
        setImageResource(R.drawable.outline_help_24);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.helpImageView,
                0, 0);
        try {
            if(a.hasValue(R.styleable.helpImageView_helpStringId)) {
                helpStringId = a.getString(R.styleable.helpImageView_helpStringId);
            }
        } finally {
            a.recycle();
        }

        setHelpStringId(helpStringId);
    }

    public void setHelpStringId(String key) {
        // The view is hidden first so every early return leaves it GONE, and a key that no longer
        // qualifies hides an icon that was shown before.
        setVisibility(View.GONE);
        if(key == null || key.isEmpty()) {
            return;
        }

        HelpString helpString = Config.getInstance().getHelpStrings().get(key);
        if(helpString == null) {
            return;
        }
        // Both title and value must be non-empty. For example, an entry with a title and only a
        // URL keeps the icon hidden.
        if(helpString.getTitle() == null || helpString.getTitle().isEmpty() ||
                helpString.getValue() == null || helpString.getValue().isEmpty()) {
            return;
        }

        setVisibility(View.VISIBLE);
        // The listener captures this key, and the dialog is shown through Config rather than
        // created here.
        setOnClickListener(view -> {
            Config.getInstance().displayHelpDialog(key);
        });
    }

    public void setTint(int color) {
        // ColorStateList.valueOf applies the same tint in every view state.
        setImageTintList(ColorStateList.valueOf(color));
    }
}
