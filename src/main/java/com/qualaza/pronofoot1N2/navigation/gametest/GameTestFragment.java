/*
 * Runs a screen that tests a football 1/N/2 grid: the user enters match results, or the server
 * supplies them, and the screen counts how many of the player's reduced or recomposed grids reach
 * each number of good results and what they would win. Most state lives in the shared
 * StudioSingleton studio: grid info, the winning grid, the player's grids and the per-rank
 * amounts. Each user action writes the winning grid there and then calls updateWinningsEstimation,
 * which runs updateWinningRanks, testWinningGrid and updateListGrid in that order and then
 * checkGameIsFinalised. When the current game is expired and no official winnings are stored,
 * onResume fires the refresh control, which fetches live scores, stores results and winnings, and
 * saves the game. Between onResume and onPause, broadcasts from the reduction service drive a
 * progress dialog and a refresh.
 */
package com.qualaza.pronofoot1N2.navigation.gametest;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.lib.business.logic.lotofoot.LotoFootEstimator;
import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.lib.business.model.lotofoot.LotoFootGridFactoryHelper;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.pronofoot.tracking.TrackingPiano;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.data.Game;
import com.qualaza.pronofoot1N2.data.GamesLocalDatasource;
import com.qualaza.pronofoot1N2.data.GridResultsPersistence;
import com.qualaza.pronofoot1N2.http.HttpApi;
import com.qualaza.pronofoot1N2.http.get.GetLivescoreCallback;
import com.qualaza.pronofoot1N2.navigation.GridResultsViewModel;
import com.qualaza.pronofoot1N2.navigation.OnBuyLicenceButtonClickListener;
import com.qualaza.pronofoot1N2.navigation.PronosticsMainFragment;
import com.qualaza.pronofoot1N2.services.ReductionService;
import com.qualaza.pronofoot1N2.services.ServicesHelper;
import com.qualaza.pronofoot1N2.ui.components.CustomButton;
import com.qualaza.pronofoot1N2.ui.components.HelpImageView;
import com.qualaza.pronofoot1N2.ui.components.estimatedgains.CustomEstimatedGains;
import com.qualaza.pronofoot1N2.ui.components.estimatedgrid.EstimatedGridAdapter;
import com.qualaza.pronofoot1N2.ui.components.estimatedgrid.EstimatedGridModel;
import com.qualaza.pronofoot1N2.ui.components.estimatedgrid.GridNumbers;
import com.qualaza.pronofoot1N2.ui.components.estimationofreports.CustomEstimationOfReports;
import com.qualaza.pronofoot1N2.ui.components.lotofootgrid.CustomLotofootGrid;
import com.qualaza.pronofoot1N2.ui.components.lotofootgrid.CustomLotofootGridInterface;
import com.qualaza.pronofoot1N2.ui.resources.FragmentWithDialog;
import com.qualaza.pronofoot1N2.utils.StringHelper;
import com.qualaza.pronofoot1N2.xmlparsers.model.LivescoreGrid;
import com.qualaza.pronofoot1N2.xmlparsers.model.LivescoreGridWinning;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * View fields are bound in onCreateView, filled by initView and then rewritten by the estimation
 * methods on every update. The host context must implement OnBuyLicenceButtonClickListener, as
 * onAttach checks.
 */
public class GameTestFragment extends FragmentWithDialog {
    /**
     * Indexes of the player's grids ordered from most good results to fewest. testWinningGrid
     * rebuilds it and updateListGrid reads it to order the horizontal list.
     */
    private final List<Integer> mGridSortedResults = new ArrayList<>(); // index -> ResultGridNumber
    // ResultOfPlayedGridToShowInList -> index
    private final int[] mNbCumulatedGridResult = new int[17];
    /**
     * One character per match. It is set from the live score response or, in onResume, from the
     * stored results. updateWinningRanks compares it, ignoring case, with the current selection to
     * decide whether official per-rank amounts apply.
     */
    private String mMatchResults; // results of the game
    private TextView titleTextView;
    private RecyclerView estimatedGridsList;
    private CustomLotofootGrid lotofootGrid;
    private CustomEstimationOfReports estimatorOfReports;
    private CustomEstimatedGains estimatedGains;
    private GridNumbers gridNumbers;
    private ConstraintLayout refreshConstraintLayout;
    private CardView gridsCardView;
    private LinearLayoutCompat errorLinearLayout;
    private AppCompatTextView errorTextView;
    private HelpImageView errorHelpImageView;
    private AppCompatButton errorButton;
    private EstimatedGridAdapter estimatedGridAdapter;
    /**
     * True when amounts come from the estimator rather than official per-rank winnings.
     * updateWinningRanks sets it before testWinningGrid, updateListGrid and setWinningAmount read
     * it.
     */
    private boolean mUseEstimator;
    private OnBuyLicenceButtonClickListener buyLicenceButtonClickListener;

    // region analytics

    private void trackPageDisplay() {
        // Page view event whose second chapter is the tracked name of the current grid.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("page", "test_du_jeu");
        params.put("page_chapter1", "test_du_jeu");
        params.put("page_chapter2", StringHelper.getGridTrackedName(StudioSingleton.getInstance().studio.GetGridInfo()));

        TrackingPiano.SendPageDisplay(params);
    }

    private void trackClickCta(String cta) {
        // A null call-to-action label sends no event.
        if (cta == null) return;

        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("click", cta);
        params.put("click_chapter1", "test_du_jeu");
        params.put("click_chapter2", StringHelper.getGridTrackedName(StudioSingleton.getInstance().studio.GetGridInfo()));

        TrackingPiano.SendClickNavigation(params);
    }

