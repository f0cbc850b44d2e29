/*
 * Static header row whose only behaviour is inflating custom_individual_bulletin_header into this
 * ConstraintLayout. The shorter constructors delegate to the three-argument one with null
 * attributes and a zero default style. It has no fields or setters, so its content is fixed by the
 * layout file.
 */
package com.qualaza.pronofoot1N2.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.qualaza.pronofoot1N2.R;

public class CustomIntervalBulletinHeader extends ConstraintLayout {
    public CustomIntervalBulletinHeader(@NonNull Context context) {
        this(context, null);
    }

    public CustomIntervalBulletinHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomIntervalBulletinHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.custom_individual_bulletin_header, this);
    }

}
