/*
 * Binds one match row of a lotofoot grid. It shows the match number and both team names from
 * GridInfo, plus three toggle buttons for outcomes 1, N and 2, stored at result indexes 0, 1 and
 * 2. Each bind copies the checked and enabled state from the grid. It then installs click handlers
 * that write the button's new checked state into the grid first and report the same value to the
 * listener through updateGrid.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.holders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.navigation.pronostics.interfaces.ItemMatchInterface;
import com.qualaza.pronofoot1N2.ui.components.lotofootgrid.CustomButton1n2;

public class ItemMatchCellViewHolder extends RecyclerView.ViewHolder {

    private AppCompatTextView positionTextView;
    private AppCompatTextView homeTextView;
    private AppCompatTextView awayTextView;
    private CustomButton1n2 square1Button;
    private CustomButton1n2 squareNButton;
    private CustomButton1n2 square2Button;
    private ItemMatchInterface mListener;

    public ItemMatchCellViewHolder(@NonNull View inflatedView) {
        super(inflatedView);

        positionTextView = inflatedView.findViewById(R.id.textviewPosition);
        homeTextView = inflatedView.findViewById(R.id.textViewHome);
        awayTextView = inflatedView.findViewById(R.id.textviewAway);
        square1Button = inflatedView.findViewById(R.id.lotofoot_cell_square_1);
        squareNButton = inflatedView.findViewById(R.id.lotofoot_cell_square_N);
        square2Button = inflatedView.findViewById(R.id.lotofoot_cell_square_2);
    }

    /**
     * position is the match index within the grid and is captured by the click handlers below;
     * isEnabled decides whether any of the three outcomes can be toggled.
     */
    public void bind(MultipleLotoFootGrid grid,
                     GridInfo infos,
                     boolean isEnabled,
                     int position,
                     ItemMatchInterface listener) {

        mListener = listener;

        // position is zero-based, so position 0 is labelled 1.
        positionTextView.setText(String.valueOf(position + 1));
        // The second argument picks the team: 0 for home, 1 for away.
        homeTextView.setText(infos.GetTeamName().GetTeamName(position, 0));
        awayTextView.setText(infos.GetTeamName().GetTeamName(position, 1));

        square1Button.setChecked(grid.GetMatchResultSelected(position, 0));
        squareNButton.setChecked(grid.GetMatchResultSelected(position, 1));
        square2Button.setChecked(grid.GetMatchResultSelected(position, 2));

        square1Button.setEnabled(isEnabled);
        squareNButton.setEnabled(isEnabled);
        square2Button.setEnabled(isEnabled);

        // These handlers are set on every bind, replacing the previous ones, because they capture
        // grid and position. Otherwise a recycled row would edit the match it showed before.
        square1Button.setOnClickListener(v -> {
            grid.SetMatchResultSelected(position, 0, square1Button.isChecked());
            if(mListener != null) {
                mListener.updateGrid(position, 0, square1Button.isChecked());
            }
        });

        squareNButton.setOnClickListener(v -> {
            grid.SetMatchResultSelected(position, 1, squareNButton.isChecked());
            if(mListener != null) {
                mListener.updateGrid(position, 1, squareNButton.isChecked());
            }
        });

        square2Button.setOnClickListener(v -> {
            grid.SetMatchResultSelected(position, 2, square2Button.isChecked());
            if(mListener != null) {
                mListener.updateGrid(position, 2, square2Button.isChecked());
            }
        });
    }
}