    // endregion analytics

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the views bound in onCreateView get team names and the current
        // selection.
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_game_test, container, false);

        AppCompatImageView refreshImageView = v.findViewById(R.id.gameTestFragmentRefreshImageView);
        refreshConstraintLayout = v.findViewById(R.id.gameTestRefreshConstraintLayout);
        // Refresh control: it spins its icon and, when needed, loads live results.
        refreshConstraintLayout.setOnClickListener(view -> {
            // Stays disabled until loading ends. The live score callbacks, success or error, or
            // the no-fetch branch of updateGridResultsAndWinnings enable it again.
            refreshConstraintLayout.setEnabled(false);

            // Spins the icon by animating its drawable level from 0 to 10000 over 500 ms.
            ObjectAnimator animation = ObjectAnimator.ofInt (refreshImageView.getDrawable(), "level", 0, 10000);
            animation.setDuration (500);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Restarts the same animator while a live score request is in flight, so the
                    // icon turns in 500 ms loops until a callback clears isLoading.
                    if (isLoading) {
                        animation.start();
                    }
                }
            });
            animation.start();

            // Sets isLoading synchronously, long before the first 500 ms turn ends. When no fetch
            // is needed the flag stays false and the icon stops after one turn.
            updateGridResultsAndWinnings();
        });

        // init grid and estimator

        titleTextView = v.findViewById(R.id.gameTestFragmentGridNameTextView);
        estimatedGridsList = v.findViewById(R.id.estimatedGridsListRecyclerView);
        lotofootGrid = v.findViewById(R.id.gameTestFragmentLotofootGrid);
        estimatorOfReports = v.findViewById(R.id.gameTestFragmentEstimatorOfReports);
        estimatedGains = v.findViewById(R.id.gameTestFragmentEstimatedGains);
        gridNumbers = v.findViewById(R.id.customGridNumbers);

        // Only exclusive-match updates are acted on: the tapped match's checked squares are copied
        // into the winning grid and the estimation is recomputed. onGridUpdated does nothing.
        lotofootGrid.setOnClickListener(new CustomLotofootGridInterface() {
            @Override
            public void onExclusiveMatchUpdated(int index, SparseBooleanArray checkedValues) {
                onGridClicked(index, checkedValues);
            }

            @Override
            public void onGridUpdated(int index, int buttonIndex, Boolean checked) {
            }
        });

        // buttons delete all, logic and random

        AppCompatImageButton clearGridAppCompatImageButton = v.findViewById(R.id.pronostic_fragment_delete_button);
        clearGridAppCompatImageButton.setOnClickListener(view -> {
            trackClickCta("supprimer");
            // Clears both the drawn grid and the studio's winning grid so they stay in step before
            // re-estimating.
            lotofootGrid.reset();
            StudioSingleton.getInstance().studio.GetWinningGrid().ResetGrid();
            updateWinningsEstimation();
        });

        CustomButton logicsCustomButton = v.findViewById(R.id.pronostic_fragment_logic_button);
        logicsCustomButton.setOnClickListener(view -> {
            trackClickCta("logiques");

            // Converts the grid's logical single grid into the freshly reset winning grid. It then
            // mirrors each match's three flags onto the squares, with column 0 as 1, column 1 as N
            // and column 2 as 2.
            SingleLotoFootGrid theGrid = StudioSingleton.getInstance().studio.GetGridInfo().GetGridLogics();
            StudioSingleton.getInstance().studio.GetWinningGrid().ResetGrid();
            LotoFootGridFactoryHelper.getLotoFootGridFactory().ConvertSingleGridToMultipleGrid(theGrid, StudioSingleton.getInstance().studio.GetWinningGrid());

            for (int i = 0; i < StudioSingleton.getInstance().studio.GetGridInfo().GetNbMatch(); i++) {
                selectSquare1AtIndex(i, Boolean.valueOf(StudioSingleton.getInstance().studio.GetWinningGrid().GetMatchResultSelected(i, 0)));
                selectSquareNAtIndex(i, Boolean.valueOf(StudioSingleton.getInstance().studio.GetWinningGrid().GetMatchResultSelected(i, 1)));
                selectSquare2AtIndex(i, Boolean.valueOf(StudioSingleton.getInstance().studio.GetWinningGrid().GetMatchResultSelected(i, 2)));
            }

            updateWinningsEstimation();
        });

        CustomButton randomCustomButton = v.findViewById(R.id.pronostic_fragment_random_button);
        randomCustomButton.setOnClickListener(view -> {
            trackClickCta("aleatoires");

            // Lets the studio fill the winning grid at random, then mirrors it onto the squares in
            // the same way as the logic button.
            StudioSingleton.getInstance().studio.GetWinningGrid().Random();
            for (int i = 0; i < StudioSingleton.getInstance().studio.GetGridInfo().GetNbMatch(); i++) {
                selectSquare1AtIndex(i, Boolean.valueOf(StudioSingleton.getInstance().studio.GetWinningGrid().GetMatchResultSelected(i, 0)));
                selectSquareNAtIndex(i, Boolean.valueOf(StudioSingleton.getInstance().studio.GetWinningGrid().GetMatchResultSelected(i, 1)));
                selectSquare2AtIndex(i, Boolean.valueOf(StudioSingleton.getInstance().studio.GetWinningGrid().GetMatchResultSelected(i, 2)));
            }
            updateWinningsEstimation();
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Horizontal list with one item per player grid, filled by updateListGrid.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        estimatedGridsList.setLayoutManager(linearLayoutManager);

        // The progress dialog's button stops the reduction service.
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateFilter();
            }
        });

        // Panels that checkGameIsFinalised switches between.
        gridsCardView = v.findViewById(R.id.gameTestGridsCardView);
        errorLinearLayout = v.findViewById(R.id.game_test_error_linear_layout);
        errorHelpImageView = v.findViewById(R.id.game_test_error_help_image_view);
        errorTextView = v.findViewById(R.id.game_test_error_text_view);
        errorButton = v.findViewById(R.id.game_test_error_button);

        return v;
    }

    /**
     * Shows the gains and grid panels when the pronostics step has generated grids and the
     * reduction count is not negative. Otherwise it shows an error panel whose button leads back
     * to the step to complete.
     */
    private void checkGameIsFinalised() {
        if (GridResultsPersistence.getInstance().getPronosticsNumberOfGeneratedGrids() > 0 && GridResultsPersistence.getInstance().getReductionNumberOfGeneratedGrids() >= 0) {
            estimatedGains.setVisibility(View.VISIBLE);
            gridsCardView.setVisibility(View.VISIBLE);
            errorLinearLayout.setVisibility(View.GONE);
        } else {
            estimatedGains.setVisibility(View.GONE);
            gridsCardView.setVisibility(View.GONE);
            errorLinearLayout.setVisibility(View.VISIBLE);

            errorButton.setText(R.string.finalise_my_game);
            errorTextView.setText(R.string.game_not_finalised);
            if (getContext() != null) {
                errorHelpImageView.setHelpStringId(getContext().getString(R.string.help_game_not_finalised));
            }

            // Reads the pronostics count again at click time. With no grids it goes to pronostics,
            // otherwise to reduction. Given the outer test, reduction is chosen only when
            // pronostics has grids but the reduction count is negative. The parent must be a
            // PronosticsMainFragment for the cast to hold.
            errorButton.setOnClickListener(view -> {
                trackClickCta("finaliser_mon_jeu");

                if (getParentFragment() != null) {
                    if (GridResultsPersistence.getInstance().getPronosticsNumberOfGeneratedGrids() <= 0) {
                        ((PronosticsMainFragment)getParentFragment()).goToPronostics();
                    } else {
                        ((PronosticsMainFragment)getParentFragment()).goToReduction();
                    }
                }
            });
        }
    }

    /**
     * True between onStop and onStart. A live score response arriving then is dropped after
     * clearing isLoading.
     */
    boolean isStopped = false;
    @Override
    public void onStart() {
        super.onStart();
        isStopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
    }


    /**
     * True while a live score request is in flight; the refresh animation reads it to keep
     * looping.
     */
    private boolean isLoading = false;

    /**
     * Fetches live scores only when a current game exists, is expired and has no official winnings
     * yet. Otherwise it shows stored official results, if any, and enables the refresh control
     * again.
     */
    private void updateGridResultsAndWinnings() {
        isLoading = false;

        Game game = StudioSingleton.getInstance().getCurrentGame();
        if (game != null && game.isExpired() && !hasOfficialWinnings()) {
            // Set before the request so the refresh animation keeps looping until a callback
            // clears it.
            isLoading = true;

            HttpApi.getLivescore(getContext(), StudioSingleton.getInstance().studio.GetGridInfo().GetId(), new GetLivescoreCallback() {
                @Override
                public void onLivescoresLoaded(List<LivescoreGrid> livescoreGrids) {
                    isLoading = false;

                    // Returns before touching views or state, so nothing from a response received
                    // while stopped is stored or shown.
                    if (isStopped) {
                        return;
                    }

                    if (refreshConstraintLayout != null) {
                        refreshConstraintLayout.setEnabled(true);
                    }

                    // Only a response holding exactly one grid is used; any other size leaves
                    // results and winnings unchanged.
                    if (livescoreGrids != null && livescoreGrids.size() == 1) {
                        LivescoreGrid livescorePool = livescoreGrids.get(0);

                        String results = null;
                        boolean isNeedToSaveGame = false;

                        List<LivescoreGridWinning> winnings = null;

                        GridInfo theGridInfo = StudioSingleton.getInstance().studio.GetGridInfo();

                        // Grids with more than 8 matches use the 15-match fields of the response,
                        // the others the 7-match fields.
                        if (theGridInfo.GetNbMatch() > 8) {
                            results = livescorePool.getResults15();
                            winnings = livescorePool.getWinnings15();
                        } else {
                            results = livescorePool.getResults7();
                            winnings = livescorePool.getWinnings7();
                        }

                        // Winnings are written only if none are official yet. Each rank's amount
                        // goes into grid info, and the result string is decoded into a new winning
                        // grid: "1" selects column 0, "N" or "n" column 1, "2" column 2, and any
                        // other character leaves the match empty.
                        if (winnings != null && !hasOfficialWinnings()) {
                            for (LivescoreGridWinning winning : winnings) {
                                theGridInfo.SetWinningsPerRank(winning.getWinnings(), winning.getRank());
                            }

                            MultipleLotoFootGrid theWinningGrid = new MultipleLotoFootGrid();
                            for (int i = 0; i < results.length(); i++) {
                                String result = results.substring(i, i + 1);
                                theWinningGrid.SetMatchResultSelected(i, 0, result.equals("1"));
                                theWinningGrid.SetMatchResultSelected(i, 1, result.equalsIgnoreCase("n"));
                                theWinningGrid.SetMatchResultSelected(i, 2, result.equals("2"));
                            }

                            // Adds up the winnings of every non-null grid of the current game
                            // against that winning grid, using the per-rank amounts just stored.
                            // The total goes on the studio and on the game, with the current date,
                            // and the game is flagged for saving.
                            Game currentGame = StudioSingleton.getInstance().getCurrentGame();
                            // compute winnings
                            double amount = 0.0;

                            MultipleLotoFootGrid pools[] = currentGame.getGrids();
                            if (pools != null) {
                                for (MultipleLotoFootGrid pool : currentGame.getGrids()) {
                                    if (pool != null) {
                                        amount += LotoFootGridFactoryHelper.getLotoFootGridFactory().ComputeWinningMultipleGrid(pool, theWinningGrid, theGridInfo.GetWinningsPerRank());
                                    }
                                }
                            }

                            StudioSingleton.getInstance().studio.SetGameWinnings(amount);
                            currentGame.setWinnings(amount);
                            currentGame.setWinningsDate(new Date());
                            isNeedToSaveGame = true;
                        }

                        mMatchResults = results;
                        // Stored results are rewritten only when the response differs from
                        // getGridStringResult. That comparison is case-sensitive, and the stored
                        // form uses uppercase N and "?" for unset matches.
                        if (mMatchResults != null && !mMatchResults.equals(getGridStringResult())) {
                            for (int i = 0; i < StudioSingleton.getInstance().studio.GetGridInfo().GetNbMatch(); i++) {
                                int nbret = -1;
                                String result = "";
                                // Matches past the end of the string get an empty result and
                                // therefore code -1. Example: "1N2" on a 4-match grid stores 0, 1,
                                // 2, -1.
                                if (results.length() > i) {
                                    result = results.substring(i, i + 1);
                                }

                                // 0 = home team, 1 = draw, 2 = away team, -1 = undefined
                                switch (result.toLowerCase()) {
                                    case "1":
                                        nbret = 0;
                                        break;
                                    case "2":
                                        nbret = 2;
                                        break;
                                    case "n":
                                        nbret = 1;
                                        break;
                                }

                                theGridInfo.GetTeamName().SetMatchResult(i, nbret);
                            }
                            isNeedToSaveGame = true;
                        }

                        // Shows the results and re-estimates even when nothing changed. Saving
                        // happens only if winnings or results were updated.
                        initWithResults();

                        if (isNeedToSaveGame) {
                            saveGridOnDisk();
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    // On error isLoading is cleared, which stops the animation, and the control is
                    // enabled again. No results or winnings are touched.
                    isLoading = false;

                    if (refreshConstraintLayout != null) {
                        refreshConstraintLayout.setEnabled(true);
                    }
                }
            });
        } else {
            // No fetch is needed here, so results already official are shown straight away.
            if (hasOfficialWinnings()) {
                initWithResults();
            }

            if (refreshConstraintLayout != null) {
                refreshConstraintLayout.setEnabled(true);
            }
        }
    }

    /**
     * For each match, the stored code (0 for 1, 1 for N, 2 for 2, -1 undefined) selects exactly
     * the matching square and is drawn as the match result. It also overwrites the winning grid so
     * that it equals the official results. An undefined code clears all three squares. A full
     * re-estimation follows.
     */
    private void initWithResults() {
        for (int i = 0; i < StudioSingleton.getInstance().studio.GetGridInfo().GetNbMatch(); i++) {
            int result = StudioSingleton.getInstance().studio.GetGridInfo().GetTeamName().GetMatchResult(i);
            selectSquare1AtIndex(i, result == 0);
            selectSquareNAtIndex(i, result == 1);
            selectSquare2AtIndex(i, result == 2);

            lotofootGrid.setMatchNumResult(i, result);

            StudioSingleton.getInstance().studio.GetWinningGrid().SetMatchResultSelected(i, 0, result == 0);
            StudioSingleton.getInstance().studio.GetWinningGrid().SetMatchResultSelected(i, 1, result == 1);
            StudioSingleton.getInstance().studio.GetWinningGrid().SetMatchResultSelected(i, 2, result == 2);
        }

        updateWinningsEstimation();
    }

    // Returns the selected result of each match as 1, N, 2 or ? when none is selected
    private String getSelectionStringResult() {
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < StudioSingleton.getInstance().studio.GetGridInfo().GetNbMatch(); i++) {
            // When several results of a match are selected the highest column wins; for example, 1
            // and 2 both selected give "2".
            int selectedResult = -1;
            for (int j = 0; j < 3; j++) {
                if (StudioSingleton.getInstance().studio.GetWinningGrid().GetMatchResultSelected(i, j)) {
                    selectedResult = j;
                }
            }
            switch (selectedResult) {
                case 0:
                    sBuilder.append("1");
                    break;
                case 1:
                    sBuilder.append("N");
                    break;
                case 2:
                    sBuilder.append("2");
                    break;
                default:
                    sBuilder.append("?");
                    break;
            }
        }

        return sBuilder.toString();
    }

    /**
     * Same encoding as getSelectionStringResult, built from the stored match result codes. It is
     * used to detect changed results and, in onResume, to set mMatchResults.
     */
    private String getGridStringResult() {
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < StudioSingleton.getInstance().studio.GetGridInfo().GetNbMatch(); i++) {
            int result = StudioSingleton.getInstance().studio.GetGridInfo().GetTeamName().GetMatchResult(i);
            switch (result) {
                case 0:
                    sBuilder.append("1");
                    break;
                case 1:
                    sBuilder.append("N");
                    break;
                case 2:
                    sBuilder.append("2");
                    break;
                default:
                    sBuilder.append("?");
                    break;
            }
        }

        return sBuilder.toString();
    }

    /**
     * Number of rows in the reports estimator.
     */
    private void setNumberOfWinningRanks(int nbRank) {
        estimatorOfReports.setSize(nbRank);
    }

    /**
     * Sizes every grid component to the match count. The gains panel gets one extra row because a
     * grid can have anywhere from 0 to n good results. A new adapter is installed on each call, so
     * the list is empty until updateListGrid runs.
     */
    private void setNumberOfVisibleRanks(int nbRank) {
        lotofootGrid.setSize(nbRank);
        estimatorOfReports.setNumberOfVisibleRanks(nbRank);
        estimatedGains.setSize(nbRank + 1);
        estimatedGains.setNumberOfVisibleRanks(nbRank);
        gridNumbers.setSize(nbRank);
        estimatedGridAdapter = new EstimatedGridAdapter(nbRank);
        estimatedGridsList.setAdapter(estimatedGridAdapter);
    }

    private void setEstimatorReportRightTextAtIndex(int nIndex, String text) {
        estimatorOfReports.setRightTextAtIndex(text, nIndex);
    }

    private void setEstimatedGainsRightTextAtIndex(int nIndex, String text) {
        estimatedGains.setRightTextAtIndex(text, nIndex);
    }

    /**
     * The flag tells the gains component whether the amount is an estimate.
     */
    private void setWinningAmount(double amount) {
        estimatedGains.setWinningAmount(amount, mUseEstimator);
    }

    private void setTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * Ignored until setNumberOfVisibleRanks has created an adapter.
     */
    private void updateListGrid(ArrayList<EstimatedGridModel> datasource) {
        if (estimatedGridAdapter != null) {
            estimatedGridAdapter.setDatasource(datasource);
        }
    }

    private void setTeamHomeAtIndex(int nMatchNum, String text) {
        lotofootGrid.setTeamHomeAtIndex(nMatchNum, text);
    }

    private void setTeamAwayAtIndex(int nMatchNum, String text) {
        lotofootGrid.setTeamAwayAtIndex(nMatchNum, text);
    }

    private void selectSquare1AtIndex(int nMatchNum, Boolean bSelected) {
        lotofootGrid.selectSquare1AtIndex(nMatchNum, bSelected);
    }

    private void selectSquareNAtIndex(int nMatchNum, Boolean bSelected) {
        lotofootGrid.selectSquareNAtIndex(nMatchNum, bSelected);
    }

    private void selectSquare2AtIndex(int nMatchNum, Boolean bSelected) {
        lotofootGrid.selectSquare2AtIndex(nMatchNum, bSelected);
    }

    /**
     * Input is disabled at the start of updateWinningsEstimation and enabled again at the end of
     * updateListGrid.
     */
    private void setLotofootGridEnabled(boolean enabled) {
        lotofootGrid.setuserInteractionEnabled(enabled);
    }

    /**
     * Without a current game nothing is saved.
     */
    private void saveGridOnDisk() {
        if (StudioSingleton.getInstance().getCurrentGame() == null) {
            return;
        }

        // save game
        GamesLocalDatasource.getInstance().saveGame(StudioSingleton.getInstance().getCurrentGame(), getContext(), true);
    }

    /**
     * Reused item list: it is cleared on each rebuild and the same instance is handed to the
     * adapter.
     */
    private final ArrayList<EstimatedGridModel> models = new ArrayList<>();
    /**
     * Builds one list item per entry of mGridSortedResults, in that order, showing bets, results,
     * the good-result count and the amount.
     */
    private void updateListGrid() {

        // Fixes the shared match count before reading it back for the loop bounds.
        SingleLotoFootGrid.SetNbMatchToShowInGrid(StudioSingleton.getInstance().studio.GetGridInfo().GetNbMatch());

        int nbMatchToShowInGrid = SingleLotoFootGrid.GetNbMatchToShowInGrid();
        // Entry 0 of the cumulative counts is the number of grids with 0 or more good results,
        // which is every grid sorted by testWinningGrid. Positions below it map to a real grid
        // index; any position past it shows "Err".
        int nbWinner = this.mNbCumulatedGridResult[0];
        int nbInterval = SingleLotoFootGrid.GetNbMatchToShowInGrid();

        MultipleLotoFootGrid[] recomposConditionsToDisplay = StudioSingleton.getInstance().studio.GetRecomposedMultipleGrids();
        LotoFootEstimator theLotoFootEstimator = StudioSingleton.getInstance().studio.GetGridInfo().GetLotoFootEstimator();

        models.clear();
        double gridAmount = 0.0;
        for (int i = 0; i < mGridSortedResults.size(); i++) {
            EstimatedGridModel estimatedGridModel = new EstimatedGridModel();

            int gridRealIndex = -1;
            // Titles are the 1-based position in the sorted list.
            if (i < nbWinner) {
                gridRealIndex = mGridSortedResults.get(i);
                estimatedGridModel.setTitle(Integer.toString(i + 1));
            } else {
                estimatedGridModel.setTitle("");
            }
            int nbOfMatchFalses = 0;

            for (int j = 0; j < nbInterval; j++) {
                String bet = "";
                String result = null;

                // Bet and result strings come from the recomposed grid and the winning grid only
                // when the grid index lies inside the recomposed array. Otherwise the bet stays
                // empty and the result null.
                if (gridRealIndex != -1) {
                    if (recomposConditionsToDisplay != null && gridRealIndex < recomposConditionsToDisplay.length) {
                        bet = recomposConditionsToDisplay[gridRealIndex].GetMatchStringResultAt(j);
                        result = StudioSingleton.getInstance().studio.GetWinningGrid().GetMatchStringResultAt(j);

                        // A match counts as wrong only when the winning grid has exactly one
                        // result there and the player's grid does not select it. Matches with none
                        // or several results never count. Example: 15 matches with two such misses
                        // give "13/15".
                        if (StudioSingleton.getInstance().studio.GetWinningGrid().GetMatchNbResultAt(j) == 1) {
                            int numSelected = StudioSingleton.getInstance().studio.GetWinningGrid().GetMatchNumSelectedResult(j, 0);
                            if (!recomposConditionsToDisplay[gridRealIndex].GetMatchResultSelected(j, numSelected)) {
                                nbOfMatchFalses++;
                            }
                        }
                    }

                    if (recomposConditionsToDisplay != null && recomposConditionsToDisplay.length > gridRealIndex) {
                        try {
                            // The estimator projects this grid's winnings when mUseEstimator is
                            // set. Otherwise the exact winnings are computed from the studio's
                            // per-rank amounts.
                            if (mUseEstimator) {
                                gridAmount = theLotoFootEstimator.ComputeMultipleGridWinnings(StudioSingleton.getInstance().studio.GetWinningGrid(), recomposConditionsToDisplay[gridRealIndex], null);
                            } else {
                                gridAmount = LotoFootGridFactoryHelper.getLotoFootGridFactory().ComputeWinningMultipleGrid(recomposConditionsToDisplay[gridRealIndex], StudioSingleton.getInstance().studio.GetWinningGrid(), StudioSingleton.getInstance().studio.GetWinningsPerRank());
                            }
                        } catch (NoClassDefFoundError ncdfe) {
                            // A NoClassDefFoundError raised by the library is logged and the
                            // amount taken as zero.
                            ncdfe.printStackTrace();
                            gridAmount = 0.0;
                        }
                    }
                }

                estimatedGridModel.getBetsList().add(j, bet);
                estimatedGridModel.getStringResults().add(j, result);
            }
            if (gridRealIndex != -1) {
                // Good results over matches shown, e.g. "13/15", with the amount formatted without
                // decimals.
                estimatedGridModel.setResult(String.valueOf(nbMatchToShowInGrid - nbOfMatchFalses).concat("/").concat(String.valueOf(nbMatchToShowInGrid)));
                estimatedGridModel.setAmount(StringHelper.getCurrencyFormat(gridAmount, 0));
            } else {
                estimatedGridModel.setResult("Err");
                estimatedGridModel.setAmount("Err");
            }
            models.add(estimatedGridModel);
        }
        updateListGrid(models);

        // Ends the disable/enable pair started in updateWinningsEstimation.
        setLotofootGridEnabled(true);
    }

    private void onGridClicked(int nMatchNum, SparseBooleanArray checkedValues) {
        // Keys 0 to size-1 of checkedValues are taken as the result columns 1, N and 2 of the
        // tapped match.
        for (int i = 0; i < checkedValues.size(); i++) {
            StudioSingleton.getInstance().studio.GetWinningGrid().SetMatchResultSelected(nMatchNum, i, checkedValues.get(i));
        }
        updateWinningsEstimation();
    }

    private void validateFilter() {
        // Stops the reduction service; the service's cancel or accept broadcasts then close the
        // dialog.
        ServicesHelper.stopReductionService(getContext());
    }

    /**
     * The order matters. updateWinningRanks sets mUseEstimator and the shared match count,
     * testWinningGrid uses both to build the counts and sorted indexes, and updateListGrid reads
     * those before enabling input again.
     */
    private void updateWinningsEstimation() {
        setLotofootGridEnabled(false);

        updateWinningRanks();
        testWinningGrid();
        updateListGrid();

        checkGameIsFinalised();
    }

    private void updateWinningRanks() {
        // Official amounts are used only when the selection equals the fetched results, ignoring
        // case, and winnings are stored. Any other selection, such as a partly edited one, falls
        // back to the estimator.
        boolean isOfficialGrid = getSelectionStringResult().equalsIgnoreCase(mMatchResults);

        if (isOfficialGrid && hasOfficialWinnings()) {
            // official winnings have been fetched from server
            estimatorOfReports.setOfficial(true);

            mUseEstimator = false;

            int numberOfMatch = StudioSingleton.getInstance().studio.GetGridInfo().GetNbMatch();
            // Default number of rows: 3 for grids with more than 8 matches, otherwise 2.
            int nbRank = numberOfMatch > 8 ? 3 : 2;
            double[] winningRanks = StudioSingleton.getInstance().studio.GetGridInfo().GetWinningsPerRank();

            // Highest 1-based rank with a positive amount, never below 1. Example: amounts 1000,
            // 50, 5, 0, 0 give 3. With 15 matches that keeps 3 rows; with amounts on all five
            // ranks it gives 5.
            int maxRankWithWinnings = 1;
            int rankPosition = 0;
            for (double winningRank : winningRanks) {
                if (winningRank > 0.0) {
                    maxRankWithWinnings = rankPosition + 1;
                }
                rankPosition++;
            }

            // Capped at five rows. A grid of 7 matches paying only rank 1 keeps its default of 2
            // rows, and rank 2 then shows the nobody text.
            if (maxRankWithWinnings > 5) {
                nbRank = 5;
            } else if (maxRankWithWinnings >= nbRank) {
                nbRank = maxRankWithWinnings;
            }

            setNumberOfWinningRanks(nbRank);
            for (int i = 0; i < nbRank; i++) {
                String winningText;

                // A zero or negative amount shows the nobody text instead of a currency value.
                if (StudioSingleton.getInstance().studio.GetGridInfo().GetWinningsPerRank()[i] <= 0.0) {
                    winningText = getResources().getString(R.string.custom_checkbox_nobody);
                } else {
                    winningText = StringHelper.getCurrencyFormat(StudioSingleton.getInstance().studio.GetGridInfo().GetWinningsPerRank()[i], 2);
                }

                setEstimatorReportRightTextAtIndex(i, winningText);
            }
        } else {
                estimatorOfReports.setOfficial(false);

                // Whether the grid suits the estimator decides if amounts are marked as estimates
                // and if testGridResultsAndWinnings uses projected rank values.
                mUseEstimator = StudioSingleton.getInstance().studio.GetGridInfo().IsGridValidForEstimator();

                SingleLotoFootGrid.SetNbMatchToShowInGrid(StudioSingleton.getInstance().studio.GetGridInfo().GetNbMatch());
                // The estimator takes a single grid, so the winning grid is converted first with
                // the shared match count set.
                SingleLotoFootGrid winningGrid = new SingleLotoFootGrid();
                LotoFootGridFactoryHelper.getLotoFootGridFactory().ConvertMultipleGridToSingleGrid(StudioSingleton.getInstance().studio.GetWinningGrid(), winningGrid);

                LotoFootEstimator theLotoFootEstimator = StudioSingleton.getInstance().studio.GetGridInfo().GetLotoFootEstimator();
                LotoFootEstimator.RankTexts RanksText = theLotoFootEstimator.GetGridEstimationText(winningGrid);
                LotoFootEstimator.RankValues RanksValue = theLotoFootEstimator.GetGridEstimation(winningGrid);

                // The estimator decides the row count. Texts are filled only while a context
                // exists, because getResources needs one.
                int nRanks = RanksText.nbRanks;
                setNumberOfWinningRanks(nRanks);
                if (getContext() != null) {
                    for (int i = 0; i < nRanks; i++) {
                        String nAmount = "-";

                        switch (i) {
                            case 0:
                                // An estimator value of -1.0 marks a rank nobody reaches and shows
                                // the nobody text.
                                nAmount = (RanksValue.rank1 == -1.0) ? getResources().getString(R.string.custom_checkbox_nobody) : StringHelper.getCurrencyFormat(RanksValue.rank1, 2);
                                break;
                            case 1:
                                nAmount = (RanksValue.rank2 == -1.0) ? getResources().getString(R.string.custom_checkbox_nobody) : StringHelper.getCurrencyFormat(RanksValue.rank2, 2);
                                break;
                            case 2:
                                nAmount = (RanksValue.rank3 == -1.0) ? getResources().getString(R.string.custom_checkbox_nobody) : StringHelper.getCurrencyFormat(RanksValue.rank3, 2);
                                break;
                            case 3:
                                nAmount = (RanksValue.rank4 == -1.0) ? getResources().getString(R.string.custom_checkbox_nobody) : StringHelper.getCurrencyFormat(RanksValue.rank4, 2);
                                break;
                            case 4:
                                nAmount = (RanksValue.rank5 == -1.0) ? getResources().getString(R.string.custom_checkbox_nobody) : StringHelper.getCurrencyFormat(RanksValue.rank5, 2);
                                break;
                        }

                        setEstimatorReportRightTextAtIndex(i, nAmount);
                    }
                }
            }
    }

    /**
     * nbgr[i] counts single grids with i good results, and grid_result[i] lists the grid indexes
     * placed in bucket i. Both are turned into the gains rows, the studio's per-rank counts and
     * the sorted order.
     */
    private void testWinningGrid() {
        int i, j;
        int nb_sg_per_rank = 0;
        int nb_win = 0;
        int nb_match_to_show = SingleLotoFootGrid.GetNbMatchToShowInGrid();

        final int MAX_BOOL = 17;
        int[] nbgr = new int[MAX_BOOL]; // number of grids per number of good results
        boolean[] is_win = new boolean[MAX_BOOL];
        List<Integer> [] grid_result = new List[MAX_BOOL]; // index -> ResultGridNumber
        for (i = 0; i < grid_result.length; i++) {
            grid_result[i] = new ArrayList<>();
        }

        double total_winning = 0.0;
        total_winning = testGridResultsAndWinnings(StudioSingleton.getInstance().studio.GetWinningGrid(), mUseEstimator, nbgr, grid_result, is_win);

        setWinningAmount(total_winning);

        nb_win = SingleLotoFootGrid.GetNbMatchToShowInGrid();
        nb_sg_per_rank = nb_win + 1;

        for (i = 0; i < nb_sg_per_rank; i++) {
            // Buckets are mirrored so that row 0 is all-good. Example with 7 matches: nbgr[7] goes
            // to gains row 0 and GetNbGridPerRank()[0], and nbgr[0] goes to row 7 and index 7.
            setEstimatedGainsRightTextAtIndex((nb_match_to_show - i), nbgr[i] > 0 ? Integer.toString(nbgr[i]) : "0");
            StudioSingleton.getInstance().studio.GetNbGridPerRank()[nb_sg_per_rank - i - 1] = nbgr[i];
        }

        int nbCumulatedGridResult = 0;
        mGridSortedResults.clear();
        // Walks buckets from the top down, appending indexes to build the highest-first order and
        // recording the running total as the cumulative count for each bucket.
        for (i = SingleLotoFootGrid.GetNbMatchToShowInGrid(); i >= 0; i--) {
            int sizeteri = grid_result[i].size();
            for (j = 0; j < sizeteri; j++) {
                mGridSortedResults.add(grid_result[i].get(j));
                nbCumulatedGridResult++;
            }
            mNbCumulatedGridResult[i] = nbCumulatedGridResult;
        }
    }

    /**
     * True when the first five studio per-rank amounts sum to more than zero; all zeros means no
     * official winnings are stored.
     */
    private boolean hasOfficialWinnings() {
        double totalWinnings = 0.0;
        for (int i = 0; i < 5; i++) {
            totalWinnings += StudioSingleton.getInstance().studio.GetWinningsPerRank()[i];
        }

        return totalWinnings > 0.0;
    }

    /**
     * Buckets every player grid by good results and returns the total winnings. With _bAmount,
     * rank amounts come from the estimator for the winning grid; otherwise they are the studio's
     * official per-rank amounts. Rank 1 is the bucket at the full match count, rank 2 one below,
     * and so on. The arrays are the caller's and are cleared first.
     */
    private double testGridResultsAndWinnings(MultipleLotoFootGrid winning_grid, boolean _bAmount, int[] nbgr, List<Integer> [] grid_result, boolean[] is_win) {
        int i, j, k;
        int ndr;

        int nb_single_grids = 0;
        int real_nb_match = SingleLotoFootGrid.GetNbMatchToShowInGrid();

        double winning_amount = 0.0;
        final int MAX_BOOL = 17;

        // Clears all 17 buckets so nothing is left from a previous call.
        for (i = 0; i < MAX_BOOL; i++) {
            // number of grids per rank
            nbgr[i] = 0;

            // whether the rank is a winning one
            is_win[i] = false;

            // grid indexes for each rank
            grid_result[i].clear();
        }

        LotoFootEstimator theLotoFootEstimator = StudioSingleton.getInstance().studio.GetGridInfo().GetLotoFootEstimator();
        double[] rank_amounts = new double[5];

        // Estimator rank values are read only in estimator mode; otherwise the array stays at zero
        // and is not used.
        if (_bAmount) {
            SingleLotoFootGrid sg = new SingleLotoFootGrid();
            LotoFootGridFactoryHelper.getLotoFootGridFactory().ConvertMultipleGridToSingleGrid(winning_grid, sg);
            LotoFootEstimator.RankValues rv = theLotoFootEstimator.GetGridEstimation(sg);
            rank_amounts[0] = rv.rank1;
            rank_amounts[1] = rv.rank2;
            rank_amounts[2] = rv.rank3;
            rank_amounts[3] = rv.rank4;
            rank_amounts[4] = rv.rank5;
        }

        SingleLotoFootGrid[] single_sub_grids = StudioSingleton.getInstance().studio.GetReducedSingleGrids();
        int nb_single_sub_grids = StudioSingleton.getInstance().studio.GetNbReducedSingleGrids();

        MultipleLotoFootGrid[] multiple_sub_grids = StudioSingleton.getInstance().studio.GetRecomposedMultipleGrids();
        int nb_multiple_sub_grids = StudioSingleton.getInstance().studio.GetNbRecomposedMultipleGrids();

        // When recomposed multiple grids exist they take precedence and the reduced single grids
        // are ignored.
        if (nb_multiple_sub_grids > 0) {
            nb_single_sub_grids = 0;
            single_sub_grids = null;
        }

        // Number of matches where the winning grid has no result selected.
        int ndim_ulong = winning_grid.GetNbMatchWithNbResult(0);
        int nb_multi_grids = Math.max(nb_single_sub_grids, nb_multiple_sub_grids);

        for (j = 0; j < nb_multi_grids; j++) {
            int nb_wrongs, nb_multi_wrongs = 0;

            if (nb_single_sub_grids > 0) {
                nb_wrongs = winning_grid.GetNbWrong(single_sub_grids[j]);
                // Good results equal matches minus wrongs plus matches without a selected result.
                // Example: 15 matches, 3 wrongs and 1 empty match give bucket 13.
                nb_multi_wrongs = real_nb_match - nb_wrongs + ndim_ulong;

                nbgr[nb_multi_wrongs]++;
                grid_result[nb_multi_wrongs].add(Integer.valueOf(j));
            } else {
                // A multiple grid is listed once, in the bucket of its own wrong count, but nbgr
                // counts each single grid it expands into. Example: an expansion into three
                // singles with 14, 13 and 13 good results adds 1 to nbgr[14] and 2 to nbgr[13].
                nb_wrongs = winning_grid.GetNbWrong(multiple_sub_grids[j]);

                nb_multi_wrongs = real_nb_match - nb_wrongs + ndim_ulong;
                grid_result[nb_multi_wrongs].add(Integer.valueOf(j));

                nb_single_grids = LotoFootGridFactoryHelper.getLotoFootGridFactory().ComputeNbSingleGrids(multiple_sub_grids[j]);

                if (nb_single_grids > 1) {
                    try {
                        SingleLotoFootGrid[] sub_single_grids = LotoFootGridFactoryHelper.getLotoFootGridFactory().CreateSingleGridsFromMultipleGrid(multiple_sub_grids[j], nb_single_grids, null);
                        for (k = 0; k < nb_single_grids; k++) {
                            nb_multi_wrongs = real_nb_match - winning_grid.GetNbWrong(sub_single_grids[k]) + ndim_ulong;
                            nbgr[nb_multi_wrongs]++;
                        }
                    } catch (NoClassDefFoundError ncdfe) {
                        // If expansion fails, the multiple grid stays listed but adds nothing to
                        // nbgr.
                        ncdfe.printStackTrace();
                    }
                } else {
                    nbgr[nb_multi_wrongs]++;
                }
            }
        }

        // Ranks 1 and 2 are always marked winning once at least one grid exists.
        if (nb_multi_grids > 0) {
            is_win[real_nb_match] = true;
            is_win[real_nb_match - 1] = true;

            if (_bAmount) {
                // A rank value of -1.0 with winners present adds the estimator's first-rank amount
                // once. For rank 2 it adds half of it once, whatever the number of grids in that
                // rank.
                if (rank_amounts[0] == -1.0 && nbgr[real_nb_match] > 0) {
                    // the estimator gives no rank 1 amount
                    winning_amount += theLotoFootEstimator.GetFirstRankAmount();
                } else {
                    winning_amount += rank_amounts[0] * nbgr[real_nb_match];
                }

                if (rank_amounts[1] == -1.0 && nbgr[real_nb_match - 1] > 0) {
                    // the estimator gives no rank 2 amount
                    winning_amount += theLotoFootEstimator.GetFirstRankAmount() / 2;
                } else {
                    winning_amount += rank_amounts[1] * nbgr[real_nb_match - 1];
                }

                // Ranks 3 to 5 count only when the estimator gives them a positive amount; ranks 4
                // and 5 only for grids of more than 7 matches.
                if (rank_amounts[2] > 0.0) {
                    is_win[real_nb_match - 2] = true;
                    winning_amount += rank_amounts[2] * nbgr[real_nb_match - 2];
                }

                if (SingleLotoFootGrid.GetNbMatchToShowInGrid() > 7) {
                    ndr = real_nb_match - 3;
                    if (ndr >= 0) {
                        if (rank_amounts[3] > 0.0) {
                            is_win[real_nb_match - 3] = true;
                            winning_amount += rank_amounts[3] * nbgr[real_nb_match - 3];
                        }
                    }
                    ndr = real_nb_match - 4;
                    if (ndr >= 0) {
                        if (rank_amounts[4] > 0.0) {
                            is_win[real_nb_match - 4] = true;
                            winning_amount += rank_amounts[4] * nbgr[real_nb_match - 4];
                        }
                    }
                    // For grids of more than 7 matches the estimated total never exceeds the
                    // first-rank amount.
                    winning_amount = Math.min(theLotoFootEstimator.GetFirstRankAmount(), winning_amount);
                }
            } else {
                // Official mode multiplies each bucket count by the studio's amount for that rank.
                // The index guards below skip ranks that fall under zero good results on short
                // grids.
                winning_amount += nbgr[real_nb_match] * StudioSingleton.getInstance().studio.GetWinningsPerRank()[0];
                winning_amount += nbgr[real_nb_match - 1] * StudioSingleton.getInstance().studio.GetWinningsPerRank()[1];

                winning_amount += nbgr[real_nb_match - 2] * StudioSingleton.getInstance().studio.GetWinningsPerRank()[2];
                if (StudioSingleton.getInstance().studio.GetWinningsPerRank()[2] > 0.0) {
                    is_win[real_nb_match - 2] = true;
                }

                if (real_nb_match - 3 >= 0) {
                    winning_amount += nbgr[real_nb_match - 3] * StudioSingleton.getInstance().studio.GetWinningsPerRank()[3];
                }

                if (StudioSingleton.getInstance().studio.GetWinningsPerRank()[3] > 0.0) {
                    is_win[real_nb_match - 3] = true;
                }

                if (real_nb_match - 4 >= 0) {
                    winning_amount += nbgr[real_nb_match - 4] * StudioSingleton.getInstance().studio.GetWinningsPerRank()[4];
                }

                if (StudioSingleton.getInstance().studio.GetWinningsPerRank()[4] > 0.0) {
                    is_win[real_nb_match - 4] = true;
                }
            }
        }

        return winning_amount;
    }

    /**
     * Sets the title and component sizes and draws team names and the winning grid's current
     * selection for every match.
     */
    private void initView() {
        setTitle(StringHelper.gridName(StudioSingleton.getInstance().studio.GetGridInfo(), getContext()));
        setNumberOfVisibleRanks(StudioSingleton.getInstance().studio.GetGridInfo().GetNbMatch());

        for (int i = 0; i < StudioSingleton.getInstance().studio.GetGridInfo().GetNbMatch(); i++) {
            setTeamHomeAtIndex(i, StudioSingleton.getInstance().studio.GetGridInfo().GetTeamName().GetTeamName(i, 0));
            setTeamAwayAtIndex(i, StudioSingleton.getInstance().studio.GetGridInfo().GetTeamName().GetTeamName(i, 1));

            selectSquare1AtIndex(i, StudioSingleton.getInstance().studio.GetWinningGrid().GetMatchResultSelected(i, 0));
            selectSquareNAtIndex(i, StudioSingleton.getInstance().studio.GetWinningGrid().GetMatchResultSelected(i, 1));
            selectSquare2AtIndex(i, StudioSingleton.getInstance().studio.GetWinningGrid().GetMatchResultSelected(i, 2));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Analytics
        trackPageDisplay();

        // reset
        for (int i = 0; i < 17; i++) {
            // Clears the cumulative counts left by the previous visit before the next estimation.
            mNbCumulatedGridResult[i] = 0;
        }

        initView();
        // Results with official winnings are reused without a fetch. Otherwise a simulated tap on
        // the refresh control decides whether to fetch.
        if (hasOfficialWinnings()) {
            mMatchResults = getGridStringResult();
            initWithResults();
        } else {
            refreshConstraintLayout.callOnClick();
        }

        if (getContext() != null) {
            // From API 33 the export flag must be given. RECEIVER_NOT_EXPORTED accepts only
            // broadcasts from this app, such as the reduction service's.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                getContext().registerReceiver(receiver, new IntentFilter(ReductionService.NOTIFICATION_REDUCE_GRIDS), Context.RECEIVER_NOT_EXPORTED);
                getContext().registerReceiver(cancelReductionReceiver, new IntentFilter(ReductionService.NOTIFICATION_CANCEL_REDUCTIONS), Context.RECEIVER_NOT_EXPORTED);
                getContext().registerReceiver(acceptReductionReceiver, new IntentFilter(ReductionService.NOTIFICATION_ACCEPT_REDUCTIONS), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(receiver, new IntentFilter(ReductionService.NOTIFICATION_REDUCE_GRIDS));
                getContext().registerReceiver(cancelReductionReceiver, new IntentFilter(ReductionService.NOTIFICATION_CANCEL_REDUCTIONS));
                getContext().registerReceiver(acceptReductionReceiver, new IntentFilter(ReductionService.NOTIFICATION_ACCEPT_REDUCTIONS));
            }
        }

        // Re-estimates now with current state; a live score response arriving later re-estimates
        // again through initWithResults.
        updateWinningsEstimation();
    }

    @Override
    public void onPause() {
        // Unregisters the three receivers registered in onResume, under the same context check.
        super.onPause();
        if (getContext() == null) {
            return;
        }
        getContext().unregisterReceiver(receiver);
        getContext().unregisterReceiver(cancelReductionReceiver);
        getContext().unregisterReceiver(acceptReductionReceiver);
    }

    /**
     * Handles reduction progress. A result or a termination refreshes the screen and hides the
     * dialog; anything else updates the progress dialog.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final Bundle b = intent.getExtras();
            if (b != null) {
                // Missing extras read as progress 0, result -1 and not terminated, so a bundle
                // without them ends in the progress branch.
                float progress = b.getFloat(ReductionService.PROGRESS, 0.0f);
                int result = b.getInt(ReductionService.RESULT, -1);
                boolean isTerminated = b.getBoolean(ReductionService.TERMINATED, false);
                if (result > -1 || isTerminated) { // Just refresh
                    updateWinningsEstimation();
                    showAlertDialog(false);

                    // Update the number of generated grids of each step
                    if (getActivity() != null) {
                        // The view model is scoped to the activity, so the generated-grid counts
                        // of each step are shared with other fragments of that activity.
                        GridResultsViewModel gridResultsViewModel = new ViewModelProvider(getActivity()).get(GridResultsViewModel.class);
                        gridResultsViewModel.setPreferencesNumberOfGeneratedGrids(GridResultsPersistence.getInstance().getPreferencesNumberOfGeneratedGrids());
                        gridResultsViewModel.setPronosticsNumberOfGeneratedGrids(GridResultsPersistence.getInstance().getPronosticsNumberOfGeneratedGrids());
                        gridResultsViewModel.setReductionNumberOfGeneratedGrids(GridResultsPersistence.getInstance().getReductionNumberOfGeneratedGrids());
                        gridResultsViewModel.setReportEstimatorNumberOfGeneratedGrids(GridResultsPersistence.getInstance().getReportEstimatorNumberOfGeneratedGrids());
                        gridResultsViewModel.setSigns1N2NumberOfGeneratedGrids(GridResultsPersistence.getInstance().getSigns1N2NumberOfGeneratedGrids());
                    }
                } else if (progress >= 0.0f) {
                    int step = b.getInt(ReductionService.STEP);
                    int numberOfGrids = b.getInt(ReductionService.NUMBER_OF_GRIDS, -1);

                    String title;
                    String subTitle;
                    String buttonText;

                    int reduceTitle = R.string.custom_popup_reduce_step_1_3;
                    int reduceSubTitle = R.string.custom_popup_reduce_initialization;
                    int reduceButtonTxt = R.string.custom_popup_button_cancel_text;
                    // Unknown steps keep the step 1 texts. Only step 3 switches the button from
                    // cancel to validate.
                    switch (step) {
                        case 1:
                            reduceTitle = R.string.custom_popup_reduce_step_1_3;
                            reduceSubTitle = R.string.custom_popup_reduce_initialization;
                            reduceButtonTxt = R.string.custom_popup_button_cancel_text;
                            break;
                        case 2:
                            reduceTitle = R.string.custom_popup_reduce_step_2_3;
                            reduceSubTitle = R.string.custom_popup_reduce_temperature;
                            reduceButtonTxt = R.string.custom_popup_button_cancel_text;
                            break;
                        case 3:
                            reduceTitle = R.string.custom_popup_reduce_step_3_3;
                            reduceSubTitle = R.string.custom_popup_reduce_reduction;
                            reduceButtonTxt = R.string.custom_popup_button_validate_text;
                            break;
                    }

                    // Without a context, empty texts are shown.
                    if (getContext() != null) {
                        title = getContext().getResources().getString(reduceTitle);
                        subTitle = getContext().getResources().getString(reduceSubTitle);
                        buttonText = getContext().getResources().getString(reduceButtonTxt);
                    } else {
                        title = "";
                        subTitle = "";
                        buttonText = "";
                    }

                    showAlertDialog(true);

                    setAlertDialogTitle(title);
                    setAlertDialogSubtitle(subTitle);
                    setAlertDialogPercent(progress);
                    setAlertDialogNumber(numberOfGrids);
                    dialogButton.setText(buttonText);
                    // The back key is forwarded to the activity. The listener returns true for
                    // every key, so the dialog never handles keys itself.
                    waitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                            return true;
                        }
                    });


                }
            }
        }
    };

    /**
     * The cancel broadcast only hides the dialog.
     */
    private final BroadcastReceiver cancelReductionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showAlertDialog(false);
        }
    };

    /**
     * Accepting a reduction hides the dialog and saves the current game.
     */
    private final BroadcastReceiver acceptReductionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showAlertDialog(false);
            saveGridOnDisk();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement OnBuyLicenceButtonClickListener throws a
        // RuntimeException.
        if (context instanceof OnBuyLicenceButtonClickListener) {
            buyLicenceButtonClickListener = (OnBuyLicenceButtonClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBuyLicenceButtonClickListener");
        }
    }

    private AlertDialog noLicenseDialog;

    @Override
    public void onDetach() {
        // Drops the host listener and dismisses any open licence dialog before detaching.
        buyLicenceButtonClickListener = null;

        if (noLicenseDialog != null) {
            noLicenseDialog.dismiss();
        }
        super.onDetach();
    }
}
