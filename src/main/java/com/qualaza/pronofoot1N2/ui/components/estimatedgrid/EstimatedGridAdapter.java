/*
 * Feeds a list of EstimatedGridModel objects into a RecyclerView, one column per model. Each item
 * view is a new EstimatedGridVerticalCell wrapped in an EstimatedGridViewHolder. Binding sizes the
 * column to the row count given at construction and fills in the amount and result labels. It then
 * pushes each row's result string and bet string through the holder to that column's cells.
 */
package com.qualaza.pronofoot1N2.ui.components.estimatedgrid;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class EstimatedGridAdapter extends RecyclerView.Adapter<EstimatedGridViewHolder> {
    private final int mCellSize;
    /**
     * Null until setDatasource is called; getItemCount reports zero until then.
     */
    private ArrayList<EstimatedGridModel> mDatasource;

    public EstimatedGridAdapter(int cellSize) {
        this.mCellSize = cellSize;
    }

    /**
     * Keeps the given list reference and redraws every item; passing null empties the list.
     */
    public void setDatasource(ArrayList<EstimatedGridModel> datasource) {
        this.mDatasource = datasource;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EstimatedGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        EstimatedGridVerticalCell cell = new EstimatedGridVerticalCell(parent.getContext());
        return new EstimatedGridViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull EstimatedGridViewHolder holder, int position) {
        // Sizing comes first so the column shows exactly mCellSize rows (when that is at most 16)
        // before the loops below write those rows.
        holder.setSize(this.mCellSize);
        EstimatedGridModel model = this.mDatasource.get(position);
        holder.setAmount(model.getAmount());
        holder.setResult(model.getResult());
        // Indexes past the model's result list are set to an empty string, so those rows do not
        // keep a result this view held before.
        for (int i = 0; i < this.mCellSize; i ++) {
            if (i < model.getStringResults().size()) {
                holder.setStringResultAtIndex(i, model.getStringResults().get(i));
            }
            else {
                holder.setStringResultAtIndex(i, "");
            }
        }
        // Each bet string selects the buttons whose signs it contains; the empty string used past
        // the list end unselects all three.
        for (int i = 0; i < this.mCellSize; i ++) {
            if (i < model.getBetsList().size()) {
                holder.setTextAtIndex(i, model.getBetsList().get(i));
            }
            else {
                holder.setTextAtIndex(i, "");
            }
        }
    }

    @Override
    public int getItemCount() {
        if (this.mDatasource == null) {
            return 0;
        }
        return this.mDatasource.size();
    }
}
