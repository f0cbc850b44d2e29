/*
 * Fills one row of a match-by-match list. The constructor looks up three text views and a
 * RepartitionComponent once, and bind then copies one match's number, team names and result
 * percentages from a GridInfo into them. The caller must pass the zero-based match index that the
 * GridInfo getters use.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.repartition.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.navigation.pronostics.repartition.component.RepartitionComponent;

public class RepartitionItemMatchViewHolder extends RecyclerView.ViewHolder {

    private AppCompatTextView       numberTextView;
    private AppCompatTextView       homeTextView;
    private AppCompatTextView       awayTextView;
    private RepartitionComponent    repartitionComponent;

    public RepartitionItemMatchViewHolder(View itemView) {
        super(itemView);
        repartitionComponent = (RepartitionComponent) itemView.findViewById(R.id.repartition_item_repartition_component);
        numberTextView = (AppCompatTextView) itemView.findViewById(R.id.repartition_item_match_number_text_view);
        homeTextView = (AppCompatTextView) itemView.findViewById(R.id.repartition_item_match_home_name_text_view);
        awayTextView = (AppCompatTextView) itemView.findViewById(R.id.repartition_item_match_away_name_text_view);

    }

    public void bind(GridInfo gridInfoData, int numMatch) {
        // numMatch is zero-based but shown one-based, so index 0 displays as 1.
        numberTextView.setText(String.valueOf(numMatch + 1));
        // The second argument picks the side: 0 fills the home name and 1 the away name.
        homeTextView.setText(gridInfoData.GetTeamName().GetTeamName(numMatch, 0));
        awayTextView.setText(gridInfoData.GetTeamName().GetTeamName(numMatch, 1));
        // Passes the percentages for result indices 0, 1 and 2 in that order, then the match's
        // result.
        repartitionComponent.setData(gridInfoData.GetRepartitionPercentage().GetNumMatchResultPercentage(numMatch, 0),
                gridInfoData.GetRepartitionPercentage().GetNumMatchResultPercentage(numMatch, 1),
                gridInfoData.GetRepartitionPercentage().GetNumMatchResultPercentage(numMatch, 2),
                gridInfoData.GetTeamName().GetMatchResult(numMatch));
    }
}
