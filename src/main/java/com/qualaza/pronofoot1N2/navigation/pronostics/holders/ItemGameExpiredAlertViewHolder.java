/*
 * Wraps an inflated expired-game alert row; with no bind method, the row shows its layout
 * unchanged.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.holders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemGameExpiredAlertViewHolder extends RecyclerView.ViewHolder {

    public ItemGameExpiredAlertViewHolder(@NonNull View inflatedView) {
        super(inflatedView);
    }
}
