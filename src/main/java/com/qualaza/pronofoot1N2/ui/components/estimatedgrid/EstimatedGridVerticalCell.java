/*
 * Holds a column of up to sixteen EstimatedGridCell rows inflated from a layout, of which only the
 * first mSize are visible. The constructor looks up every row by id, hides them all, then applies
 * the styled size attribute. Callers such as the view holder later resize the column and address
 * single rows by zero-based index to set their text or result string.
 */
package com.qualaza.pronofoot1N2.ui.components.estimatedgrid;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.qualaza.pronofoot1N2.R;

public class EstimatedGridVerticalCell extends LinearLayout {

    /**
     * Row ids in display order; the length of this array fixes the row count at 16 and sizes the
     * cells array.
     */
    private final int[] cellsId = new int[]{
            R.id.estimated_grid_vertical_cell_rank_1_gridCell,
            R.id.estimated_grid_vertical_cell_rank_2_gridCell,
            R.id.estimated_grid_vertical_cell_rank_3_gridCell,
            R.id.estimated_grid_vertical_cell_rank_4_gridCell,
            R.id.estimated_grid_vertical_cell_rank_5_gridCell,
            R.id.estimated_grid_vertical_cell_rank_6_gridCell,
            R.id.estimated_grid_vertical_cell_rank_7_gridCell,
            R.id.estimated_grid_vertical_cell_rank_8_gridCell,
            R.id.estimated_grid_vertical_cell_rank_9_gridCell,
            R.id.estimated_grid_vertical_cell_rank_10_gridCell,
            R.id.estimated_grid_vertical_cell_rank_11_gridCell,
            R.id.estimated_grid_vertical_cell_rank_12_gridCell,
            R.id.estimated_grid_vertical_cell_rank_13_gridCell,
            R.id.estimated_grid_vertical_cell_rank_14_gridCell,
            R.id.estimated_grid_vertical_cell_rank_15_gridCell,
            R.id.estimated_grid_vertical_cell_rank_16_gridCell
    };

    private final EstimatedGridCell[] cells = new EstimatedGridCell[this.cellsId.length];

    /**
     * Starting at 0 makes setSize(0) do nothing, so a missing size attribute leaves every row
     * hidden as the constructor left them.
     */
    private int mSize = 0;

    public EstimatedGridVerticalCell(Context context) {
        this(context, null);
    }

    public EstimatedGridVerticalCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EstimatedGridVerticalCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.estimatedGridsVerticalCell, 0, 0);
        int size = a.getInteger(R.styleable.estimatedGridsVerticalCell_size, 0);
        a.recycle();

        inflate(context, R.layout.custom_estimated_grid_vertical_cell, this);

        // All rows start hidden; the setSize call below then reveals the first size rows.
        for (int i = 0; i < cellsId.length; i ++) {
            cells[i] = this.findViewById(cellsId[i]);
            cells[i].setVisibility(GONE);
        }

        setSize(size);
    }

    /**
     * Acts only when the size changes. A size above 16 is still stored, but the visibility pass is
     * skipped, so rows keep their previous state and repeating that size does nothing. Example:
     * size 3 shows rows 1 to 3 and hides 4 to 16, because the pre-incremented index runs from 1 to
     * 16. A size of zero or below hides every row.
     */
    public void setSize(int size) {
        if (this.mSize != size) {
            this.mSize = size;

            if (this.mSize > this.cells.length) {
                return;
            }

            int index = 0;
            for (EstimatedGridCell cell : cells) {
                cell.setVisibility(++index <= this.mSize ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Hidden rows are written too; indexes of 16 or more are ignored.
     */
    public void setTextAtIndex(int index, String text) {
        if (index < this.cells.length) {
            this.cells[index].setText(text);
        }
    }

    public void setStringResultAtIndex(int index, String result) {
        if (index < this.cells.length) {
            this.cells[index].setStringResult(result);
        }
    }
}
