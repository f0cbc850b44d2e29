/*
 * Wraps the row holding the apply-filters button. The click handler is set once in the constructor
 * and reads mListener at click time, so bind only swaps the listener and enables the button when
 * filterHasChanged is true.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.holders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.navigation.pronostics.interfaces.ItemButtonInterface;

public class ItemButtonApplyViewHolder extends RecyclerView.ViewHolder {

    private ItemButtonInterface mListener;
    private final AppCompatButton applyButton;

    public ItemButtonApplyViewHolder(@NonNull View inflatedView) {
        super(inflatedView);

        applyButton = inflatedView.findViewById(R.id.pronostic_fragment_apply_filters_button);
        applyButton.setOnClickListener(view -> {
            // Clicks that arrive before the first bind, or after a null listener was bound, are
            // dropped.
            if(mListener != null) {
                mListener.onButtonApplyFilterClicked();
            }
        });
    }

    public void bind(boolean filterHasChanged, ItemButtonInterface listener) {
        this.mListener = listener;
        applyButton.setEnabled(filterHasChanged);
    }
}
