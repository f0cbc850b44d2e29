/*
 * Binds the action row with the logic, random and delete buttons. Each button's click handler is
 * created once and forwards to its own ItemButtonInterface callback on the listener read at click
 * time. bind enables or disables all three together from isGridInProgress, then stores the
 * listener.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.holders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.navigation.pronostics.interfaces.ItemButtonInterface;
import com.qualaza.pronofoot1N2.ui.components.CustomButton;

public class ItemButtonsViewHolder extends RecyclerView.ViewHolder {

    private ItemButtonInterface mListener;
    private final CustomButton logicalButton;
    private final CustomButton randomButton;
    private final AppCompatImageButton deleteButton;

    public ItemButtonsViewHolder(@NonNull View inflatedView) {
        super(inflatedView);

        logicalButton = inflatedView.findViewById(R.id.pronostic_fragment_logic_button);
        randomButton = inflatedView.findViewById(R.id.pronostic_fragment_random_button);
        deleteButton = inflatedView.findViewById(R.id.pronostic_fragment_delete_button);

        logicalButton.setOnClickListener(view -> {
            // All three handlers share this null check, so clicks before the first bind do
            // nothing.
            if(mListener != null) {
                mListener.onButtonLogicalClicked();
            }
        });

        randomButton.setOnClickListener(view -> {
            if(mListener != null) {
                mListener.onButtonRandomClicked();
            }
        });

        deleteButton.setOnClickListener(view -> {
            if(mListener != null) {
                mListener.onButtonDeleteClicked();
            }
        });

    }

    /**
     * isGridInProgress is a boxed Boolean, so a null value throws a NullPointerException when it
     * is unboxed for the first setEnabled call.
     */
    public void bind(Boolean isGridInProgress, ItemButtonInterface listener) {
        logicalButton.setEnabled(isGridInProgress);
        randomButton.setEnabled(isGridInProgress);
        deleteButton.setEnabled(isGridInProgress);

        this.mListener = listener;
    }
}
