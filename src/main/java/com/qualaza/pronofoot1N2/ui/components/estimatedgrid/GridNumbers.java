/*
 * Shows a column of up to sixteen rank labels, each built from a string resource formatted with
 * its 1-based rank. The constructor creates every label hidden and then applies the styled size
 * attribute, so only the first size labels show. setSize can change that later using the same
 * visibility rule as EstimatedGridVerticalCell.
 */
package com.qualaza.pronofoot1N2.ui.components.estimatedgrid;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualaza.pronofoot1N2.R;

public class GridNumbers extends LinearLayout {

    /**
     * Label ids in display order; the trailing comma adds no element, so there are 16 entries, and
     * that count fixes the textviews array length.
     */
    private final int[] textviewIds = new int[]{
            R.id.custom_grid_numbers_textview_rank_1,
            R.id.custom_grid_numbers_textview_rank_2,
            R.id.custom_grid_numbers_textview_rank_3,
            R.id.custom_grid_numbers_textview_rank_4,
            R.id.custom_grid_numbers_textview_rank_5,
            R.id.custom_grid_numbers_textview_rank_6,
            R.id.custom_grid_numbers_textview_rank_7,
            R.id.custom_grid_numbers_textview_rank_8,
            R.id.custom_grid_numbers_textview_rank_9,
            R.id.custom_grid_numbers_textview_rank_10,
            R.id.custom_grid_numbers_textview_rank_11,
            R.id.custom_grid_numbers_textview_rank_12,
            R.id.custom_grid_numbers_textview_rank_13,
            R.id.custom_grid_numbers_textview_rank_14,
            R.id.custom_grid_numbers_textview_rank_15,
            R.id.custom_grid_numbers_textview_rank_16,
    };

    private final TextView[] textviews = new TextView[this.textviewIds.length];

    /**
     * Starting at 0 makes setSize(0) do nothing, so a missing size attribute leaves every label
     * hidden.
     */
    private int mSize = 0;


    public GridNumbers(Context context) {
        this(context, null);
    }

    public GridNumbers(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridNumbers(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.custom_grid_numbers, this);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.gridNumbers, 0, 0);
        int size = a.getInteger(R.styleable.gridNumbers_size, 0);
        a.recycle();

        Resources resources = getResources();

        for (int index = 0; index < this.textviewIds.length; index ++) {
            textviews[index] = findViewById(textviewIds[index]);
            textviews[index].setVisibility(GONE);
            // The format argument is index + 1, so the first label gets rank 1 and the last gets
            // rank 16.
            String withRank = resources.getString(R.string.custom_estimated_grid_number, index + 1);
            textviews[index].setText(withRank);
        }

        setSize(size);
    }

    /**
     * Acts only on a change of size. Values above 16 are stored but skip the visibility pass,
     * leaving the labels as they were. For example, size 5 shows labels 1 to 5 and hides 6 to 16,
     * because index is incremented before the comparison. A size of zero or below hides all of
     * them.
     */
    public void setSize(int size) {
        if (size != this.mSize) {
            this.mSize = size;

            if (this.mSize > this.textviews.length) {
                return;
            }

            int index = 0;
            for (TextView cell : textviews) {
                cell.setVisibility(++index <= this.mSize ? VISIBLE : GONE);
            }
        }
    }

}
