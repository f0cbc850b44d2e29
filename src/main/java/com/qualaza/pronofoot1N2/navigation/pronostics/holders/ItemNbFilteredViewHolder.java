package com.qualaza.pronofoot1N2.navigation.pronostics.holders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.navigation.pronostics.interfaces.ItemButtonInterface;
import com.qualaza.pronofoot1N2.utils.StringHelper;

/**
 * Row with the filtered-grid count and a button that leads to reduction.
 */
public class ItemNbFilteredViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView filteredGridsTextView;

    private final AppCompatButton goToReductionButton;

    public ItemNbFilteredViewHolder(@NonNull View inflatedView) {
        super(inflatedView);

        filteredGridsTextView = inflatedView.findViewById(R.id.fragment_pronostic_number_of_filtered_grids_textview);
        goToReductionButton = inflatedView.findViewById(R.id.go_to_reduction_button);
    }

    /**
     * The button is hidden when the count is zero or negative, or when hasApplied is set: the
     * pronostics screen passes whether the current game has expired, and an expired game is not
     * sent on to reduction.
     */
    public void onBind(int nbFilteredGrid, ItemButtonInterface goToReductionClicked, boolean hasApplied) {

        goToReductionButton.setVisibility((nbFilteredGrid <= 0 || hasApplied) ? View.GONE : View.VISIBLE);

        // A count of -1 or below shows "-". A count of 0 still shows as a formatted number.
        if(nbFilteredGrid <= -1) {
            filteredGridsTextView.setText("-");
        } else {
            filteredGridsTextView.setText(StringHelper.getFormattedNumber(nbFilteredGrid));
        }

        // The listener is replaced on each bind. A null callback makes the button do nothing.
        goToReductionButton.setOnClickListener(v -> {
            if(goToReductionClicked != null) {
                goToReductionClicked.onGoToReductionClicked();
            }
        });
    }
}
