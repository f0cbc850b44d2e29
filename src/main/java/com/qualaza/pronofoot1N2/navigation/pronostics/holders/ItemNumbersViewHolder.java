/*
 * Shows the counts of treble, double and single choices in the studio's current multiple grid, one
 * label each. Plural string resources make the wording agree with each count.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.holders;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;

public class ItemNumbersViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView numberOfTripleTextView;
    private final AppCompatTextView numberOfDoubleTextView;
    private final AppCompatTextView numberOfSimpleTextView;

    public ItemNumbersViewHolder(@NonNull View inflatedView) {

        super(inflatedView);

        numberOfTripleTextView = inflatedView.findViewById(R.id.fragment_pronostic_number_of_triple_textview);
        numberOfDoubleTextView = inflatedView.findViewById(R.id.fragment_pronostic_number_of_double_textview);
        numberOfSimpleTextView = inflatedView.findViewById(R.id.fragment_pronostic_number_of_simple_textview);
    }

    public void bind(Context context) {
        // All three counts are read from the shared studio at bind time, so the labels reflect the
        // grid as it stands when the row is bound.
        int nbTripleChoices = StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid().GetNbTreble();
        int nbDoubleChoices = StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid().GetNbDouble();
        int nbSimpleChoices = StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid().GetNbSingle();

        // Each count is passed twice. The int picks the plural form for the device locale, and its
        // String form fills the placeholder in the text.
        numberOfTripleTextView.setText(context.getResources().getQuantityString(R.plurals.fragment_pronostic_trebles_text, nbTripleChoices, String.valueOf(nbTripleChoices)));
        numberOfDoubleTextView.setText(context.getResources().getQuantityString(R.plurals.fragment_pronostic_doubles_text, nbDoubleChoices, String.valueOf(nbDoubleChoices)));
        numberOfSimpleTextView.setText(context.getResources().getQuantityString(R.plurals.fragment_pronostic_simples_text, nbSimpleChoices, String.valueOf(nbSimpleChoices)));
    }
}
