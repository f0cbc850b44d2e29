/*
 * Wraps a vertical RecyclerView from the inflated layout and forwards a map of string lists to its
 * GridTextsAdapter, which turns it into numbered rows of eight match columns.
 */
package com.qualaza.pronofoot1N2.ui.components.gridtextpronostics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.pronofoot1N2.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GridTextPronostics extends FrameLayout {

    private final GridTextsAdapter mAdapter;

    public GridTextPronostics(Context context) {
        this(context, null);
    }

    public GridTextPronostics(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridTextPronostics(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.custom_grid_text_pronostics, this);

        RecyclerView recyclerView = findViewById(R.id.custom_grid_text_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // With nested scrolling off, the list does not take part in an enclosing scroll
        // container's nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);

        mAdapter = new GridTextsAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * The map is handed over as is; GridTextsAdapter.setDataset reads the row count from it and
     * triggers a full rebind.
     */
    public void setDatasource(HashMap<String, ArrayList<String> > dataset) {
        mAdapter.setDataset(dataset);
    }
}
