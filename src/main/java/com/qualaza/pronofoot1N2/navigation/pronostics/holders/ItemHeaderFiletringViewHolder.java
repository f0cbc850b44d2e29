/*
 * Wraps an inflated filtering header row with no binding, so its layout is shown unchanged.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.holders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemHeaderFiletringViewHolder extends RecyclerView.ViewHolder {

    public ItemHeaderFiletringViewHolder(@NonNull View inflatedView) {
        super(inflatedView);
    }
}
