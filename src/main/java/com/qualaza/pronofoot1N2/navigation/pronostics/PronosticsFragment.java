/*
 * Shows and edits the current multiple prediction grid held in the shared StudioSingleton studio,
 * and drives the background filtering that counts the single grids surviving the sign, preference
 * and estimator filters. A PronosticsAdapter built in onCreateView sends its button and cell
 * events back here. Each grid edit resets the studio's filter state, sets the counts in the
 * activity-scoped GridResultsViewModel to -1 to mark them stale, and re-enables or disables the
 * filter button. Filtering starts through the activity-scoped FilterViewModel, whose LiveData,
 * observed from onCreate, feeds the inherited waiting dialog and raises warning or error dialogs.
 * onResume loads the last saved game when none is current, and may navigate to the download screen
 * when that game's results are missing or stale.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.qualaza.lib.business.model.lotofoot.LotoFootCondition;
import com.qualaza.lib.business.model.lotofoot.LotoFootConditionEstimation;
import com.qualaza.lib.business.model.lotofoot.LotoFootConditionPreferred;
import com.qualaza.lib.business.model.lotofoot.LotoFootGridFactoryHelper;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.pronofoot.tracking.TrackingPiano;
import com.qualaza.pronofoot1N2.Pronofoot1N2;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.data.Game;
import com.qualaza.pronofoot1N2.data.GamesLocalDatasource;
import com.qualaza.pronofoot1N2.data.GridResultsPersistence;
import com.qualaza.pronofoot1N2.data.UpdateGridsCallback;
import com.qualaza.pronofoot1N2.navigation.GridResultsViewModel;
import com.qualaza.pronofoot1N2.navigation.OnBuyLicenceButtonClickListener;
import com.qualaza.pronofoot1N2.navigation.PronosticsMainFragment;
import com.qualaza.pronofoot1N2.services.FilterViewModel;
import com.qualaza.pronofoot1N2.ui.resources.FragmentWithDialog;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.qualaza.pronofoot1N2.utils.StringHelper;
import com.qualaza.pronofoot1N2.xmlparsers.model.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Activities containing this fragment MUST implement the
 * {@link OnPronosticsFilterInteractionListener} interface.
 */
public class PronosticsFragment extends FragmentWithDialog
{
    private RecyclerView contentRecycler;
    private Dialog outOfMemoryDialog;
    private Dialog internalErrorDialog;
    private AlertDialog noLicenseDialog;
    /**
     * Built on first need by getAllGridsEliminatedDialog, then reused for every later
     * all-eliminated warning; dismissed in onDetach.
     */
    private AlertDialog allGridsEliminatedWarning;
    /**
     * Set from the host context in onAttach and cleared in onDetach; the adapter callbacks and
     * setGridLoaded call through it.
     */
    private OnPronosticsFilterInteractionListener mListener;
    /**
     * Created in onCreateView, while the observers registered in onCreate call into it. LiveData
     * delivers to a fragment-lifecycle observer only once the fragment is started, which is after
     * onCreateView has run.
     */
    private PronosticsAdapter mAdapter;
    /**
     * Obtained from the activity's ViewModelProvider, so the grid counts are shared with any other
     * fragment of the same activity.
     */
    private GridResultsViewModel model;
    private FilterViewModel    filterViewModel;
    private OnBuyLicenceButtonClickListener buyLicenceButtonClickListener;
    /**
     * Set by applyFilter and cleared by the next filtered-grid count, so the divider warning is
     * weighed at most once per applied filter.
     */
    private boolean displayAlertFilterDivider = false;
    /**
     * Holds "logiques", "aleatoires" or "supprimer", whichever of those buttons was pressed last;
     * it stays null until one is pressed and is reported when the user moves on to reduction.
     */
    private String lastCtaAction;

