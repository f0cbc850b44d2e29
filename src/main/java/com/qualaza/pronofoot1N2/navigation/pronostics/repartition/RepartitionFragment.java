/*
 * Shows the current grid's per-match repartition list under a header with the grid name, the
 * pronostic count, the last download date and a difficulty gauge. onCreateView binds the views,
 * sets up the list and adapter, and disables refresh when there is no current game or it has
 * expired; it then fills the header through updateView. A refresh tap disables the button, plays
 * the icon animation and asks the host listener to refresh the current game. The completion
 * callback re-enables the button, reloads the list and redraws the header. The listener is set
 * only in onAttach, which throws unless the host implements OnPronosticsFilterInteractionListener.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.repartition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.data.Game;
import com.qualaza.pronofoot1N2.navigation.pronostics.PronosticsFragment;
import com.qualaza.pronofoot1N2.utils.DateHelper;
import com.qualaza.pronofoot1N2.utils.StringHelper;

import java.text.NumberFormat;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RepartitionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RepartitionFragment extends Fragment {
    /**
     * Host callback set in onAttach; refreshGrid relies on it being set.
     */
    private PronosticsFragment.OnPronosticsFilterInteractionListener mListener;

    /**
     * Created in onCreateView; the refresh callback checks it for null before notifying.
     */
    private RepartitionAdapter mAdapter;

    private AppCompatTextView gridNameTextView;
    private AppCompatTextView nbPronosTextView;
    private AppCompatTextView lastUpdateTextView;
    /**
     * Refresh tap target; it is disabled while a refresh runs and permanently when the game is
     * missing or expired.
     */
    private ConstraintLayout repartitionRefreshConstraintLayout;

    // Lotosport
    private AppCompatImageView difficultyImageView;
    private AppCompatTextView difficultyTextView;

    public RepartitionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment RepartitionFragment.
     */
    public static RepartitionFragment newInstance() {
        // Arguments are an empty Bundle; the fragment reads all its data from StudioSingleton.
        RepartitionFragment pronosticsFragment = new RepartitionFragment();
        Bundle args = new Bundle();
        pronosticsFragment.setArguments(args);
        return pronosticsFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Associe la vue du fragment : fragment_repartition.xml
        View view = inflater.inflate(R.layout.fragment_repartition, container, false);


        // Liste des matchs
        RecyclerView repartitionRecyclerView = view.findViewById(R.id.repartitionRecyclerView);
        // Declares that the RecyclerView's own size does not change with adapter content, so item
        // changes skip a full relayout of the list.
        repartitionRecyclerView.setHasFixedSize(true);

        repartitionRefreshConstraintLayout = view.findViewById(R.id.repartitionRefreshConstraintLayout);
        final AppCompatImageView refreshImageView = view.findViewById(R.id.repartitionFragmentRefreshImageView);
        // The button disables itself first so repeated taps cannot start overlapping refreshes;
        // only the refreshGrid callback enables it again.
        repartitionRefreshConstraintLayout.setOnClickListener((v) -> {
                repartitionRefreshConstraintLayout.setEnabled(false);

                // Animates the drawable level across the full 0 to 10000 range that Drawable
                // levels use, once per tap over 500 ms.
                ObjectAnimator animator = ObjectAnimator.ofInt(refreshImageView.getDrawable(), "level",
                        0, 10000);
                animator.setDuration(500);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                animator.start();

                // The refresh starts right after the animation, which runs on its own clock
                // regardless of how long the refresh takes.
                refreshGrid();
        });

        gridNameTextView = view.findViewById(R.id.repartitionFragmentGridNameTextView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        repartitionRecyclerView.setLayoutManager(layoutManager);

        // Supprime l'animation lors du rafraîchissement de la liste
        RecyclerView.ItemAnimator animator = repartitionRecyclerView.getItemAnimator();
        // The cast requires the default animator to be a SimpleItemAnimator; turning off change
        // animations stops rebound rows from cross-fading after a refresh.
        if (animator != null) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        Game currentGame = StudioSingleton.getInstance().getCurrentGame();
        // A null current game is treated the same as an expired one: refresh is disabled and its
        // icon hidden.
        boolean expiredDate = (currentGame == null || currentGame.isExpired());

        repartitionRefreshConstraintLayout.setEnabled(!expiredDate);
        refreshImageView.setVisibility(expiredDate ? View.GONE : View.VISIBLE);

        GridInfo grid = StudioSingleton.getInstance().studio.GetGridInfo();

        // Met à jour le titre du panneau de description de grille
        gridNameTextView.setText(StringHelper.gridName(StudioSingleton.getInstance().studio.GetGridInfo(), getContext()));

        mAdapter = new RepartitionAdapter(grid);
        repartitionRecyclerView.setAdapter(mAdapter);

        nbPronosTextView = view.findViewById(R.id.repartitionNbPronosTextView);
        lastUpdateTextView = view.findViewById(R.id.repartitionLastUpdateTextView);

        // Lotosport
        difficultyImageView = view.findViewById(R.id.lotosport_repartition_difficulty_image_view);
        difficultyTextView = view.findViewById(R.id.lotosport_repartition_difficulty_text_view);

        // updateView needs every header view bound, so it runs only after all the findViewById
        // calls.
        updateView();

        return view;
    }

    /**
     * Redraws the header from the grid fetched fresh from StudioSingleton, so it picks up
     * refreshed data each time it runs.
     */
    private void updateView() {

        GridInfo grid = StudioSingleton.getInstance().studio.GetGridInfo();

        // Update du nombre de pronostics et de la date de dernière mise à jour
        if (grid.GetNbPronos() > 0) {
            nbPronosTextView.setText(StringHelper.getFormattedNumber(grid.GetNbPronos()));
        } else {
            nbPronosTextView.setText("-");
        }

        // The date is lowercased and shown in parentheses after a leading space, for example "
        // (date)".
        String strDate = DateHelper.formatedDate2(StudioSingleton.getInstance().studio.GetGridInfo().GetDownloadDate(), getContext()).toLowerCase();
        lastUpdateTextView.setText(" (" + strDate + ")");

        // Position du curseur de difficulté, accentuée de part et d'autre du milieu
        float difficulty = (float) grid.GetDifficulty();
        float value = difficulty / 10.0f;
        if ((value < 0.5f) && (value > 0.0f)) {
            float mid = 0.5f;
            float off = mid - value;
            float co = 0.18f;
            off *= co;
            value -= off;
        }
        if ((value > 0.5f) && (value < 1.0f)) {
            float mid = 0.5f;
            float off = value - mid;
            float co = 0.18f;
            off *= co;
            value += off;
        }
        // Difficulties outside 0 to 10 are clamped so the bias stays inside ConstraintLayout's 0
        // (start) to 1 (end) range.
        if (value < 0.0f) value = 0.0f;
        if (value > 1.0f) value = 1.0f;
        ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) difficultyImageView.getLayoutParams();
        imageLayoutParams.horizontalBias = value;
        difficultyImageView.setLayoutParams(imageLayoutParams);

        // Cote de difficulté
        NumberFormat formatter = NumberFormat.getNumberInstance();
        // Shows at most two decimals with the device locale's separators, for example 7.456 as
        // 7.46.
        formatter.setMaximumFractionDigits(2);
        difficultyTextView.setText(formatter.format(difficulty));

        // getResources() needs the fragment attached, so colours are left unchanged when there is
        // no context.
        if (getContext() != null) {
            // Bands: 8 and above is white on red; otherwise the text is black on orange from 6,
            // yellow from 4, pale green from 2, and green below 2. For example, 5.5 gets yellow.
            if (difficulty >= 8) {
                difficultyTextView.setTextColor(getResources().getColor(R.color.colorWhite));
                difficultyTextView.setBackgroundColor(getResources().getColor(R.color.lotosport_difficulty_red));
            } else {
                difficultyTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                if (difficulty >= 6) {
                    difficultyTextView.setBackgroundColor(getResources().getColor(R.color.lotosport_difficulty_orange));
                } else if (difficulty >= 4) {
                    difficultyTextView.setBackgroundColor(getResources().getColor(R.color.lotosport_difficulty_yellow));
                } else if (difficulty >= 2) {
                    difficultyTextView.setBackgroundColor(getResources().getColor(R.color.lotosport_difficulty_green_pale));
                } else {
                    difficultyTextView.setBackgroundColor(getResources().getColor(R.color.lotosport_difficulty_green));
                }
            }
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast on attach so a missing listener cannot surface later as a null mListener
        // during refresh.
        if (context instanceof PronosticsFragment.OnPronosticsFilterInteractionListener) {
            mListener = (PronosticsFragment.OnPronosticsFilterInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPronosticsFilterInteractionListener");
        }
    }

    private void refreshGrid() {
        // The completion callback re-enables the button, then rebinds every row and recomputes the
        // header from the refreshed grid.
        mListener.onRefreshCurrentGame(() -> {
            repartitionRefreshConstraintLayout.setEnabled(true);

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

            // Mise à jour de l'entête
            updateView();
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set only when the host is an AppCompatActivity with a support action bar;
        // the cast throws for any other host activity.
        if (getActivity() == null)
            return;
        if (((AppCompatActivity)getActivity()).getSupportActionBar() == null)
            return;
        ActionBar actionBar;
        if ((actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar()) == null)
            return;
        actionBar.setTitle(getResources().getString(R.string.title_repartition));
    }
}
