/*
 * RecyclerView adapter over a list that updateData replaces whole. The UiManager given by
 * setUiManager inflates and binds each row, and the adapter in turn serves as the RowDataProvider
 * through which that manager finds a clicked row's data. setUiManager must be called before the
 * list is shown, because creating and binding go straight to the manager.
 */
package com.qualaza.pronofoot1N2.billingmodule.skulist;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.pronofoot1N2.billingmodule.skulist.row.RowDataProvider;
import com.qualaza.pronofoot1N2.billingmodule.skulist.row.RowViewHolder;
import com.qualaza.pronofoot1N2.billingmodule.skulist.row.SkuRowData;
import com.qualaza.pronofoot1N2.billingmodule.skulist.row.UiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The product list of the subscription screen; its UiManager creates and binds the rows.
 */
public class SkusAdapter extends RecyclerView.Adapter<RowViewHolder> implements RowDataProvider {
    private UiManager mUiManager;
    private final List<SkuRowData> mListData = new ArrayList<>();

    void setUiManager(UiManager uiManager) {
        mUiManager = uiManager;
    }

    /**
     * The rows are copied into the adapter's own list, so later changes to the caller's list don't
     * reach it; the full change notice redraws every row.
     */
    void updateData(List<SkuRowData> data) {
        mListData.clear();
        mListData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public SkuRowData getData(int position) {
        // Positions out of range give null instead of throwing, for example a click reporting -1
        // while its row is being removed.
        return position >= 0 && position < mListData.size() ? mListData.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        return mListData.get(position).getRowType();
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mUiManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        mUiManager.onBindViewHolder(getData(position), holder);
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }
}