    /**
     * Sent on every onResume; the second chapter is the tracked name of the studio's current grid
     * info.
     */
    private void trackPageDisplay() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", "pronostics");
        params.put("page_chapter1", "pronostics");
        params.put("page_chapter2", StringHelper.getGridTrackedName(StudioSingleton.getInstance().studio.GetGridInfo()));
        TrackingPiano.SendPageDisplay(params);
    }

    /**
     * A null CTA name sends nothing.
     */
    private void trackClickCta(String cta) {
        if (cta == null)
            return;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("click", cta);
        params.put("click_chapter1", "pronostics");
        params.put("click_chapter2", StringHelper.getGridTrackedName(StudioSingleton.getInstance().studio.GetGridInfo()));

        TrackingPiano.SendClickNavigation(params);
    }

    private void trackClickFilter(String filter) {
        if (filter == null)
            return;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("click", filter);
        params.put("click_chapter1", "pronostics");
        params.put("click_chapter2", StringHelper.getGridTrackedName(StudioSingleton.getInstance().studio.GetGridInfo()));
        params.put("click_chapter3", "filtre");
        TrackingPiano.SendClickNavigation(params);
    }

    /**
     * A filter counts as active when the studio's condition does not Equals a freshly built
     * default condition. For example, if only the preferences differ from their defaults,
     * click_chapter3 is ["preferences"] and nb_filtres_selectionnes is 1.
     */
    private void trackClickApplyFilter() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("click", "appliquer_les_filtres");
        params.put("click_chapter1", "pronostics");
        params.put("click_chapter2", StringHelper.getGridTrackedName(StudioSingleton.getInstance().studio.GetGridInfo()));
        List<String> activatedFilters = new ArrayList<>();
        if (!StudioSingleton.getInstance().studio.GetLotoFootCondition1X2().Equals(new LotoFootCondition()))
            activatedFilters.add("pronostics1n2");
        if (!StudioSingleton.getInstance().studio.GetLotoFootConditionPreferred().Equals(new LotoFootConditionPreferred()))
            activatedFilters.add("preferences");
        if (!StudioSingleton.getInstance().studio.GetLotoFootConditionEstimation().Equals(new LotoFootConditionEstimation()))
            activatedFilters.add("estimateur_de_rapport");
        LinkedHashMap<String, List<String>> listParams = new LinkedHashMap<>();
        listParams.put("click_chapter3", activatedFilters);
        LinkedHashMap<String, Integer> intParams = new LinkedHashMap<>();
        int nb = getNbFiltersSelectionnes();
        intParams.put("nb_filtres_selectionnes", nb);
        TrackingPiano.SendClickNavigation(params, intParams, listParams);
    }

    /**
     * Applies the same three default comparisons as trackClickApplyFilter, so the result runs from
     * 0 to 3.
     */
    private int getNbFiltersSelectionnes() {
        int nbFilters = 0;
        if (!StudioSingleton.getInstance().studio.GetLotoFootCondition1X2().Equals(new LotoFootCondition()))
            nbFilters++;
        if (!StudioSingleton.getInstance().studio.GetLotoFootConditionPreferred().Equals(new LotoFootConditionPreferred()))
            nbFilters++;
        if (!StudioSingleton.getInstance().studio.GetLotoFootConditionEstimation().Equals(new LotoFootConditionEstimation()))
            nbFilters++;
        return nbFilters;
    }

    /**
     * Reports the make-up of the multiple grid (treble, double and single counts), the number of
     * active filters, and the persisted pronostics grid count as the basket quantity.
     */
    private void trackClickReductionCta() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("click", "passer_a_la_reduction_des_grilles");
        params.put("click_chapter1", "pronostics");
        String millesime = StringHelper.getGridTrackedName(StudioSingleton.getInstance().studio.GetGridInfo());
        params.put("click_chapter2", millesime);
        // Left out when none of the logical, random or delete buttons has been pressed on this
        // fragment instance.
        if (lastCtaAction != null)
            params.put("click_chapter3", lastCtaAction);
        int nbTriples = StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid().GetNbTreble();
        int nbDouble = StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid().GetNbDouble();
        int nbSimple = StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid().GetNbSingle();
        LinkedHashMap<String, Integer> intParams = new LinkedHashMap<>();
        int nbSelections = getNbFiltersSelectionnes();
        intParams.put("nb_filtres_selectionnes", nbSelections);
        int nbGrids = GridResultsPersistence.getInstance().getPronosticsNumberOfGeneratedGrids();
        intParams.put("panier_basket_quantity", nbGrids);
        intParams.put("nb_double", nbDouble);
        intParams.put("nb_triple", nbTriples);
        intParams.put("nb_simple", nbSimple);
        TrackingPiano.SendClickNavigation(params, intParams);
    }

    /**
     * Mandatory empty constructor for the fragment manager to work properly.
     */
    public PronosticsFragment() { }

    /**
     * Hides the waiting dialog whenever the view state is restored; onResume shows it again if the
     * FilterViewModel still reports filtering.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        showAlertDialog(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        trackPageDisplay();
        // When a game is already current, only the UI state is refreshed. Otherwise the last game
        // stored for this studio is loaded and made current before its results are checked.
        if (StudioSingleton.getInstance().getCurrentGame() != null)
            initView();
        // No current game and views already inflated we then fetch the last game.
        else if (getContext() != null)
        {
            Game game = GamesLocalDatasource.getInstance().getLastGame(getContext(),
                StudioSingleton.getInstance().studio);
            if (game != null)
            {
                GamesLocalDatasource.getInstance().loadGame(game, getContext());
                StudioSingleton.getInstance().setCurrentGame(game);
                Date twelveHoursAgo = new Date();
                // 43200000 ms is 12 × 60 × 60 × 1000, twelve hours before now.
                twelveHoursAgo.setTime(twelveHoursAgo.getTime() - 43200000);
                // case of a loaded game with no results: need to load the last results
                // also case of loaded game with results older than 12 hours: need to refresh
                if (game.getWinnings() >= 0.0 && game.getWinningsDate() == null ||
                    game.getWinningsDate() != null && game.getWinningsDate().before(twelveHoursAgo))
                {
                    // Because && binds tighter than ||, the test reads as (non-negative winnings
                    // and no winnings date) or (a date older than twelve hours). A date from 13
                    // hours ago leads to the download screen; one from 2 hours ago goes to
                    // initView.
                    if (getView() != null)
                    {
                        try
                        {
                            // findNavController throws IllegalStateException when no NavController
                            // is attached to the view hierarchy; the exception is logged and the
                            // fragment stays in place.
                            Navigation.findNavController(getView()).navigate(R.id.nav_download);
                        }
                        catch (IllegalStateException e)
                        {
                            Pronofoot1N2.logException(e);
                        }
                    }
                }
                else
                {
                    initView();
                }
            }
        }
        // We display the content recycler or the empty view
        setGridLoaded(StudioSingleton.getInstance().isGridLoaded());
        // Manage the waiting dialog
        if (filterViewModel != null && filterViewModel.isFiltering() != null &&
                filterViewModel.isFiltering().getValue() != null && filterViewModel.isFiltering().getValue())
        {
            showWaitingDialog();
        }
        else
        {
            hideWaitingDialog();
        }
        // Registered on every resume and unregistered in onPause, so the FilterViewModel holds the
        // activity only while the fragment is in the foreground.
        if (filterViewModel != null)
            filterViewModel.register(getActivity());
    }

    /**
     * Copies the persisted pronostics and reduction counts into the view model, which triggers the
     * count observers. It then refreshes the adapter only when whether the grid can be edited no
     * longer matches the adapter's editable flag.
     */
    private void initView()
    {
        // The software keyboard may remain which can mess a bit up with the UI so we just hide it
        hideKeyboard();
        if (model != null)
        {
            int pronoSticsNumber = GridResultsPersistence.getInstance().getPronosticsNumberOfGeneratedGrids();
            int reductionNumber = GridResultsPersistence.getInstance().getReductionNumberOfGeneratedGrids();
            model.setPronosticsNumberOfGeneratedGrids(pronoSticsNumber);
            model.setReductionNumberOfGeneratedGrids(reductionNumber);
        }
        enableFilterButtons(StudioSingleton.getInstance().studio.ComputeNbGeneratedSingleGrids() != 0);
        if (mAdapter != null)
        {
            boolean editEnabled = true;
            if (StudioSingleton.getInstance().getCurrentGame() != null)
            {
                // Editable when the game has a negative price or has not expired. A price of -1 is
                // editable even once expired, while a price of 2.0 on an expired game is not.
                editEnabled = StudioSingleton.getInstance().getCurrentGame().getPrice() < 0 ||
                    !StudioSingleton.getInstance().getCurrentGame().isExpired();
            }
            // enableEdit flag changed
            if (mAdapter != null && editEnabled != mAdapter.isEditable())
            {
                mAdapter.refresh();
            }
        }
    }

    /**
     * Returns the cached dialog, building it the first time; without a context and with no dialog
     * built yet, it returns null.
     */
    private Dialog getAllGridsEliminatedDialog()
    {
        if (allGridsEliminatedWarning == null)
        {
            Context context = getContext();
            if (context != null)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.dialog_problem_title)
                    .setMessage(R.string.dialog_warning_message)
                    .setCancelable(false)
                    .setPositiveButton("OK", null);
                // Create the AlertDialog
                allGridsEliminatedWarning = builder.create();
            }
        }
        return allGridsEliminatedWarning;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Without an activity, neither view model nor any observer is set up, so model and
        // filterViewModel stay null; onResume and initView test for that.
        if (getActivity() == null)
        {
            return;
        }
        //On instancie le viewModel de notre fragment
        model = new ViewModelProvider(getActivity()).get(GridResultsViewModel.class);
        // The three per-filter counts only change what the rows show, so each one simply redraws
        // the adapter.
        model.getSigns1N2NumberOfGeneratedGrids().observe(this, number -> {
            if (number == null)
            {
                return;
            }
            mAdapter.notifyDataSetChanged();
        });
        model.getPreferencesNumberOfGeneratedGrids().observe(this, number -> {
            if (number == null)
            {
                return;
            }
            mAdapter.notifyDataSetChanged();
        });
        model.getReportEstimatorNumberOfGeneratedGrids().observe(this, number -> {
            if (number == null)
            {
                return;
            }
            mAdapter.notifyDataSetChanged();
        });
        // The filter button is enabled only while the count is negative (marked stale with -1) and
        // the studio yields at least one single grid. After an edit sets -1 on a grid with 8
        // singles it turns on; a stored non-negative result turns it off until the next edit.
        model.getPronosticsNumberOfGeneratedGrids().observe(this, number -> {
            if (number == null)
            {
                return;
            }
            enableFilterButton(number < 0 && StudioSingleton.getInstance().studio.ComputeNbGeneratedSingleGrids() != 0);
        });

        //--------------------------------------- FILTER VIEW MODEL ------------------------------------------------------

        filterViewModel = new ViewModelProvider(getActivity()).get(FilterViewModel.class);

        // Forwards the running count from the filter to the waiting dialog.
        filterViewModel.getNumber().observe(this, number -> {
            if (number == null)
            {
                return;
            }
            setWaitingDialogNumber(number);
        });

        // Runs when a filtering pass reports its surviving count. It reloads the persisted
        // pronostics count, warns when nothing survived, closes the waiting dialog, and may show
        // the divider warning.
        filterViewModel.getNumberOfFilteredGrids().observe(this, number -> {
            if (number == null)
            {
                return;
            }
            if (model != null)
            {
                model.setPronosticsNumberOfGeneratedGrids(GridResultsPersistence.getInstance().getPronosticsNumberOfGeneratedGrids());
                mAdapter.notifyDataSetChanged();
            }
            // The all-eliminated warning appears only if isFiltering still holds true when a count
            // of zero arrives.
            if (number == 0 && filterViewModel != null && filterViewModel.isFiltering() != null && filterViewModel.isFiltering().getValue() != null && filterViewModel.isFiltering().getValue())
                getAllGridsEliminatedDialog().show();
            //On ferme le dialog
            hideWaitingDialog();
            if (displayAlertFilterDivider)
            {
                displayAlertFilterDivider = false;
                if (number > 0)
                {
                    // A positive divider is required first, which also keeps the division below
                    // from dividing by zero.
                    if (Config.getInstance().getAlertFilterDivider() > 0)
                    {
                        int nbGrids = StudioSingleton.getInstance().studio.ComputeNbGeneratedSingleGrids();
                        // Integer division: with 1000 generated grids and a divider of 10 the
                        // threshold is 100, so 60 surviving grids raise the warning and 100 do
                        // not.
                        if (number < nbGrids / Config.getInstance().getAlertFilterDivider())
                        {
                            if (getContext() != null)
                            {
                                PreferencesManager preferencesManager = new PreferencesManager(getContext());
                                // The stored preference lets the user turn this warning off; the
                                // "don't show again" button writes false to it.
                                if (preferencesManager.getDisplayDividerAlert())
                                {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder
                                        .setTitle(R.string.dialog_warning_title)
                                        .setMessage(getContext().getString(R.string.alert_filter_all, Config.getInstance().getAlertFilterDivider()))
                                        .setPositiveButton("OK", (dialog, which) ->
                                        {
                                            dialog.dismiss();
                                        })
                                        .setNegativeButton(getString(R.string.dont_show_again), (dialog, which) ->
                                        {
                                            preferencesManager.setDisplayDividerAlert(false);
                                            dialog.dismiss();
                                        })
                                        .show();
                                }
                            }
                        }
                    }
                }
            }
        });
        // Progress, subtitle and title updates from the filter each go straight to the matching
        // part of the waiting dialog.
        filterViewModel.getProgress().observe(this, percentage -> {
            if (percentage == null)
            {
                return;
            }
            setWaitingDialogPercent(percentage);
        });
        filterViewModel.getSubtitle().observe(this, subTitle -> {
            if (subTitle == null)
            {
                return;
            }
            setWaitingDialogMessage(subTitle);
        });
        filterViewModel.getTitle().observe(this, title -> {
            if (title == null)
            {
                return;
            }
            setWaitingDialogTitle(title);
        });
        // Shows or hides the waiting dialog as filtering starts and stops.
        filterViewModel.isFiltering().observe(this, value -> {
            if (value == null)
            {
                return;
            }
            if (value)
                showWaitingDialog();
            else
                hideWaitingDialog();
        });
        // On running out of memory, the waiting dialog is replaced by a newly built error dialog
        // and the filter button is turned back on so the user can retry. That dialog's OK button
        // sets the flag back to false, and this observer then hides it.
        filterViewModel.isOutOfMemory().observe(this, value -> {
            if (value == null)
                return;
            if (value)
            {
                hideWaitingDialog();
                outOfMemoryDialog = createOutOfMemoryAlertDialog();
                if (outOfMemoryDialog != null)
                {
                    outOfMemoryDialog.show();
                }
                enableFilterButtons(true);
                enableFilterButton(true);
            }
            else if (outOfMemoryDialog != null)
            {
                outOfMemoryDialog.hide();
            }
        });
        // Handles an internal filter error the same way as running out of memory, with its own
        // dialog and reset flag.
        filterViewModel.hasInternalError().observe(this, value -> {
            if (value == null)
                return;
            if (value)
            {
                hideWaitingDialog();
                internalErrorDialog = createInternalErrorAlertDialog();
                if (internalErrorDialog != null)
                    internalErrorDialog.show();
                enableFilterButtons(true);
                enableFilterButton(true);
            }
            else if (internalErrorDialog != null)
                internalErrorDialog.hide();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pronostics, container, false);

        // Set the adapter

        contentRecycler = (RecyclerView) view.findViewById(R.id.content_recycler);
        // Row changes never alter the RecyclerView's own size, so layout passes can skip measuring
        // it again.
        contentRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        contentRecycler.setLayoutManager(linearLayoutManager);

        // The adapter gets the studio's grid info and a listener whose callbacks first track the
        // click, then hide the keyboard, then act here or on the host activity.
        mAdapter = new PronosticsAdapter(StudioSingleton.getInstance().
            studio.GetGridInfo(), getContext() ,new PronosticsAdapterListener()
        {
            @Override
            public void onGoToReductionClicked()
            {
                // The cast expects the parent fragment to be a PronosticsMainFragment; any other
                // parent type throws ClassCastException.
                trackClickReductionCta();
                if (getParentFragment() != null)
                {
                    ((PronosticsMainFragment) getParentFragment()).goToReduction();
                }
            }

            @Override
            public void onGridNameChanged(String gridName)
            {
                PronosticsFragment.this.onTextGridNameChanged(gridName);
            }

            @Override
            public void onButtonLogicalClicked()
            {
                // Recorded before tracking so that a later move to reduction can report which
                // generation action came last.
                lastCtaAction = "logiques";
                trackClickCta("logiques");
                hideKeyboardAndLooseFocus();
                loadLogicGrids();
            }

            @Override
            public void onButtonRandomClicked()
            {
                lastCtaAction = "aleatoires";
                trackClickCta("aleatoires");
                hideKeyboardAndLooseFocus();
                generateRandomGrid();
            }

            @Override
            public void onButtonDeleteClicked()
            {
                lastCtaAction = "supprimer";
                trackClickCta("supprimer");
                hideKeyboardAndLooseFocus();
                resetGrid();
            }

            @Override
            public void onOpenSignsFilterClicked()
            {
                trackClickFilter("pronotics1n2");
                hideKeyboardAndLooseFocus();
                mListener.onFilterSignsClicked();
            }

            @Override
            public void onOpenPrefsFilterClicked()
            {
                trackClickFilter("preferences");
                hideKeyboardAndLooseFocus();
                mListener.onFilterPreferencesClicked();
            }

            @Override
            public void onOpenEstimatorFilterClicked()
            {
                trackClickFilter("estimateur_de_rapport");
                hideKeyboardAndLooseFocus();
                mListener.onFilterReportEstimatorClicked();
            }

            @Override
            public void onApplyFilterClicked()
            {
                // Tracks the active filters before applyFilter changes the UI and starts the
                // background work.
                trackClickApplyFilter();
                hideKeyboardAndLooseFocus();
                applyFilter();
            }

            @Override
            public void updateGrid(int matchIdx, int resultIdx, Boolean selected)
            {
                updateGridAfterClick(matchIdx, resultIdx, selected);
            }

            @Override
            public void onButtonRepartClicked()
            {
                trackClickCta("repartition");
                hideKeyboardAndLooseFocus();
                mListener.onRepartClicked();
            }

            @Override
            public void onButtonRefreshClicked() {
                trackClickCta("refresh");
                if (mListener == null)
                    return;
                // The host reloads the current game and then runs this callback, which redraws the
                // adapter if it still exists.
                mListener.onRefreshCurrentGame(() -> {
                    if (mAdapter != null)
                    {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        // We don't want to see the blinking when reloading the view
        RecyclerView.ItemAnimator animator = contentRecycler.getItemAnimator();
        // The cast works with RecyclerView's default DefaultItemAnimator, a SimpleItemAnimator;
        // turning off change animations stops the full redraws after each edit from fading rows.
        if (animator != null)
        {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        contentRecycler.setAdapter(mAdapter);
        // dialogButton comes from FragmentWithDialog; pressing it during filtering cancels the
        // running filter.
        dialogButton.setOnClickListener(button -> validateFilter());
        return view;
    }

    private void hideKeyboardAndLooseFocus()
    {
        hideKeyboard();
    }

    /**
     * Only the not-loaded case is reported to the host; a loaded grid needs nothing more here.
     */
    private void setGridLoaded(Boolean toggle)
    {
        if (!toggle)
        {
            mListener.onEmptyGridLoaded();
        }
    }

    /**
     * Routes the Back key to the activity's back handling while the dialog is up; returning true
     * consumes every key, so no key closes the dialog by itself.
     */
    private void showWaitingDialog()
    {
        showAlertDialog(true);
        waitingDialog.setOnKeyListener((dialog, keyCode, event) ->
        {
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                if (getActivity() != null)
                {
                    getActivity().onBackPressed();
                }
            }
            return true;
        });
    }

    private void hideWaitingDialog()
    {
        showAlertDialog(false);
    }

    /**
     * Each of these wrappers passes its value to the matching FragmentWithDialog setter for the
     * waiting dialog.
     */
    private void setWaitingDialogTitle(String title)
    {
        setAlertDialogTitle(title);
    }

    private void setWaitingDialogMessage(String subTitle)
    {
        setAlertDialogSubtitle(subTitle);
    }

    private void setWaitingDialogPercent(float percentage)
    {
        setAlertDialogPercent(percentage);
    }

    private void setWaitingDialogNumber(int number)
    {
        setAlertDialogNumber(number);
    }

    private void enableFilterButtons(boolean value)
    {
    }

    /**
     * Stores the flag in the adapter and redraws every row, since the filter button sits inside
     * the list.
     */
    private void enableFilterButton(boolean value) {
        mAdapter.setEnableFilterButton(value);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the current selections with the logical grid from the grid info. The multiple grid
     * is reset and the studio notified before the conversion writes into that same grid object.
     */
    private void loadLogicGrids()
    {
        SingleLotoFootGrid logicalGrid = StudioSingleton.getInstance().studio.GetGridInfo().GetGridLogics();
        StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid().ResetGrid();
        StudioSingleton.getInstance().studio.multipleLotoFootGridChanged();

        // We update the actual multiple grid from the logical grid
        LotoFootGridFactoryHelper.getLotoFootGridFactory().ConvertSingleGridToMultipleGrid(logicalGrid,
            StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid());

        // Invalidate the current number of sign combinations
        model.setPronosticsNumberOfGeneratedGrids(-1);
        // Every count is set to -1, the value the pronostics observer treats as needing a new
        // filter run.
        model.setReductionNumberOfGeneratedGrids(-1);
        model.setSigns1N2NumberOfGeneratedGrids(-1);
        model.setPreferencesNumberOfGeneratedGrids(-1);
        model.setReportEstimatorNumberOfGeneratedGrids(-1);

        // We reset the previous values of filters for double-triple
        StudioSingleton.getInstance().studio.filtersChanged();
        // Turns the button on without checking the grid count, unlike updateGridAfterClick.
        enableFilterButton(true);
    }

    /**
     * Marks all counts stale before replacing the multiple grid with random selections, then
     * applies ResetNonVisibleMatch and notifies the studio before its filters are reset.
     */
    private void generateRandomGrid()
    {
        // Invalidate the current number of sign combinations
        model.setPronosticsNumberOfGeneratedGrids(-1);
        model.setReductionNumberOfGeneratedGrids(-1);
        model.setSigns1N2NumberOfGeneratedGrids(-1);
        model.setPreferencesNumberOfGeneratedGrids(-1);
        model.setReportEstimatorNumberOfGeneratedGrids(-1);
        // We create a random multiple grid
        StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid().ResetGrid();
        StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid().Random();
        StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid().ResetNonVisibleMatch();
        StudioSingleton.getInstance().studio.multipleLotoFootGridChanged();
        // Reset previous filters for double, triple, preferences and estimator
        StudioSingleton.getInstance().studio.filtersChanged();
        enableFilterButton(true);
    }

    /**
     * Clears the multiple grid and resets the filters; the filter button is turned off because the
     * grid has just been emptied.
     */
    private void resetGrid()
    {
        // Invalidate the current number of sign combinations
        model.setPronosticsNumberOfGeneratedGrids(-1);
        model.setReductionNumberOfGeneratedGrids(-1);
        model.setSigns1N2NumberOfGeneratedGrids(-1);
        model.setPreferencesNumberOfGeneratedGrids(-1);
        model.setReportEstimatorNumberOfGeneratedGrids(-1);
        // We reset the multiple grid
        StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid().ResetGrid();
        StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid().ResetNonVisibleMatch();
        StudioSingleton.getInstance().studio.multipleLotoFootGridChanged();
        // Reset previous filters for double, triple, preferences and estimator
        StudioSingleton.getInstance().studio.filtersChanged();

        enableFilterButton(false);
    }

    /**
     * Order matters here. First the cell is written and the studio notified, then the current
     * game's uuid and flashcodes are cleared, the counts marked stale and the filters reset, and
     * only then is the game saved, so the file on disk matches the edited grid.
     */
    private void updateGridAfterClick(int matchIdx, int resultIdx, Boolean selected)
    {
        // We update the actual multiple grid
        StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid().SetMatchResultSelected(matchIdx, resultIdx, selected);
        StudioSingleton.getInstance().studio.multipleLotoFootGridChanged();

        // With no current game, only the grid and counts change, and the save below receives a
        // null game.
        if (StudioSingleton.getInstance().getCurrentGame() != null)
        {
            // After update the game does not have results or flashcodes anymore
            StudioSingleton.getInstance().getCurrentGame().setUuid(null);
            StudioSingleton.getInstance().getCurrentGame().getFlashcodeDisplayed().clear();
            StudioSingleton.getInstance().getCurrentGame().getFlashcodes().clear();
        }
        // Invalidate the current number of sign combinations
        model.setPronosticsNumberOfGeneratedGrids(-1);
        model.setReductionNumberOfGeneratedGrids(-1);
        model.setSigns1N2NumberOfGeneratedGrids(-1);
        model.setPreferencesNumberOfGeneratedGrids(-1);
        model.setReportEstimatorNumberOfGeneratedGrids(-1);
        // We reset the previous values of filters for double-triple
        StudioSingleton.getInstance().studio.filtersChanged();
        // It's time to save the game state on disk
        saveGridOnDisk();
        // We allow the user to launch the filters again and again
        enableFilterButton(StudioSingleton.getInstance().studio.ComputeNbGeneratedSingleGrids() > 0);
    }

    /**
     * Opens the waiting dialog with its starting title, subtitle, 0 % and count 0, and turns off
     * the filter button before filtering begins; the result comes back through the
     * getNumberOfFilteredGrids observer.
     */
    private void applyFilter()
    {
        // Turn on the boolean that manages the display of the alert filtering divider
        displayAlertFilterDivider = true;
        // We try to apply filters
        showWaitingDialog();
        setWaitingDialogTitle("Filtre");
        setWaitingDialogMessage("Filtrage en cours");
        setWaitingDialogPercent(0);
        setWaitingDialogNumber(0);
        enableFilterButton(false);
        filterViewModel.startFilter();
    }

    /**
     * Cancels a running filter; reached from the waiting dialog's button.
     */
    private void validateFilter()
    {
        if (filterViewModel != null)
            filterViewModel.cancelFilter();
    }

    /**
     * Writes the current game through GamesLocalDatasource, passing the activity as context and
     * false for the last flag.
     */
    private void saveGridOnDisk()
    {
        GamesLocalDatasource.getInstance().saveGame(
            StudioSingleton.getInstance().getCurrentGame(), getActivity(), false);
    }

    /**
     * Writes to disk only when the title really changes, so entering the same name again does
     * nothing.
     */
    private void onTextGridNameChanged(String newValue)
    {
        Game currentGame = StudioSingleton.getInstance().getCurrentGame();

        if (currentGame != null && !newValue.equals(currentGame.getCustomTitle()))
        {
            currentGame.setCustomTitle(newValue);
            saveGridOnDisk();
        }
    }

    /**
     * Returns null when no activity is attached. The OK button sets isOutOfMemory back to false,
     * which makes the observer hide this dialog.
     */
    private Dialog createOutOfMemoryAlertDialog()
    {
        if (getActivity() == null)
        {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.custom_popup_filter_step_out_of_memory)
            .setMessage(R.string.custom_popup_filter_step_out_of_memory_subtitle)
            .setPositiveButton(R.string.dialog_invalid_licence_button_ok, (dialog, which) -> filterViewModel.isOutOfMemory().setValue(false));
        return builder.create();
    }

    /**
     * Returns null when no activity is attached. The OK button sets hasInternalError back to
     * false, which makes the observer hide this dialog.
     */
    private Dialog createInternalErrorAlertDialog()
    {
        if (getActivity() == null)
        {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.custom_popup_filter_step_internal_error)
            .setMessage(R.string.custom_popup_filter_step_internal_error_subtitle)
            .setPositiveButton(R.string.dialog_invalid_licence_button_ok, (dialog, which) -> filterViewModel.hasInternalError().setValue(false));
        return builder.create();
    }

    /**
     * The host must implement both listener interfaces; if it lacks either one, attaching throws
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof OnPronosticsFilterInteractionListener)
        {
            mListener = (OnPronosticsFilterInteractionListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString()
                + " must implement OnPronosticsFilterInteractionListener");
        }
        if (context instanceof OnBuyLicenceButtonClickListener)
        {
            buyLicenceButtonClickListener = (OnBuyLicenceButtonClickListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString()
                + " must implement OnBuyLicenceButtonClickListener");
        }
    }

    /**
     * Drops the host references and dismisses every dialog this fragment created so that none
     * stays on screen after the fragment leaves its host.
     */
    @Override
    public void onDetach()
    {
        mListener = null;
        buyLicenceButtonClickListener = null;
        if (noLicenseDialog != null)
        {
            noLicenseDialog.dismiss();
        }
        if (outOfMemoryDialog != null)
        {
            outOfMemoryDialog.dismiss();
        }
        if (internalErrorDialog != null)
        {
            internalErrorDialog.dismiss();
        }
        if (allGridsEliminatedWarning != null)
        {
            allGridsEliminatedWarning.dismiss();
        }
        super.onDetach();
    }


    /**
     * Paired with the register call in onResume.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (filterViewModel != null)
            filterViewModel.unregister(getActivity());
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     */
    public interface OnPronosticsFilterInteractionListener
    {
        void onFilterSignsClicked();
        void onFilterPreferencesClicked();
        void onFilterReportEstimatorClicked();
        void onRepartClicked();
        // Called when the load game action leads to load no game
        void onEmptyGridLoaded();
        /**
         * The host runs the callback once the current game has been refreshed; here it redraws the
         * adapter.
         */
        void onRefreshCurrentGame(UpdateGridsCallback callback);
    }
}
