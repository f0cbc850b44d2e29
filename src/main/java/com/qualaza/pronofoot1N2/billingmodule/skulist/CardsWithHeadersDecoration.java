/*
 * Adds spacing around each row of the SKU list. Header rows get a gap above, each row gets the row
 * gap below, and the last row gets the header gap below instead, so the list ends with the wider
 * margin. The row type is looked up from the data provider by adapter position.
 */
package com.qualaza.pronofoot1N2.billingmodule.skulist;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.pronofoot1N2.billingmodule.skulist.row.RowDataProvider;
import com.qualaza.pronofoot1N2.billingmodule.skulist.row.SkuRowData;

/**
 * Defines how the gaps between each of the SkuRowData will be computed.
 */

public class CardsWithHeadersDecoration extends RecyclerView.ItemDecoration {

    private final RowDataProvider mRowDataProvider;
    private final int mHeaderGap;
    private final int mRowGap;

    CardsWithHeadersDecoration(final RowDataProvider pDataProvider, final int pHeaderGap, final int pRowGap) {
        mRowDataProvider = pDataProvider;
        mHeaderGap = pHeaderGap;
        mRowGap = pRowGap;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        final int pos = parent.getChildAdapterPosition(view);
        // Views that are being removed or not yet bound have no adapter position, so they get no
        // offset.
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        final SkuRowData entry = mRowDataProvider.getData(pos);
        // Row type 0 is a header row
        if (entry.getRowType() == 0) {
            outRect.top = mHeaderGap;
        }
        // For example, with 3 items, position 2 gets mHeaderGap at the bottom while positions 0
        // and 1 get mRowGap.
        if (pos == parent.getAdapter().getItemCount() - 1) { // If it's the last element.
            outRect.bottom = mHeaderGap;
        } else {
            outRect.bottom = mRowGap;
        }
    }
}
