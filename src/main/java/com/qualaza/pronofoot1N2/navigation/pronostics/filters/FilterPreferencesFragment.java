/*
 * Shows the studio's preferred-condition list in a RecyclerView and tracks a background reduction
 * service through broadcasts that are received only between onResume and onPause. Progress
 * broadcasts drive a popup inherited from FragmentWithDialog. A termination broadcast closes that
 * popup and may warn about a zero or low grid count. It then writes the count into the
 * activity-scoped GridResultsViewModel and asks the adapter to redisplay filtered-grid numbers.
 * Before registering, onResume seeds a default preference if the studio has none.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.filters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.qualaza.lib.business.logic.lotofoot.LotoFootStudio;
import com.qualaza.lib.business.model.lotofoot.LotoFootConditionPreferred;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.navigation.GridResultsViewModel;
import com.qualaza.pronofoot1N2.services.ReductionService;
import com.qualaza.pronofoot1N2.services.ServicesHelper;
import com.qualaza.pronofoot1N2.ui.resources.FragmentWithDialog;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.qualaza.pronofoot1N2.xmlparsers.model.Config;

public class FilterPreferencesFragment extends FragmentWithDialog {

    private PreferencesRecyclerAdapter mAdapter;
    private GridResultsViewModel model;

    /**
     * Handles both progress and termination broadcasts; the TERMINATED flag picks the branch, and
     * intents without extras are ignored.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            if(bundle==null)
                return;

            if(bundle.getBoolean(ReductionService.TERMINATED, false))
            {
                // A missing result leaves -1, which skips both alerts below but is still stored
                // into the view model.
                int result = bundle.getInt(ReductionService.RESULT, -1);

                showAlertDialog(false);

                if(result==0){
                    if(getContext() != null) {
                        new AlertDialog.Builder(getContext()).setTitle(R.string.dialog_problem_title).setMessage(R.string.alert_filter_preferences_zero)
                                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss()).show();
                    }
                }
                else if(result!=-1)
                {
                    // A divider of zero or less turns this warning off and also avoids a division
                    // by zero. The integer division sets the threshold: with a divider of 10 and
                    // 5000 generated single grids the threshold is 500, so a result of 400 warns
                    // and 600 does not.
                    if(Config.getInstance().getAlertFilterDivider()>0 && result<StudioSingleton.getInstance().studio.ComputeNbGeneratedSingleGrids()/Config.getInstance().getAlertFilterDivider())
                    {
                        if(getContext() != null) {
                            final PreferencesManager preferencesManager = new PreferencesManager(getContext());
                            // The stored flag lets the "don't show again" button below silence
                            // later warnings across sessions.
                            if(preferencesManager.getDisplayDividerAlert())
                            {
                                new AlertDialog.Builder(getContext()).setTitle(R.string.dialog_warning_title).setMessage(getContext().getString(R.string.alert_filter_preferences,Config.getInstance().getAlertFilterDivider()))
                                        .setPositiveButton("OK", (dialog, which) -> dialog.dismiss()).setNegativeButton(getString(R.string.dont_show_again), (dialog, which) -> {
                                    preferencesManager.setDisplayDividerAlert(false);
                                    dialog.dismiss();
                                }).show();
                            }
                        }
                    }
                }

                // The new preferences count is stored first, then the pronostics and reduction
                // counts are reset to -1 so other screens on the same view model drop their
                // earlier totals.
                model.setPreferencesNumberOfGeneratedGrids(result);
                model.setPronosticsNumberOfGeneratedGrids(-1);
                model.setReductionNumberOfGeneratedGrids(-1);
                refreshDisplayedGrids();
            }
            else {
                // Progress updates reopen the popup and refresh its count, percentage and texts on
                // each broadcast.
                float progress = bundle.getFloat(ReductionService.PROGRESS, 0);
                int numberOfGrids = bundle.getInt(ReductionService.NUMBER_OF_GRIDS, 0);
                int step = bundle.getInt(ReductionService.STEP, 0);

                showAlertDialog(true);
                setAlertDialogNumber(numberOfGrids);
                setAlertDialogPercent(progress);

                // Any step other than 1 or 2 keeps the step-1 texts.
                int title = R.string.custom_popup_filter_step_1_2;
                int subtitle = R.string.custom_popup_filter_generated;
                if(step ==1)
                {
                    title = R.string.custom_popup_filter_step_1_2;
                    subtitle = R.string.custom_popup_filter_generated;
                }
                else if(step ==2)
                {
                    title = R.string.custom_popup_filter_step_2_2;
                    subtitle = R.string.custom_popup_filter_filtered;
                }

                String titleStr = context.getResources().getString(title);
                String subtitleStr = context.getResources().getString(subtitle);
                setAlertDialogTitle(titleStr);
                setAlertDialogSubtitle(subtitleStr);
            }
        }
    };

    public static FilterPreferencesFragment newInstance() {
        return new FilterPreferencesFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity()==null) return;
        // Scoping the view model to the activity shares the counts with the activity's other
        // fragments; the observer follows this fragment's lifecycle, so each stored count triggers
        // a redisplay.
        model = new ViewModelProvider(getActivity()).get(GridResultsViewModel.class);
        model.getPreferencesNumberOfGeneratedGrids().observe(this, new Observer<Integer>(){
            @Override
            public void onChanged(@Nullable final Integer newName) {
                refreshDisplayedGrids();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_preferences, container, false);

        // The popup's button stops the running service rather than just closing the popup.
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelFilter(getContext());
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.fragment_preferences_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Cell merging needs a current game that is either negatively priced or not expired; with
        // no current game it is off.
        boolean mergeCellEnabled = (StudioSingleton.getInstance().getCurrentGame() != null && (StudioSingleton.getInstance().getCurrentGame().getPrice()<0 || !StudioSingleton.getInstance().getCurrentGame().isExpired()));
        mAdapter = new PreferencesRecyclerAdapter(getDatas(), getActivity(), StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid(), mergeCellEnabled);
        // Stable ids together with disabled change animations let count updates redraw rows in
        // place instead of cross-fading them.
        mAdapter.setHasStableIds(true);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recyclerView.setAdapter(mAdapter);
        // Any scroll hides the soft keyboard, so text being edited in a row does not keep the
        // keyboard open over the list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(getActivity()==null) return;
        if(getActivity()==null) return;

        final AppCompatActivity activity = (AppCompatActivity) getActivity();

        final ActionBar actionBar = activity.getSupportActionBar();
        if(actionBar==null) return;

        String title = getResources().getString(R.string.title_filter_preferences);
        actionBar.setTitle(title);
    }

    /**
     * The observer set in onCreate can fire before onCreateView has built the adapter, hence the
     * null guard.
     */
    private void refreshDisplayedGrids()
    {
        if(mAdapter==null)
            return;

        mAdapter.displayNumberOfFilteredGrids();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Seeding runs before the refresh so the adapter, whose data is the same studio object,
        // already holds at least one preference.
        init(StudioSingleton.getInstance().studio);
        refreshDisplayedGrids();

        if(getActivity() == null) return;

        // From Android 13 the export flag is passed explicitly. Not exported: only the app's own
        // service reaches the receiver.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the export flag is passed explicitly. Not exported: only the app's
            // own service reaches the receiver.
            getActivity().registerReceiver(receiver, new IntentFilter(ReductionService.NOTIFICATION_FILTER_SIGNS1N2_GRIDS), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, new IntentFilter(ReductionService.NOTIFICATION_FILTER_SIGNS1N2_GRIDS));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(getActivity() == null) return;

        // This matches the registration made in onResume, so broadcasts sent while the fragment is
        // paused are not handled here.
        getActivity().unregisterReceiver(receiver);
    }

    private void cancelFilter(Context context)
    {
        ServicesHelper.stopSigns1n2Service(context);
    }

    /**
     * Only acts when the studio holds no preferred condition. It creates one, copies the current
     * multiple grid into its preferences, and names it after the new count; the first one becomes
     * the default title followed by " 1".
     */
    private void init(LotoFootStudio studio)
    {
        if(studio.GetLotoFootConditionPreferred().GetNbConditionPrefered()<=0)
        {
            int index = studio.GetLotoFootConditionPreferred().CreateAndAddConditionPrefered();

            LotoFootConditionPreferred.ConditionPreferred condition = studio.GetLotoFootConditionPreferred().GetConditionPreferedAt(index);
            condition.GetMultipleLotoFootGridPreferences().Copy(studio.GetMultipleLotoFootGrid());

            int count = studio.GetLotoFootConditionPreferred().GetNbConditionPrefered();
            String name = getResources().getString(R.string.preference_default_title).concat(" ") + count;
            condition.SetPreferencesName(name);
        }
    }

    /**
     * Returns the studio's live condition-preferred object rather than a copy, so changes made by
     * init or the adapter show up on both sides.
     */
    private LotoFootConditionPreferred getDatas(){
        LotoFootStudio studio = StudioSingleton.getInstance().studio;
        return studio.GetLotoFootConditionPreferred();
    }
}
