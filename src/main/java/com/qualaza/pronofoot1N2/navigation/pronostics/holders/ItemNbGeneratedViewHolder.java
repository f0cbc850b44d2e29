/*
 * Shows the number of generated single grids computed by the shared studio, formatted by
 * StringHelper and inserted into a localized string.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.holders;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.utils.StringHelper;

public class ItemNbGeneratedViewHolder extends RecyclerView.ViewHolder {

    private AppCompatTextView numberOfSimpleGridsGeneratedLabel;

    public ItemNbGeneratedViewHolder(@NonNull View inflatedView) {
        super(inflatedView);

        numberOfSimpleGridsGeneratedLabel = inflatedView.findViewById(R.id.fragment_pronostic_number_of_simple_grids_generated_label);
    }

    public void bind(Context context) {
        // The count is recomputed on every bind rather than cached, so rebinding the row is enough
        // to refresh it after the grid changes.
        int number = StudioSingleton.getInstance().studio.ComputeNbGeneratedSingleGrids();
        numberOfSimpleGridsGeneratedLabel.setText(context.getResources().getString(R.string.fragment_pronostic_number_of_grids_generated,  StringHelper.getFormattedNumber(number)));
    }
}
