package com.qualaza.pronofoot1N2.billingmodule.skulist.row;

/**
 * An interface that may be implemented to provide RecyclerView rows.
 */
public interface RowDataProvider {

    /**
     * Gets the data for the given position.
     */
    SkuRowData getData(int position);

}
