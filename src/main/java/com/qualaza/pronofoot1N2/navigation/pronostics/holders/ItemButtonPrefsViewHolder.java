/*
 * Binds the row that opens the preferences. A click anywhere on its constraint layout calls
 * onButtonOpenPrefsClicked on whichever listener the last bind stored. The image shows whether the
 * shared studio holds a non-default preferred condition. The handler is created once, so rebinding
 * a recycled holder only replaces mListener.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.holders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.lib.business.model.lotofoot.LotoFootConditionPreferred;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.navigation.pronostics.interfaces.ItemButtonInterface;

public class ItemButtonPrefsViewHolder extends RecyclerView.ViewHolder {

    private ItemButtonInterface mListener;
    private final AppCompatImageView imageView;

    public ItemButtonPrefsViewHolder(@NonNull View inflatedView) {
        super(inflatedView);

        imageView = inflatedView.findViewById(R.id.fragment_pronostic_preferences_button_image);

        ConstraintLayout layout = inflatedView.findViewById(R.id.fragment_pronostic_preferences_button_layout);
        layout.setOnClickListener(view -> {
            if(mListener != null) {
                mListener.onButtonOpenPrefsClicked();
            }
        });
    }

    public void bind(ItemButtonInterface listener) {

        this.mListener = listener;

        // A freshly built LotoFootConditionPreferred serves as the default. When the studio's
        // condition equals it, the image is hidden, and INVISIBLE keeps the image's space so the
        // row does not shift.
        if(StudioSingleton.getInstance().studio.GetLotoFootConditionPreferred().Equals(new LotoFootConditionPreferred())) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
