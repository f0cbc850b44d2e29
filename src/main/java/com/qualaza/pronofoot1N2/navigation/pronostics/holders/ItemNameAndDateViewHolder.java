/*
 * Shows the current grid's name in a single label, formatted by StringHelper.gridName from the
 * GridInfo held by the shared studio singleton.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.holders;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.utils.StringHelper;

public class ItemNameAndDateViewHolder extends RecyclerView.ViewHolder {

    private AppCompatTextView gridNameTextView;

    public ItemNameAndDateViewHolder(@NonNull View inflatedView) {
        super(inflatedView);

        gridNameTextView = inflatedView.findViewById(R.id.pronosticFragmentGridNameTextView);
    }

    /**
     * The text is recomputed on each bind, so it follows the studio's GridInfo at bind time.
     */
    public void bind(GridInfo gridInfo, Context context) {
        gridNameTextView.setText(StringHelper.gridName(StudioSingleton.getInstance().studio.GetGridInfo(), context));
    }
}
