/*
 * Feeds a RecyclerView with one row per match of a GridInfo. Each row is inflated from
 * repartition_item_match, and its holder receives the whole grid plus its position so it can read
 * its own match.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.repartition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.navigation.pronostics.repartition.holders.RepartitionItemMatchViewHolder;

public class RepartitionAdapter extends RecyclerView.Adapter<RepartitionItemMatchViewHolder> {
    /**
     * The grid is kept as given, and the row count and binding read it on every call rather than
     * caching anything.
     */
    private GridInfo mGridInfo;

    public RepartitionAdapter(GridInfo gridInfo){
        this.mGridInfo = gridInfo;
    }

    @Override
    public RepartitionItemMatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.repartition_item_match, parent, false);
        return new RepartitionItemMatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RepartitionItemMatchViewHolder holder, int position) {
        holder.bind(mGridInfo, position);
    }

    @Override
    public int getItemCount() {
        // The row count follows GetNbMatch, so an empty grid shows no rows.
        return mGridInfo.GetNbMatch();
    }
}
