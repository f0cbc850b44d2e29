/*
 * Adapts a map of column lists into RecyclerView rows: keys "0" to "7" name the eight match
 * columns and each list holds one string per row. setDataset stores the map, takes the row count
 * from the list under "0" and asks for a full rebind; onBindViewHolder then reads entry position
 * from each column list, and the holder routes each column index to its TextView.
 */
package com.qualaza.pronofoot1N2.ui.components.gridtextpronostics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.pronofoot1N2.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GridTextsAdapter extends RecyclerView.Adapter<GridTextsAdapter.ViewHolder> {

    /**
     * Row count cached from the "0" list when setDataset runs; changes to that list afterwards are
     * not counted until setDataset is called again.
     */
    private int size = 0;
    private HashMap<String, ArrayList<String> > mDataset = null;

    GridTextsAdapter() { }

    @Override
    public GridTextsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_text_cell_layout, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(GridTextsAdapter.ViewHolder holder, int position) {
        // The first column is the 1-based row number, so position 0 shows "1".
        holder.mColumnTextView.setText(String.valueOf(position + 1));
        for (int i = 0; i < 8; i++){
            // A missing key fills that column with "---"; a present list must hold at least size
            // entries because entry position is read from it directly. For a map with only "0" and
            // "3", columns 1, 2 and 4 to 7 show "---".
            ArrayList<String> strs = mDataset.get(String.valueOf(i));
            holder.setText(i , strs != null ? strs.get(position) : "---");
        }
    }

    @Override
    public int getItemCount() {
        return size;
    }

    void setDataset(HashMap<String, ArrayList<String> > dataset) {

        mDataset = dataset;
        // A non-empty map must contain key "0", since that list's length becomes the row count; an
        // empty map gives zero rows.
        if (mDataset.size() > 0) size = mDataset.get("0").size();
        else size = 0;

        // Rebinds every row, since the new map may change any column of any row.
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView mColumnTextView;

        final TextView match1TexView;
        final TextView match2TexView;
        final TextView match3TexView;
        final TextView match4TexView;
        final TextView match5TexView;
        final TextView match6TexView;
        final TextView match7TexView;
        final TextView match8TexView;

        ViewHolder(View view) {
            super(view);

            mColumnTextView = view.findViewById(R.id.grid_text_cell_column_textview);

            match1TexView = view.findViewById(R.id.grid_text_cell_match_1);
            match2TexView = view.findViewById(R.id.grid_text_cell_match_2);
            match3TexView = view.findViewById(R.id.grid_text_cell_match_3);
            match4TexView = view.findViewById(R.id.grid_text_cell_match_4);
            match5TexView = view.findViewById(R.id.grid_text_cell_match_5);
            match6TexView = view.findViewById(R.id.grid_text_cell_match_6);
            match7TexView = view.findViewById(R.id.grid_text_cell_match_7);
            match8TexView = view.findViewById(R.id.grid_text_cell_match_8);
        }

        /**
         * Index 0 maps to match1 through index 7 to match8; any other index falls through the
         * switch and changes nothing.
         */
        public void setText(int index, String text){
            switch (index){
                case 0: match1TexView.setText(text); break;
                case 1: match2TexView.setText(text); break;
                case 2: match3TexView.setText(text); break;
                case 3: match4TexView.setText(text); break;
                case 4: match5TexView.setText(text); break;
                case 5: match6TexView.setText(text); break;
                case 6: match7TexView.setText(text); break;
                case 7: match8TexView.setText(text); break;
            }
        }
    }
}
