/*
 * RecyclerView row holder for one bulletin. It looks up the number, cost, winnings and flash-code
 * views once, then exposes setters that format money through StringHelper.getCurrencyFormat. A
 * negative cost or winnings value blanks the field. btnFlashCode is public and is left for the
 * caller to wire.
 */
package com.qualaza.pronofoot1N2.ui.components;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.utils.StringHelper;

public class CustomIntervalBulletinViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView numberTextView;
    private final TextView costTextView;
    private final AppCompatTextView winningsTextView;
    public AppCompatImageButton btnFlashCode;


    public CustomIntervalBulletinViewHolder(View itemView) {
        super(itemView);
        numberTextView = itemView.findViewById(R.id.custom_individual_bulletin_number_text_view);
        costTextView = itemView.findViewById(R.id.custom_individual_bulletin_cost_textview_value);
        winningsTextView = itemView.findViewById(R.id.custom_individual_bulletin_winnings_textview_value);
        btnFlashCode = itemView.findViewById(R.id.custom_individual_bulletin_flashcode_button);
    }

    public void setNumber(int number) {
        numberTextView.setText(String.valueOf(number));
    }

    public void setCost(float cost) {
        if(costTextView == null) {
            return;
        }

        // A negative cost shows blank. Any other cost is formatted with precision 0, so 12.5 is
        // passed as getCurrencyFormat(12.5, 0).
        costTextView.setText(cost < 0 ? "" : StringHelper.getCurrencyFormat(cost, 0));
    }

    public void setWinnings(double winnings) {
        if(winningsTextView == null) {
            return;
        }

        // Negative winnings blank the text and leave the text color untouched.
        if (winnings < 0d) {
            winningsTextView.setText("");
        } else {
            // Positive winnings get 2 decimals and dark green; exactly zero gets 0 decimals and
            // font_red. For example, 3.5 gives precision 2 and green, while 0 gives precision 0
            // and red.
            int precision = winnings > 0d ? 2 : 0;
            winningsTextView.setText(StringHelper.getCurrencyFormat(winnings, precision));
            winningsTextView.setTextColor(itemView.getContext().getResources().getColor(winnings > 0d ? R.color.colorDarkGreen : R.color.font_red));
        }
    }
}
