/*
 * Wraps one EstimatedGridVerticalCell as a RecyclerView item and gives the adapter setters that
 * forward to it. The amount and result labels are looked up once inside the cell, and null text is
 * shown as an empty string.
 */
package com.qualaza.pronofoot1N2.ui.components.estimatedgrid;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.pronofoot1N2.R;

public class EstimatedGridViewHolder extends RecyclerView.ViewHolder {

    private final EstimatedGridVerticalCell mCell;
    private final TextView amountTextView;
    private final TextView resultTextView;

    EstimatedGridViewHolder(EstimatedGridVerticalCell cell) {
        super(cell);
        this.mCell = cell;
        // The labels are found by id inside the column's own layout. If the ids are absent, the
        // fields stay null and setAmount and setResult do nothing.
        this.amountTextView = cell.findViewById(R.id.estimated_grid_vertical_cell_column_amount_textview);
        this.resultTextView = cell.findViewById(R.id.estimated_grid_vertical_cell_result_textview);
    }

    public void setSize(int size) {
        if (this.mCell == null) {
            return;
        }
        this.mCell.setSize(size);
    }

    public void setAmount(String amount) {
        if (this.amountTextView == null) {
            return;
        }
        this.amountTextView.setText(amount == null ? "" : amount);
    }

    public void setResult(String result) {
        if (this.resultTextView == null) {
            return;
        }
        this.resultTextView.setText(result == null ? "" : result);
    }

    /**
     * These forward straight to the column, which ignores indexes of 16 or more.
     */
    void setTextAtIndex(int index, String text) {
        this.mCell.setTextAtIndex(index, text);
    }

    void setStringResultAtIndex(int index, String result) {
        this.mCell.setStringResultAtIndex(index, result);
    }
}
