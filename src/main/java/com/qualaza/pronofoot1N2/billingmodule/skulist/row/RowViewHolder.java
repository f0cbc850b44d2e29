/*
 * Holds the views of one row of the product list, found by id in the inflated layout; views the
 * layout lacks, as in a header, are left null. The button reports clicks by adapter position, read
 * at click time so it follows rows that have moved.
 */
package com.qualaza.pronofoot1N2.billingmodule.skulist.row;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.pronofoot1N2.R;

/**
 * A product row (sku_details_row) or a header row (sku_details_row_header, title only).
 */
public final class RowViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView description;
    public final TextView price;
    public final Button button;

    /**
     * Handler for a button click on a particular row.
     */
    public interface OnButtonClickListener {
        void onButtonClicked(int position);
    }

    public RowViewHolder(final View itemView, final OnButtonClickListener clickListener) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        description = itemView.findViewById(R.id.description);
        price = itemView.findViewById(R.id.price);
        button = itemView.findViewById(R.id.state_button);
        // Only product rows have the button, so header rows get no click listener.
        if (button != null) {
            button.setOnClickListener(view -> clickListener.onButtonClicked(getAdapterPosition()));
        }
    }
}
