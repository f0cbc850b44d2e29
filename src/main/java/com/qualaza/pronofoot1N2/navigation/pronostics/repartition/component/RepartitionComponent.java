/*
 * Custom FrameLayout that draws three side-by-side bars for the 1, N and 2 outcomes, each with a
 * percentage label. A caller passes the three percentages and a result code to setData, which
 * stores them and calls refresh. refresh sizes each bar by layout weight, colours it by its rank
 * among the three, greys the bars that do not match the result, and writes the labels. Only the
 * two constructors that take an AttributeSet call init; the one-argument constructor inflates
 * nothing and leaves every view field null.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.repartition.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.qualaza.pronofoot1N2.R;

import java.text.NumberFormat;

public class RepartitionComponent extends FrameLayout {

    // Les résultats
    private View repartition1View;
    private View repartitionNView;
    private View repartition2View;

    // Les pourcentages
    private AppCompatTextView percent1TextView;
    private AppCompatTextView percentNTextView;
    private AppCompatTextView percent2TextView;

    // Les cotes
    private AppCompatTextView odds1TextView;
    private AppCompatTextView oddsNTextView;
    private AppCompatTextView odds2TextView;

    // Les détails
    private double mPercent1;
    private double mPercentN;
    private double mPercent2;
    /**
     * Result code as listed in the setData documentation; it selects the all-100% mode or which
     * bars keep their rank colour.
     */
    private int mResult;

    /**
     * Does not call init, so no layout or views exist on an instance built this way.
     */
    public RepartitionComponent(Context context) {
        super(context);
    }

    public RepartitionComponent(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public RepartitionComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates without attaching and then adds the view explicitly, so the inflated root keeps
        // the layout params from its XML.
        View mView = mInflater.inflate(R.layout.repartition_component, this, false);
        addView(mView);

        // These lookups search the views just added, so they must come after addView and the ids
        // must exist in repartition_component.
        repartition1View = findViewById(R.id.repartition_1_view);
        repartitionNView = findViewById(R.id.repartition_n_view);
        repartition2View = findViewById(R.id.repartition_2_view);

        // Pourcentages
        percent1TextView = findViewById (R.id.repartition_1_percent_text_view);
        percentNTextView = findViewById (R.id.repartition_n_percent_text_view);
        percent2TextView = findViewById (R.id.repartition_2_percent_text_view);

        // Cote
        odds1TextView = findViewById (R.id.repartition_1_odds_text_view);
        oddsNTextView = findViewById (R.id.repartition_n_odds_text_view);
        odds2TextView = findViewById (R.id.repartition_2_odds_text_view);
    }

    /**
     * Affecte les données au composant et le met à jour.
     *
     * @param percent1 Pourcentage du 1
     * @param percentN Pourcentage du N
     * @param percent2 Pourcentage du 2
     * @param result 0:1, 1:N, 2:2, -1:tous colorés et -9:tous à 100 %
     */
    public void setData (double percent1, double percentN, double percent2, int result) {
        mPercent1 = percent1;
        mPercentN = percentN;
        mPercent2 = percent2;
        mResult = result;

        refresh();
    }

    /**
     * Met à jour les informations des différents résultats :
     * - largeur des vues des résultats
     * - couleur du fond de la vue de résultats
     * - pourcentages
     */
    protected void refresh() {
        // -9 ignores the stored percentages; the three bars get equal weight 1.0, green
        // backgrounds and fixed "100 %" labels, all sharing one LayoutParams instance.
        if (mResult == -9) {
            // On force les 3 résultats à 100 %
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            repartition1View.setBackground(getResources().getDrawable( R.drawable.repartition_green));
            repartition1View.setLayoutParams(params);

            repartitionNView.setBackground(getResources().getDrawable( R.drawable.repartition_green));
            repartitionNView.setLayoutParams(params);

            repartition2View.setBackground(getResources().getDrawable( R.drawable.repartition_green));
            repartition2View.setLayoutParams(params);

            percent1TextView.setText ("100 %");
            percentNTextView.setText ("100 %");
            percent2TextView.setText ("100 %");
        } else {
            float minValue;
            float value;

            // Détermination de la largeur minimale
            minValue = 0.1f;

            // Pour le résultat 1
            //////////////////////////////////////////
            value = (float) (mPercent1 / 100);
            value = Math.max(minValue, value);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, value);
            repartition1View.setLayoutParams(params);

            // Pour le résultat N
            //////////////////////////////////////////
            value = (float) (mPercentN / 100);
            value = Math.max(minValue, value);

            params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, value);
            repartitionNView.setLayoutParams(params);

            // Pour le résultat 2
            //////////////////////////////////////////
            value = (float) (mPercent2 / 100);
            value = Math.max(minValue, value);

            params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, value);
            repartition2View.setLayoutParams(params);

            // Détermination de la couleur de fond
            int drawable;

            //  -> Valeur 1
            if (mPercent1 < mPercent2 && mPercent1 < mPercentN) {
                drawable = R.drawable.repartition_red;
            } else if (mPercent1 >= mPercent2 && mPercent1 >= mPercentN) {
                drawable = R.drawable.repartition_green;
            } else {
                drawable = R.drawable.repartition_yellow;
            }

            // Unless the code is -1 or 0, this bar turns grey; for example, result 2 greys the 1
            // and N bars and keeps the rank colour on 2.
            if (mResult != -1 && mResult != 0) {
                /// Résultat non concerné : couleur grise
                drawable = R.drawable.repartition_grey;
            }
            repartition1View.setBackground(getResources().getDrawable(drawable));

            //  -> Valeur N
            if (mPercentN < mPercent2 && mPercentN <= mPercent1) {
                drawable = R.drawable.repartition_red;
            } else if (mPercentN >= mPercent2 && mPercentN > mPercent1) {
                drawable = R.drawable.repartition_green;
            } else {
                drawable = R.drawable.repartition_yellow;
            }

            if (mResult != -1 && mResult != 1) {
                /// Résultat non concerné : couleur grise
                drawable = R.drawable.repartition_grey;
            }
            repartitionNView.setBackground(getResources().getDrawable(drawable));

            //  -> Valeur 2
            if (mPercent2 <= mPercent1 && mPercent2 <= mPercentN) {
                drawable = R.drawable.repartition_red;
            } else if (mPercent2 > mPercent1 && mPercent2 > mPercentN) {
                drawable = R.drawable.repartition_green;
            } else {
                drawable = R.drawable.repartition_yellow;
            }

            if (mResult != -1 && mResult != 2) {
                /// Résultat non concerné : couleur grise
                drawable = R.drawable.repartition_grey;
            }
            repartition2View.setBackground(getResources().getDrawable(drawable));

            // Les pourcentages
            //////////////////////////////////////////////
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(1);
            nf.setMinimumFractionDigits(1);
            String strValue = nf.format((mPercent1));
            percent1TextView.setText (strValue + " %");

            strValue = nf.format((mPercentN));
            percentNTextView.setText (strValue + " %");

            strValue = nf.format((mPercent2));
            percent2TextView.setText (strValue + " %");
        }
    }
}
