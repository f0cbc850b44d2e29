/*
 * Wraps a layout holding two CustomAmount views, a minimum and a maximum. Callers can enable or
 * disable both at once, or get either one to read or set its value.
 */
package com.qualaza.pronofoot1N2.ui.components.amount;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.qualaza.pronofoot1N2.R;

public class CustomAmountGroup extends FrameLayout {

    // === Variables ===

    // UI
    private final CustomAmount mCustomAmountMin;
    private final CustomAmount mCustomAmountMax;

    // === Constructors ===

    public CustomAmountGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.custom_amount_group, this);
        mCustomAmountMin = findViewById(R.id.custom_amount_group_custom_amount_min);
        mCustomAmountMax = findViewById(R.id.custom_amount_group_custom_amount_max);
    }

    // === Setters / Getters ===

    /**
     * Enables or disables the two custom amounts views
     */
    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled is not called, so the group's own enabled state stays as it was and
        // only the two children change.
        setCustomAmountEnabled(mCustomAmountMin, enabled);
        setCustomAmountEnabled(mCustomAmountMax, enabled);
    }

    private void setCustomAmountEnabled(CustomAmount view, Boolean enabled) {
        // findViewById gives null when the layout lacks the id, and the call is then skipped.
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
    }

    public CustomAmount getMinCustomAmount() {
        return mCustomAmountMin;
    }

    public CustomAmount getMaxCustomAmount() {
        return mCustomAmountMax;
    }
}
