/*
 * Connects the list adapter to the per-product delegates: it inflates a header or product layout
 * by row type, binds headers itself and passes product rows to the UiDelegatesFactory it builds in
 * its constructor. Button clicks come back as positions, which it turns into row data through the
 * RowDataProvider before handing them to the factory.
 */
package com.qualaza.pronofoot1N2.billingmodule.skulist.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.billingmodule.billing.BillingProvider;

/**
 * Creates the rows and hands binding and button clicks to the delegate of each row's product.
 */
public class UiManager implements RowViewHolder.OnButtonClickListener {
    private final RowDataProvider mRowDataProvider;
    private final UiDelegatesFactory mDelegatesFactory;

    public UiManager(RowDataProvider rowDataProvider, BillingProvider billingProvider, Context context,
                     UiDelegatesFactory.UiDelegatesFactoryActions listener) {
        mRowDataProvider = rowDataProvider;
        mDelegatesFactory = new UiDelegatesFactory(billingProvider, context, listener);
    }

    public UiDelegatesFactory getDelegatesFactory() {
        return mDelegatesFactory;
    }

    /**
     * Row type 0 is a header, any other a product.
     */
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(
                viewType == 0 ? R.layout.sku_details_row_header : R.layout.sku_details_row, parent, false);
        // The manager itself listens to the button of every row it creates.
        return new RowViewHolder(item, this);
    }

    public void onBindViewHolder(SkuRowData data, RowViewHolder holder) {
        // A null row, as getData returns for a position out of range, binds nothing.
        if (data == null) {
            return;
        }
        if (data.getRowType() == 0) {
            holder.title.setText(data.getTitle());
        } else {
            mDelegatesFactory.onBindViewHolder(data, holder);
        }
    }

    @Override
    public void onButtonClicked(int position) {
        // The data is looked up at click time; a stale or -1 position yields null and the click is
        // dropped.
        SkuRowData data = mRowDataProvider.getData(position);
        if (data != null) {
            mDelegatesFactory.onButtonClicked(data);
        }
    }
}
