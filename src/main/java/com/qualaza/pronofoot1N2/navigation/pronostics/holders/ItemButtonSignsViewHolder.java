/*
 * Binds the row that opens the 1 N 2 signs screen. A click on its constraint layout calls
 * onButtonOpenSignsClicked on whichever listener the last bind stored. The image shows whether the
 * studio's 1X2 condition differs from a default one. The handler is created once, so rebinding
 * only replaces mListener.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.holders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.lib.business.model.lotofoot.LotoFootCondition;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.navigation.pronostics.interfaces.ItemButtonInterface;

public class ItemButtonSignsViewHolder extends RecyclerView.ViewHolder {

    private ItemButtonInterface mListener;
    private final AppCompatImageView imageView;

    public ItemButtonSignsViewHolder(@NonNull View inflatedView) {
        super(inflatedView);

        imageView = inflatedView.findViewById(R.id.fragment_pronostic_signes_1_n_2_button_image);

        ConstraintLayout layout = inflatedView.findViewById(R.id.fragment_pronostic_signes_1_n_2_button_layout);
        layout.setOnClickListener(view -> {
            if(mListener != null) {
                mListener.onButtonOpenSignsClicked();
            }
        });
    }

    public void bind(ItemButtonInterface listener) {

        this.mListener = listener;

        // The 1X2 condition is compared with a new plain LotoFootCondition. When they are equal
        // the image is hidden, and INVISIBLE keeps its space so the row layout does not move.
        if(StudioSingleton.getInstance().studio.GetLotoFootCondition1X2().Equals(new LotoFootCondition())) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
