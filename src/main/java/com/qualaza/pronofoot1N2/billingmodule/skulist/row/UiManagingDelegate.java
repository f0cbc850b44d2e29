/*
 * Base for the per-product row handlers: subclasses give the billing type and act on the button,
 * while the shared binding fills title, description and price and enables the button.
 */
package com.qualaza.pronofoot1N2.billingmodule.skulist.row;

import android.content.Context;

import com.qualaza.pronofoot1N2.billingmodule.billing.BillingProvider;

/**
 * Binds and handles the rows of one product; subclasses give its billing type and its button.
 */
public abstract class UiManagingDelegate {

    protected final BillingProvider mBillingProvider;
    protected final Context mContext;

    public UiManagingDelegate(BillingProvider billingProvider, Context context) {
        mBillingProvider = billingProvider;
        mContext = context;
    }

    public abstract String getType();

    public void onBindViewHolder(SkuRowData data, RowViewHolder holder) {
        holder.title.setText(data.getTitle());
        holder.description.setText(data.getDescription());
        holder.price.setText(data.getPrice());
        // Holders are reused by RecyclerView, so the button is enabled on each bind in case an
        // earlier row left it disabled.
        holder.button.setEnabled(true);
    }

    public abstract void onButtonClicked(SkuRowData data);
}
