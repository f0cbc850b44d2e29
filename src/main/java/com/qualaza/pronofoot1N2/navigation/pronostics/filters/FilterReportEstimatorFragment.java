/*
 * Lets the user bound the estimated number of winners for each of the top four prize ranks, and
 * mark ranks 1 and 2 as having no winner, then runs an estimation in a background service and
 * shows how many grids remain. Each field's state is copied into the studio's shared
 * LotoFootConditionEstimation before the run is started through ServicesHelper. Progress and the
 * final count come back as broadcasts, which the receiver turns into a progress dialog and a write
 * to the activity-scoped GridResultsViewModel. The view model's observer then updates the result
 * text and the apply button. Any change to a condition resets all three grid counts in the view
 * model to -1, the value for "no current result".
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.filters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.qualaza.lib.business.model.lotofoot.LotoFootConditionEstimation;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.navigation.GridResultsViewModel;
import com.qualaza.pronofoot1N2.navigation.OnBuyLicenceButtonClickListener;
import com.qualaza.pronofoot1N2.services.ReductionService;
import com.qualaza.pronofoot1N2.services.ServicesHelper;
import com.qualaza.pronofoot1N2.ui.components.CustomCheckbox;
import com.qualaza.pronofoot1N2.ui.components.CustomSeparator;
import com.qualaza.pronofoot1N2.ui.components.amount.CustomAmount;
import com.qualaza.pronofoot1N2.ui.components.amount.CustomAmountGroup;
import com.qualaza.pronofoot1N2.ui.resources.FragmentWithDialog;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.qualaza.pronofoot1N2.utils.StringHelper;
import com.qualaza.pronofoot1N2.xmlparsers.model.Config;

public class FilterReportEstimatorFragment extends FragmentWithDialog {

    /**
     * Headers of the four rank sections; setNumberOfMatches writes their "N sur M" labels and help
     * ids on each resume.
     */
    private CustomSeparator rank1Separator;
    private CustomSeparator rank2Separator;
    private CustomSeparator rank3Separator;
    private CustomSeparator rank4Separator;
    private CustomCheckbox checkbox_rank1;
    private CustomCheckbox checkbox_rank2;
    private AppCompatButton applyButton;
    /**
     * Shared with the host activity, so other screens see the same grid counts, including the -1
     * this fragment writes when a condition changes.
     */
    private GridResultsViewModel model;
    private CustomAmount minRank1CustomAmount;
    private CustomAmount maxRank1CustomAmount;
    private CustomAmount minRank2CustomAmount;
    private CustomAmount maxRank2CustomAmount;
    private CustomAmount minRank3CustomAmount;
    private CustomAmount maxRank3CustomAmount;
    private CustomAmount minRank4CustomAmount;
    private CustomAmount maxRank4CustomAmount;
    private OnBuyLicenceButtonClickListener buyLicenceButtonClickListener;
    private AlertDialog noLicenseDialog;
    /**
     * Points to the studio's shared condition object, fetched again in each onResume; the checkbox
     * handlers and applyFilter write into it directly.
     */
    private LotoFootConditionEstimation mLotoFootConditionEstimation;
    private TextView resultTextView;
    private CustomAmountGroup rank3AmountGroup;
    private CustomAmountGroup rank4AmountGroup;
    /**
     * Only ranks 1 and 2 offer a no-winner checkbox, so this array holds two slots; index 0 is
     * rank 1.
     */
    private final CustomCheckbox[] rankCheckboxes = new CustomCheckbox[2];
    /**
     * Index 0 to 3 match ranks 1 to 4, the same indexes the condition object uses; both arrays are
     * filled at the end of onCreateView, before onResume reads them.
     */
    private final CustomAmount[] minRanks = new CustomAmount[4];
    private final CustomAmount[] maxRanks = new CustomAmount[4];
    /**
     * Stays false when there is no current game, which leaves every input and button disabled.
     */
    private boolean mIsEditable;
    /**
     * Set only by the apply button, so the end-of-run alerts appear for runs the user launched
     * here and are cleared once shown.
     */
    private boolean displayAlertFilterDivider = false;

    public static FilterReportEstimatorFragment newInstance() {
        return new FilterReportEstimatorFragment();
    }

    /**
     * Ties the count observer to the fragment's lifecycle. LiveData delivers to an observer only
     * while its owner is started, which is after onCreateView has set resultTextView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            model = new ViewModelProvider(getActivity()).get(GridResultsViewModel.class);

            model.getReportEstimatorNumberOfGeneratedGrids().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer nbGrids) {
                    if (nbGrids == null) {
                        return;
                    }
                    // -1 means no estimate yet and is shown as "-"; any other value is shown
                    // formatted.
                    resultTextView.setText(nbGrids == -1 ? "-" : "" + StringHelper.getFormattedNumber(nbGrids));
                    // After a real result the apply button is disabled until a field edit or reset
                    // brings the count back below zero, so the same filter is not rerun.
                    setApplyButtonEnabled(nbGrids < 0);
                }
            });
        }
        if(StudioSingleton.getInstance().getCurrentGame() != null){
            // Editing is allowed for a game with a negative price or one that has not expired.
            mIsEditable = StudioSingleton.getInstance().getCurrentGame().getPrice() < 0 || !StudioSingleton.getInstance().getCurrentGame().isExpired();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_report_estimator, container, false);

        // dialogButton comes from FragmentWithDialog; pressing it stops the running service and
        // re-enables apply so the user can try again.
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelFilter(getContext());
            }
        });
        rank1Separator = view.findViewById(R.id.activity_report_rank1_separator);
        rank2Separator = view.findViewById(R.id.activity_report_rank2_separator);
        rank3Separator = view.findViewById(R.id.activity_report_rank3_separator);
        rank4Separator = view.findViewById(R.id.activity_report_rank4_separator);
        checkbox_rank1 = view.findViewById(R.id.activity_report_no_winner_rank1_checkbox);
        checkbox_rank2 = view.findViewById(R.id.activity_report_no_winner_rank2_checkbox);
        applyButton = view.findViewById(R.id.activity_report_estimator_apply);
        AppCompatImageButton resetButton = view.findViewById(R.id.activity_report_estimator_raz);
        rank3AmountGroup = view.findViewById(R.id.activity_report_rank3_amount_group);
        rank4AmountGroup = view.findViewById(R.id.activity_report_rank4_amount_group);
        minRank1CustomAmount = view.findViewById(R.id.activity_report_estimator_min_rank_1);
        maxRank1CustomAmount = view.findViewById(R.id.activity_report_estimator_max_rank_1);
        minRank2CustomAmount = view.findViewById(R.id.activity_report_estimator_min_rank_2);
        maxRank2CustomAmount = view.findViewById(R.id.activity_report_estimator_max_rank_2);
        // Ranks 3 and 4 use a grouped min/max widget, so their two fields come from the group and
        // not from the layout.
        minRank3CustomAmount = rank3AmountGroup.getMinCustomAmount();
        maxRank3CustomAmount = rank3AmountGroup.getMaxCustomAmount();
        minRank4CustomAmount = rank4AmountGroup.getMinCustomAmount();
        maxRank4CustomAmount = rank4AmountGroup.getMaxCustomAmount();
        resultTextView = view.findViewById(R.id.activity_report_estimator_result);
        // Every input starts enabled or disabled by mIsEditable; checkRank later applies the same
        // rule together with the checkbox state.
        checkbox_rank1.setEnabled(mIsEditable);
        checkbox_rank2.setEnabled(mIsEditable);
        minRank1CustomAmount.setEnabled(mIsEditable);
        maxRank1CustomAmount.setEnabled(mIsEditable);
        minRank2CustomAmount.setEnabled(mIsEditable);
        maxRank2CustomAmount.setEnabled(mIsEditable);
        rank3AmountGroup.setEnabled(mIsEditable);
        rank4AmountGroup.setEnabled(mIsEditable);
        applyButton.setEnabled(mIsEditable);
        resetButton.setEnabled(mIsEditable);

        // Each of the eight amount listeners re-enables apply as soon as its text changes;
        // setApplyButtonEnabled still respects mIsEditable.
        minRank1CustomAmount.setListener(new CustomAmount.OnTextChangedListener() {
            @Override
            public void OnTextChanged() {
                setApplyButtonEnabled(true);
            }
        });

        minRank2CustomAmount.setListener(new CustomAmount.OnTextChangedListener() {
            @Override
            public void OnTextChanged() {
                setApplyButtonEnabled(true);
            }
        });

        minRank3CustomAmount.setListener(new CustomAmount.OnTextChangedListener() {
            @Override
            public void OnTextChanged() {
                setApplyButtonEnabled(true);
            }
        });

        minRank4CustomAmount.setListener(new CustomAmount.OnTextChangedListener() {
            @Override
            public void OnTextChanged() {
                setApplyButtonEnabled(true);
            }
        });

        maxRank1CustomAmount.setListener(new CustomAmount.OnTextChangedListener() {
            @Override
            public void OnTextChanged() {
                setApplyButtonEnabled(true);
            }
        });

        maxRank2CustomAmount.setListener(new CustomAmount.OnTextChangedListener() {
            @Override
            public void OnTextChanged() {
                setApplyButtonEnabled(true);
            }
        });

        maxRank3CustomAmount.setListener(new CustomAmount.OnTextChangedListener() {
            @Override
            public void OnTextChanged() {
                setApplyButtonEnabled(true);
            }
        });

        maxRank4CustomAmount.setListener(new CustomAmount.OnTextChangedListener() {
            @Override
            public void OnTextChanged() {
                setApplyButtonEnabled(true);
            }
        });

        // The arrays give index-based access for checkRank and the set-at-index helpers, in rank
        // order.
        rankCheckboxes[0] = checkbox_rank1;
        rankCheckboxes[1] = checkbox_rank2;
        minRanks[0] = minRank1CustomAmount;
        minRanks[1] = minRank2CustomAmount;
        minRanks[2] = minRank3CustomAmount;
        minRanks[3] = minRank4CustomAmount;
        maxRanks[0] = maxRank1CustomAmount;
        maxRanks[1] = maxRank2CustomAmount;
        maxRanks[2] = maxRank3CustomAmount;
        maxRanks[3] = maxRank4CustomAmount;

        // The selected state is flipped here by hand and then written to the condition object.
        // Checking the box disables rank 1's min and max fields and hides the keyboard, since
        // those bounds do not apply when the rank has no winner.
        checkbox_rank1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkbox_rank1.setSelected(!checkbox_rank1.isSelected());
                // setConditionAtIndex updates the flag and the field states;
                // setNoWinnerAtRankEnabled then also drops the stale grid counts.
                setConditionAtIndex(0, checkbox_rank1.isSelected());
                setNoWinnerAtRankEnabled(0, checkbox_rank1.isSelected());
                if (checkbox_rank1.isSelected()) {
                    minRank1CustomAmount.clearFocusAndHideKeayboard();
                    maxRank1CustomAmount.clearFocusAndHideKeayboard();
                }
            }
        });
        checkbox_rank2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkbox_rank2.setSelected(!checkbox_rank2.isSelected());
                setConditionAtIndex(1, checkbox_rank2.isSelected());
                setNoWinnerAtRankEnabled(1, checkbox_rank2.isSelected());
                if (checkbox_rank2.isSelected()) {
                    minRank2CustomAmount.clearFocusAndHideKeayboard();
                    maxRank2CustomAmount.clearFocusAndHideKeayboard();
                }
            }
        });

        // Focus is cleared first so any amount still being typed is committed before applyFilter
        // reads the fields.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocusAndHideKeyboard();
                applyFilter();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocusAndHideKeyboard();
                resetFilter();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        actionBar.setTitle(getResources().getString(R.string.title_filter_estmator));
    }

    /**
     * Labels the four ranks by matches correct out of nbMatches. With 12 matches they read "12 sur
     * 12", "11 sur 12", "10 sur 12" and "9 sur 12", and rank 2's help id becomes
     * "help_filter_report_estim_rank_11_12".
     */
    private void setNumberOfMatches(int nbMatches) {
        String nbMatchesString = nbMatches + " sur " + nbMatches;
        rank1Separator.setText(nbMatchesString);
        rank1Separator.setHelpStringId("help_filter_report_estim_rank_" + nbMatches + "_" + nbMatches);

        nbMatchesString = nbMatches - 1 + " sur " + nbMatches;
        rank2Separator.setText(nbMatchesString);
        rank2Separator.setHelpStringId("help_filter_report_estim_rank_" + (nbMatches - 1) + "_" + nbMatches);

        nbMatchesString = nbMatches - 2 + " sur " + nbMatches;
        rank3Separator.setText(nbMatchesString);
        rank3Separator.setHelpStringId("help_filter_report_estim_rank_" + (nbMatches - 2) + "_" + nbMatches);

        nbMatchesString = nbMatches - 3 + " sur " + nbMatches;
        rank4Separator.setText(nbMatchesString);
        rank4Separator.setHelpStringId("help_filter_report_estim_rank_" + (nbMatches - 3) + "_" + nbMatches);


        // With 8 or fewer matches only the rank 1 and 2 amounts stay visible; the no-winner
        // checkboxes and the rank 3 and 4 sections are hidden.
        if (nbMatches <= 8) {
            checkbox_rank1.setVisibility(View.GONE);
            checkbox_rank2.setVisibility(View.GONE);
            rank3AmountGroup.setVisibility(View.GONE);
            rank4AmountGroup.setVisibility(View.GONE);
            rank3Separator.setVisibility(View.GONE);
            rank4Separator.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the widgets, not the condition object. A checked rank has its min and max
     * disabled, and unchecked ones are enabled only when the game is editable.
     */
    private void checkRank(int rank, boolean isChecked) {
        rankCheckboxes[rank].setSelected(isChecked);

        minRanks[rank].setEnabled(mIsEditable && !isChecked);
        maxRanks[rank].setEnabled(mIsEditable && !isChecked);
    }

    /**
     * Indexes of 4 or more are ignored; the value passes straight to the widget, and reset uses -1
     * here.
     */
    private void setMinValueAtIndex(int index, int value) {
        if (minRanks.length > index) {
            minRanks[index].setValue(value);
        }
    }

    private void setMaxValueAtIndex(int index, int value) {
        if (maxRanks.length > index) {
            maxRanks[index].setValue(value);
        }
    }

    /**
     * Enables the field without checking mIsEditable, unlike checkRank.
     */
    private void setMinEnabledAtIndex(int index) {
        minRanks[index].setEnabled(true);
    }

    private void setMaxEnabledAtIndex(int index) {
        maxRanks[index].setEnabled(true);
    }

    /**
     * Every enable request is combined with mIsEditable, so a read-only game never gets an active
     * apply button.
     */
    private void setApplyButtonEnabled(boolean enabled) {
        applyButton.setEnabled(mIsEditable && enabled);
    }

    private void clearFocusAndHideKeyboard() {
        minRank1CustomAmount.clearFocusAndHideKeayboard();
        minRank2CustomAmount.clearFocusAndHideKeayboard();
        minRank3CustomAmount.clearFocusAndHideKeayboard();
        minRank4CustomAmount.clearFocusAndHideKeayboard();
        maxRank1CustomAmount.clearFocusAndHideKeayboard();
        maxRank2CustomAmount.clearFocusAndHideKeayboard();
        maxRank3CustomAmount.clearFocusAndHideKeayboard();
        maxRank4CustomAmount.clearFocusAndHideKeayboard();
    }

    /**
     * Marks this run as user-started so the receiver may show the zero-result or low-result alerts
     * when it ends.
     */
    private void applyFilter() {
        displayAlertFilterDivider = true;
        applyFilter(getContext());
    }

    private void resetFilter() {
        reset();
    }

    /**
     * Apply is re-enabled first so the user can start again once the service has been told to
     * stop.
     */
    private void cancelFilter(Context context) {
        setApplyButtonEnabled(true);
        ServicesHelper.stopSigns1n2Service(context);
    }

    /**
     * Handles two kinds of broadcast from ReductionService: a final one with TERMINATED true and
     * the grid count, and progress ones with percent, grid count and step. It is registered only
     * between onResume and onPause.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                boolean finish = bundle.getBoolean(ReductionService.TERMINATED, false);
                if (finish) {
                    // Defaults to -1 when the count is missing, which the UI shows as "no result".
                    int nbOfGrids = bundle.getInt(ReductionService.RESULT, -1);

                    // Closes the progress dialog before any alert opens.
                    showAlertDialog(false);

                    if(displayAlertFilterDivider){
                        displayAlertFilterDivider = false;

                        // Zero remaining grids gives a problem dialog.
                        if(nbOfGrids == 0){
                            if (getContext() != null) {
                                new AlertDialog.Builder(getContext())
                                        .setTitle(R.string.dialog_problem_title)
                                        .setMessage(R.string.alert_filter_report_zero)
                                        .setPositiveButton("OK", (dialog, which) -> {
                                            dialog.dismiss();
                                        })
                                        .show();
                            }
                        } else if(nbOfGrids != -1 && Config.getInstance().getAlertFilterDivider() > 0 && nbOfGrids < StudioSingleton.getInstance().studio.ComputeNbGeneratedSingleGrids() / Config.getInstance().getAlertFilterDivider()){
                            if (getContext() != null) {
                                PreferencesManager preferencesManager = new PreferencesManager(getContext());
                                // The preference lets the user turn this warning off with the
                                // "don't show again" button.
                                if (preferencesManager.getDisplayDividerAlert()) {
                                    new AlertDialog.Builder(getContext())
                                            .setTitle(R.string.dialog_warning_title)
                                            .setMessage(getContext().getString(R.string.alert_filter_report, Config.getInstance().getAlertFilterDivider()))
                                            .setPositiveButton("OK", (dialog, which) -> {
                                                dialog.dismiss();
                                            })
                                            .setNegativeButton(getString(R.string.dont_show_again), (dialog, which) -> {
                                                preferencesManager.setDisplayDividerAlert(false);
                                                dialog.dismiss();
                                            })
                                            .show();
                                }
                            }
                        }
                    }

                    // The estimator count is published and the pronostics and reduction counts are
                    // reset to -1, since they were computed before this filter.
                    model.setReportEstimatorNumberOfGeneratedGrids(nbOfGrids);
                    model.setPronosticsNumberOfGeneratedGrids(-1);
                    model.setReductionNumberOfGeneratedGrids(-1);

                } else {
                    float progress = bundle.getFloat(ReductionService.PROGRESS, 0);
                    int numberOfGrids = bundle.getInt(ReductionService.NUMBER_OF_GRIDS, 0);
                    int step = bundle.getInt(ReductionService.STEP, 0);

                    // Each progress broadcast shows the dialog if needed and refreshes its percent
                    // and running grid count.
                    showAlertDialog(true);

                    setAlertDialogPercent(progress);
                    setAlertDialogNumber(numberOfGrids);

                    String title;
                    String subtitle;

                    // Step 1 is generation and step 2 is filtering; any other step value gets the
                    // step 1 texts.
                    if (step == 1) {
                        title = context.getResources().getString(R.string.custom_popup_filter_step_1_2);
                        subtitle = context.getResources().getString(R.string.custom_popup_filter_generated);
                    } else  if (step == 2) {
                        title = context.getResources().getString(R.string.custom_popup_filter_step_2_2);
                        subtitle = context.getResources().getString(R.string.custom_popup_filter_filtered);
                    } else {
                        title = context.getResources().getString(R.string.custom_popup_filter_step_1_2);
                        subtitle = context.getResources().getString(R.string.custom_popup_filter_generated);
                    }
                    setAlertDialogTitle(title);
                    setAlertDialogSubtitle(subtitle);
                }
            }
        }
    };

    /**
     * Unregisters the receiver registered in onResume, keeping the two calls paired across pause
     * and resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() == null) {
            return;
        }

        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Runs on every resume, so the match count and condition values are reloaded from the studio
     * each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        setNumberOfMatches(StudioSingleton.getInstance().studio.GetGridInfo().GetNbMatch());

        if (getActivity() != null) {
            // From API 33 the receiver is registered as not exported, so only broadcasts from
            // inside the app reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(receiver, new IntentFilter(ReductionService.NOTIFICATION_FILTER_SIGNS1N2_GRIDS), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(receiver, new IntentFilter(ReductionService.NOTIFICATION_FILTER_SIGNS1N2_GRIDS));
            }
        }

        // Field states are restored from the stored conditions. A min or max is written only when
        // its limit is enabled, so disabled ones keep whatever the widget already shows.
        mLotoFootConditionEstimation = StudioSingleton.getInstance().studio.GetLotoFootConditionEstimation();
        checkRank(0, mLotoFootConditionEstimation.IsNoWinnerAtRankEnabled(0));
        checkRank(1, mLotoFootConditionEstimation.IsNoWinnerAtRankEnabled(1));
        for (int pos = 0; pos < 4; pos++) {
            if (mLotoFootConditionEstimation.IsMaximumPerRankEnabled(pos)) {
                setMaxValueAtIndex(pos, mLotoFootConditionEstimation.GeMaximumPerRank(pos));
            }
            if (mLotoFootConditionEstimation.IsMinimumPerRankEnabled(pos)) {
                setMinValueAtIndex(pos, mLotoFootConditionEstimation.GeMinimumPerRank(pos));
            }
        }
    }

    /**
     * Writes the no-winner flag for one rank and updates that rank's checkbox and amount fields to
     * match.
     */
    private void setConditionAtIndex(int index, boolean isSet) {
        mLotoFootConditionEstimation.SetNoWinnerAtRankEnabled(index, isSet);
        checkRank(index, isSet);
    }

    /**
     * Apply is disabled first to block repeat taps. Then each field's value, with its activated
     * state as the enabled flag, is copied into the condition object for ranks 1 to 4, and the
     * studio is told the filters changed before the service is launched, so the service reads the
     * new conditions.
     */
    private void applyFilter(Context context) {
        setApplyButtonEnabled(false);
        setMinimumPerRank(0, minRank1CustomAmount.getValue(), minRank1CustomAmount.isActivated());
        setMinimumPerRank(1, minRank2CustomAmount.getValue(), minRank2CustomAmount.isActivated());
        setMinimumPerRank(2, minRank3CustomAmount.getValue(), minRank3CustomAmount.isActivated());
        setMinimumPerRank(3, minRank4CustomAmount.getValue(), minRank4CustomAmount.isActivated());
        setMaximumPerRank(0, maxRank1CustomAmount.getValue(), maxRank1CustomAmount.isActivated());
        setMaximumPerRank(1, maxRank2CustomAmount.getValue(), maxRank2CustomAmount.isActivated());
        setMaximumPerRank(2, maxRank3CustomAmount.getValue(), maxRank3CustomAmount.isActivated());
        setMaximumPerRank(3, maxRank4CustomAmount.getValue(), maxRank4CustomAmount.isActivated());
        StudioSingleton.getInstance().studio.filtersChanged();
        ServicesHelper.launchFilterReportEstimator(context);
    }

    /**
     * Clears the counts, unchecks ranks 1 and 2, sets all eight fields to -1 and re-enables them,
     * then resets the condition object. No estimation is started; the user must press apply again.
     */
    private void reset() {
        model.setReportEstimatorNumberOfGeneratedGrids(-1);
        model.setPronosticsNumberOfGeneratedGrids(-1);
        model.setReductionNumberOfGeneratedGrids(-1);
        checkRank(0, false);
        checkRank(1, false);
        for (int pos = 0; pos < 4; pos++) {
            setMinValueAtIndex(pos, -1);
            setMaxValueAtIndex(pos, -1);
            setMinEnabledAtIndex(pos);
            setMaxEnabledAtIndex(pos);
        }
        mLotoFootConditionEstimation.Reset();
    }

    /**
     * Besides the flag, all three grid counts go back to -1 because they no longer match the
     * conditions; the observer then shows "-".
     */
    private void setNoWinnerAtRankEnabled(int index, boolean isEnabled) {
        mLotoFootConditionEstimation.SetNoWinnerAtRankEnabled(index, isEnabled);
        model.setReportEstimatorNumberOfGeneratedGrids(-1);
        model.setPronosticsNumberOfGeneratedGrids(-1);
        model.setReductionNumberOfGeneratedGrids(-1);
    }

    /**
     * Stores both the value and whether the limit is active, so a disabled limit keeps its last
     * value, then invalidates the three counts.
     */
    private void setMaximumPerRank(int index, int value, boolean isEnabled) {
        mLotoFootConditionEstimation.SetMaximumPerRank(index, value);
        mLotoFootConditionEstimation.SetMaximumPerRankEnabled(index, isEnabled);
        model.setReportEstimatorNumberOfGeneratedGrids(-1);
        model.setPronosticsNumberOfGeneratedGrids(-1);
        model.setReductionNumberOfGeneratedGrids(-1);
    }

    /**
     * Same as setMaximumPerRank for the lower bound of the rank at index.
     */
    private void setMinimumPerRank(int index, int value, boolean isEnabled) {
        mLotoFootConditionEstimation.SetMinimumPerRank(index, value);
        mLotoFootConditionEstimation.SetMinimumPerRankEnabled(index, isEnabled);
        model.setReportEstimatorNumberOfGeneratedGrids(-1);
        model.setPronosticsNumberOfGeneratedGrids(-1);
        model.setReductionNumberOfGeneratedGrids(-1);
    }

    /**
     * The host activity must implement OnBuyLicenceButtonClickListener; any other host fails here
     * at attach time with a RuntimeException.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnBuyLicenceButtonClickListener) {
            buyLicenceButtonClickListener = (OnBuyLicenceButtonClickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnBuyLicenceButtonClickListener");
        }
    }

    /**
     * Clears the host reference and closes any open licence dialog before the fragment leaves its
     * activity.
     */
    @Override
    public void onDetach() {
        buyLicenceButtonClickListener = null;
        if (noLicenseDialog != null) {
            noLicenseDialog.dismiss();
        }
        super.onDetach();
    }
}
