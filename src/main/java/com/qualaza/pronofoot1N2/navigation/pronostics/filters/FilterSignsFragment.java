/*
 * Lets the user narrow the generated 1N2 grids by choosing a minimum and a maximum count for
 * fifteen sign criteria, shown as CustomInterval widgets in five collapsible groups. The limits
 * and the current choices come from four condition objects read once from the shared studio's 1X2
 * condition in onCreate. loadEdgesInView pushes them into the widgets on every resume, and each
 * +/- step that a widget accepts adjusts the matching field through clickIntervalChooserButton.
 * Apply notifies the studio and starts the filtering service, whose progress and final count
 * arrive through a broadcast receiver registered only between onResume and onPause. The final
 * count goes into the activity-scoped GridResultsViewModel, whose observer displays it, enables or
 * disables Apply and may raise warning dialogs.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.lifecycle.ViewModelProvider;

import com.qualaza.lib.business.logic.lotofoot.LotoFootStudio;
import com.qualaza.lib.business.model.lotofoot.LotoFootCondition;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.navigation.GridResultsViewModel;
import com.qualaza.pronofoot1N2.services.ReductionService;
import com.qualaza.pronofoot1N2.services.ServicesHelper;
import com.qualaza.pronofoot1N2.ui.components.interval.CustomInterval;
import com.qualaza.pronofoot1N2.ui.resources.FragmentWithDialog;
import com.qualaza.pronofoot1N2.utils.LogsHelper;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.qualaza.pronofoot1N2.utils.StringHelper;
import com.qualaza.pronofoot1N2.xmlparsers.model.Config;

/**
 * The progress dialog helpers (showAlertDialog and the setAlertDialog* setters) and dialogButton
 * used below are inherited from FragmentWithDialog.
 */
public class FilterSignsFragment extends FragmentWithDialog {

    /**
     * Header buttons of the five groups; each one toggles the visibility of the LinearLayout with
     * the same number and swaps its trailing arrow icon.
     */
    private Button group1Button;
    private Button group2Button;
    private Button group3Button;
    private Button group4Button;
    private Button group5Button;

    /**
     * Containers shown or hidden by the matching groupNButton; their starting visibility comes
     * from the layout file, and the icon is only updated after the first click.
     */
    private LinearLayout group1Linear;
    private LinearLayout group2Linear;
    private LinearLayout group3Linear;
    private LinearLayout group4Linear;
    private LinearLayout group5Linear;

    /**
     * Shows the count of grids kept by the last filter run, or "-" while that count is -1.
     */
    private TextView resultTextView;

    // Custom Interval
    private CustomInterval group1interval1;
    /**
     * group1interval1 to group1interval3 are bound to nbHome, nbDraw and nbAway of the condition
     * objects, as part index 0 with indexes 0 to 2.
     */
    private CustomInterval group1interval2;
    private CustomInterval group1interval3;

    /**
     * Part index 1: consecutive home, consecutive draw and consecutive away counts.
     */
    private CustomInterval group2interval1;
    private CustomInterval group2interval2;
    private CustomInterval group2interval3;

    /**
     * Part index 2: nbAlternance, nbSymetrical and nbDiagonal.
     */
    private CustomInterval group3interval1;
    private CustomInterval group3interval2;
    private CustomInterval group3interval3;

    /**
     * Part index 3: nbPaire, nbTierce and nbQuarte.
     */
    private CustomInterval group4interval1;
    private CustomInterval group4interval2;
    private CustomInterval group4interval3;

    /**
     * Part index 4: nbVert, nbOrange and nbRouge.
     */
    private CustomInterval group5interval1;
    private CustomInterval group5interval2;
    private CustomInterval group5interval3;

    /**
     * Studio taken from StudioSingleton in onCreate; it supplies the four condition objects and is
     * told of every value change through filtersChanged.
     */
    private LotoFootStudio mStudio;

    /**
     * Limits of each criterion, used as the allowed range of the matching CustomInterval; this
     * fragment never changes them.
     */
    private LotoFootCondition.T_CONDITION edgeMin;
    private LotoFootCondition.T_CONDITION edgeMax;
    /**
     * Current minimum and maximum chosen for each criterion; loadEdgesInView shows them as the
     * widgets' selected values and clickIntervalChooserButton steps them by one.
     */
    private LotoFootCondition.T_CONDITION allMin;
    private LotoFootCondition.T_CONDITION allMax;

    /**
     * Kept as a field because the receiver and the count observer toggle it through
     * setFilterButtonEnabled long after onCreateView returns.
     */
    private AppCompatButton   applyButton;

    /**
     * Activity-scoped view model, so any other fragment asking the same activity's provider gets
     * the same instance and the same counts; it stays null when no activity was attached during
     * onCreate.
     */
    private GridResultsViewModel model;

    /**
     * Set by applyFilter and cleared by the first non-null count the observer receives, so the
     * zero and divider warnings can appear only for the first count observed after Apply.
     */
    private boolean displayAlertFilterDivider = false;

    /**
     * True when the current game has a negative price or isn't expired; it keeps its default false
     * when there is no current game, and then Apply, RAZ and all fifteen intervals stay disabled.
     */
    private boolean mIsEditable;

    /**
     * Factory without arguments; all the fragment's state comes from the studio singleton and the
     * view model, not from a Bundle.
     */
    public static FilterSignsFragment newInstance() {
        return new FilterSignsFragment();
    }

    /**
     * This receiver will be used to update the counts of generated grids, and display the progress
     * dialog while the filter is running.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored, leaving the dialog and the counts as they
            // were.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // TERMINATED separates the final message, which carries the grid count in RESULT,
                // from the progress messages, which carry PROGRESS, NUMBER_OF_GRIDS and STEP.
                boolean terminated = extras.getBoolean(ReductionService.TERMINATED, false);
                if (terminated) {
                    // A missing RESULT reads as -1, the same value the observer displays as "-".
                    int result = extras.getInt(ReductionService.RESULT, -1);
                    // The progress dialog is hidden before the count is published to the model.
                    showAlertDialog(false);

                    // Only the 1N2 count receives the new result; the pronostics and reduction
                    // counts are set to -1, the value that means no count.
                    model.setSigns1N2NumberOfGeneratedGrids(result);
                    model.setPronosticsNumberOfGeneratedGrids(-1);
                    model.setReductionNumberOfGeneratedGrids(-1);

                    // A negative result leaves Apply enabled so another run can be started; a
                    // count of 0 or more disables it until an interval value changes.
                    setFilterButtonEnabled(result < 0);
                } else {
                    // Retrieve data
                    float progress = extras.getFloat(ReductionService.PROGRESS, 0f);
                    // Grids counted so far; 0 when absent, and shown in the dialog next to the
                    // percentage.
                    int numberOfGrids = extras.getInt(ReductionService.NUMBER_OF_GRIDS, 0);
                    // STEP is 1 based; 0 when absent, which falls back to the step 1 texts below.
                    int step = extras.getInt(ReductionService.STEP, 0);

                    // Display things
                    showAlertDialog(true);
                    // The percentage comes straight from PROGRESS, 0 when absent.
                    setAlertDialogPercent(progress);
                    setAlertDialogNumber(numberOfGrids);

                    // The step is 1 based: pick the title and subtitle matching the current step.
                    int stepTitle = R.string.custom_popup_filter_step_1_2;
                    int steps = R.string.custom_popup_filter_generated;

                    if (step == 1) {
                        stepTitle = R.string.custom_popup_filter_step_1_2;
                        steps = R.string.custom_popup_filter_generated;
                    } else if (step == 2) {
                        stepTitle = R.string.custom_popup_filter_step_2_2;
                        steps = R.string.custom_popup_filter_filtered;
                    }

                    // Resources are read through the context handed to onReceive, which does not
                    // need the fragment to be attached.
                    String msg = context.getResources().getString(stepTitle);
                    String msg2 = context.getResources().getString(steps);
                    setAlertDialogTitle(msg);
                    setAlertDialogSubtitle(msg2);
                }
            }
        }
    };

    /**
     * Registering here and unregistering in onPause keep the receiver active only while the
     * fragment is in the foreground, so progress broadcasts sent while it is paused are not seen
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Register the broadcast receiver to get the filter results.
        if (getActivity() != null) {

            // The export flag only exists from API 33. From that level the receiver is registered
            // as not exported, so only the app's own service reaches it; older levels use the
            // two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Same filter action in both branches; only the export flag differs.
                getActivity().registerReceiver(
                        receiver,
                        new IntentFilter(ReductionService.NOTIFICATION_FILTER_SIGNS1N2_GRIDS),
                        Context.RECEIVER_NOT_EXPORTED
                );
            } else {
                // Two-argument form for API levels below 33, where the flag parameter is not
                // available.
                getActivity().registerReceiver(
                        receiver,
                        new IntentFilter(ReductionService.NOTIFICATION_FILTER_SIGNS1N2_GRIDS)
                );
            }

        }

        // Load data in view.
        loadEdgesInView();
    }

    /**
     * Removes the registration made in onResume; both use getActivity(), so the same host activity
     * must hold the receiver.
     */
    @Override
    public void onPause() {
        super.onPause();

        // No activity, so no unregister call is made.
        if (getActivity() == null) {
            return;
        }

        // Unregister the broadcast receiver.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Public no-argument constructor, which the Android framework needs to recreate the fragment
     * after a configuration change or process restart.
     */
    public FilterSignsFragment() {

    }

    /**
     * Runs before onCreateView, so the condition fields and mIsEditable are ready by the time the
     * widgets are bound and enabled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The studio must already be set in the singleton; the four condition objects below are
        // read from it once here and reused for the fragment's whole life.
        mStudio = StudioSingleton.getInstance().studio;

        // Limits of every criterion: edgeMin holds the lowest allowed counts, edgeMax the highest.
        edgeMin = mStudio.GetLotoFootCondition1X2().getConditionEdgeMin();
        edgeMax = mStudio.GetLotoFootCondition1X2().getConditionEdgeMax();

        // Chosen values of every criterion, later stepped in place by clickIntervalChooserButton.
        allMin = mStudio.GetLotoFootCondition1X2().getConditionMin();
        allMax = mStudio.GetLotoFootCondition1X2().getConditionMax();

        if (getActivity() != null) {

            // Scoped to the activity rather than the fragment, so counts written by other screens
            // of that activity reach this observer.
            model = new ViewModelProvider(getActivity()).get(GridResultsViewModel.class);

            // Bound to this fragment's lifecycle: LiveData delivers only while the fragment is
            // started and resends the latest value when it becomes active again.
            model.getSigns1N2NumberOfGeneratedGrids().observe(this, nb -> {
                // A null count is skipped entirely, leaving the text, the button and the warning
                // flag untouched.
                if (nb == null) {
                    return;
                }

                // The flag is cleared before nb is examined, so even a -1 count consumes it and no
                // later count raises a warning until Apply is pressed again.
                if (displayAlertFilterDivider) {
                    displayAlertFilterDivider = false;
                    // A run that kept no grid at all gets the problem dialog instead of the
                    // divider check.
                    if (nb == 0) {
                        if (getContext() != null) {
                            // Needs a context to build the dialog; without one the warning is
                            // dropped.
                            new AlertDialog.Builder(getContext())
                                    .setTitle(R.string.dialog_problem_title)
                                    .setMessage(R.string.alert_filter_1n2_zero)
                                    .setPositiveButton("OK",
                                            (dialog, which) -> dialog.dismiss()
                                    )
                                    .show();
                        }
                    } else if (nb != -1) {
                        // A divider of 0 or less turns this warning off and also keeps the
                        // division below from dividing by zero.
                        if (Config.getInstance().getAlertFilterDivider() > 0) {
                            int totalNB = StudioSingleton.getInstance().studio.ComputeNbGeneratedSingleGrids();
                            // Integer division: with totalNB 50000 and a divider of 10 the
                            // threshold is 5000, so a count of 4000 warns and 6000 does not; with
                            // totalNB 95 the threshold truncates to 9.
                            if (nb < (totalNB / Config.getInstance().getAlertFilterDivider())) {

                                if (getContext() != null) {
                                    PreferencesManager preferencesManager = new PreferencesManager(getContext());
                                    // The warning is shown only while the stored preference allows
                                    // it.
                                    if (preferencesManager.getDisplayDividerAlert()) {
                                        // The message embeds the divider, formatted into
                                        // alert_filter_1n2_divider.
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(R.string.dialog_warning_title)
                                                .setMessage(getContext().getString(
                                                        R.string.alert_filter_1n2_divider,
                                                        Config.getInstance().getAlertFilterDivider()))
                                                .setPositiveButton("OK",
                                                        (dialog, which) -> dialog.dismiss()
                                                )
                                                .setNegativeButton(getString(R.string.dont_show_again),
                                                        (dialog, which) -> {
                                                            // "Don't show again" clears the stored preference,
                                                            // so later runs skip this warning until it is set
                                                            // back.
                                                            preferencesManager.setDisplayDividerAlert(false);
                                                            dialog.dismiss();
                                                        }
                                                )
                                                .show();
                                    }
                                }
                            }
                        }
                    }
                }


                // Display the formatted number, or "-" when it is -1.
                setResult((nb == -1) ? "-" : "" + StringHelper.getFormattedNumber(nb));
                // A negative count (no count yet) enables Apply and a known count disables it;
                // either way mIsEditable must also be true.
                setFilterButtonEnabled(nb < 0);
            });
        }

        // Enable filters only if the current game is not a completed one
        if (StudioSingleton.getInstance().getCurrentGame() != null) {
            // A negative price or a game that isn't expired keeps the filters editable; an expired
            // game with a price of 0 or more locks them.
            mIsEditable = StudioSingleton.getInstance().getCurrentGame().getPrice() < 0
                    || !StudioSingleton.getInstance().getCurrentGame().isExpired();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_filter_signs, container, false);

        group1Button = view.findViewById(R.id.fragment_signs_1N2_button_1);
        group2Button = view.findViewById(R.id.fragment_signs_1N2_button_2);
        group3Button = view.findViewById(R.id.fragment_signs_1N2_button_3);
        group4Button = view.findViewById(R.id.fragment_signs_1N2_button_4);
        group5Button = view.findViewById(R.id.fragment_signs_1N2_button_5);

        // Containers toggled by the group buttons; they are looked up here so the click listeners
        // below can reach them.
        group1Linear = view.findViewById(R.id.linear_group_1);
        group2Linear = view.findViewById(R.id.linear_group_2);
        group3Linear = view.findViewById(R.id.linear_group_3);
        group4Linear = view.findViewById(R.id.linear_group_4);
        group5Linear = view.findViewById(R.id.linear_group_5);

        // Target of setResult, which writes the formatted count from the observer.
        resultTextView = view.findViewById(R.id.signes_1n2_result);

        // Only the listener below needs RAZ after this method, so it stays a local variable.
        AppCompatImageButton razButton = view.findViewById(R.id.activity_signes_raz);
        // mIsEditable was set in onCreate, which runs first; setFilterButtonEnabled keeps Apply
        // disabled later too when it is false.
        razButton.setEnabled(mIsEditable);
        applyButton = view.findViewById(R.id.activity_signes_apply);
        applyButton.setEnabled(mIsEditable);

        // Custom interval
        group1interval1 = view.findViewById(R.id.fragment_signs_1N2_group1_interval1);
        // Ids follow the group/interval numbering used by the part and index arguments of
        // clickIntervalChooserButton, minus one.
        group1interval2 = view.findViewById(R.id.fragment_signs_1N2_group1_interval2);
        group1interval3 = view.findViewById(R.id.fragment_signs_1N2_group1_interval3);

        group2interval1 = view.findViewById(R.id.fragment_signs_1N2_group2_interval1);
        group2interval2 = view.findViewById(R.id.fragment_signs_1N2_group2_interval2);
        group2interval3 = view.findViewById(R.id.fragment_signs_1N2_group2_interval3);

        group3interval1 = view.findViewById(R.id.fragment_signs_1N2_group3_interval1);
        group3interval2 = view.findViewById(R.id.fragment_signs_1N2_group3_interval2);
        group3interval3 = view.findViewById(R.id.fragment_signs_1N2_group3_interval3);

        group4interval1 = view.findViewById(R.id.fragment_signs_1N2_group4_interval1);
        group4interval2 = view.findViewById(R.id.fragment_signs_1N2_group4_interval2);
        group4interval3 = view.findViewById(R.id.fragment_signs_1N2_group4_interval3);

        group5interval1 = view.findViewById(R.id.fragment_signs_1N2_group5_interval1);
        group5interval2 = view.findViewById(R.id.fragment_signs_1N2_group5_interval2);
        group5interval3 = view.findViewById(R.id.fragment_signs_1N2_group5_interval3);

        // Disable all intervals if necessary
        group1interval1.setEnabled(mIsEditable); group1interval2.setEnabled(mIsEditable); group1interval3.setEnabled(mIsEditable);
        // Disabling the whole CustomInterval is meant to block its +/- buttons; the listeners
        // below do not check mIsEditable themselves.
        group2interval1.setEnabled(mIsEditable); group2interval2.setEnabled(mIsEditable); group2interval3.setEnabled(mIsEditable);
        group3interval1.setEnabled(mIsEditable); group3interval2.setEnabled(mIsEditable); group3interval3.setEnabled(mIsEditable);
        group4interval1.setEnabled(mIsEditable); group4interval2.setEnabled(mIsEditable); group4interval3.setEnabled(mIsEditable);
        group5interval1.setEnabled(mIsEditable); group5interval2.setEnabled(mIsEditable); group5interval3.setEnabled(mIsEditable);


        // Click on dialog button to stop the filter service
        this.dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop request goes through ServicesHelper with the hosting activity as
                // context.
                ServicesHelper.stopSigns1n2Service(getActivity());
            }
        });

        // On part 1
        group1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open corresponding item
                group1Linear.setVisibility(group1Linear.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

                // The icon follows the new state: expand_more when collapsed, expand_less when
                // open; it is set in the end (right) slot and 0 clears the other three slots.
                int icon =  (group1Linear.getVisibility() == View.GONE)
                        ? R.drawable.baseline_expand_more_24 : R.drawable.baseline_expand_less_24;

                // Set icon
                group1Button.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            }
        });

        // On part 2
        group2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open corresponding item
                group2Linear.setVisibility(group2Linear.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

                // Same visibility and icon rule as group 1, applied to group 2.
                int icon =  (group2Linear.getVisibility() == View.GONE)
                        ? R.drawable.baseline_expand_more_24 : R.drawable.baseline_expand_less_24;

                // Set icon
                group2Button.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            }
        });

        // On part 3
        group3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open corresponding item
                group3Linear.setVisibility(group3Linear.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

                // Same rule for group 3.
                int icon =  (group3Linear.getVisibility() == View.GONE)
                        ? R.drawable.baseline_expand_more_24 : R.drawable.baseline_expand_less_24;

                // Set icon
                group3Button.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            }
        });

        // On part 4
        group4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open corresponding item
                group4Linear.setVisibility(group4Linear.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

                // Same rule for group 4.
                int icon =  (group4Linear.getVisibility() == View.GONE)
                        ? R.drawable.baseline_expand_more_24 : R.drawable.baseline_expand_less_24;

                // Set icon
                group4Button.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            }
        });

        // On part 5
        group5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open corresponding item
                group5Linear.setVisibility(group5Linear.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

                // Same rule for group 5.
                int icon =  (group5Linear.getVisibility() == View.GONE)
                                ? R.drawable.baseline_expand_more_24 : R.drawable.baseline_expand_less_24;

                // Set icon
                group5Button.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            }
        });

        // Click on RAZ button to reset filter
        razButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets every criterion to the studio's defaults and reloads the widgets; see
                // raz.
                raz();
            }
        });

        // Click on filter apply button
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a run with the values currently held in allMin and allMax.
                applyFilter(getContext());
            }
        });

        // GROUP 1 - 1
        group1interval1.getMinIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeOne and addOne report whether the widget accepted the step; only then is
                // the condition field changed, so the widget and allMin/allMax always move
                // together.
                if (group1interval1.getMinIntervalChooser().removeOne()) {
                    // Part 0, criterion 0, minimum side, decrease: allMin.nbHome goes down by one.
                    clickIntervalChooserButton(0,0,true,true);
                }
            }
        });
        group1interval1.getMinIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group1interval1.getMinIntervalChooser().addOne()) {
                    // Part 0, criterion 0, minimum side, increase: allMin.nbHome goes up by one.
                    clickIntervalChooserButton(0,0,true, false);
                }
            }
        });
        group1interval1.getMaxIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group1interval1.getMaxIntervalChooser().removeOne()) {
                    // Maximum side, decrease: allMax.nbHome goes down by one.
                    clickIntervalChooserButton(0,0,false, true);
                }

            }
        });
        group1interval1.getMaxIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group1interval1.getMaxIntervalChooser().addOne()) {
                    // Maximum side, increase: allMax.nbHome goes up by one.
                    clickIntervalChooserButton(0,0,false, false);
                }

            }
        });

        // GROUP 1 - 2
        group1interval2.getMinIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group1interval2.getMinIntervalChooser().removeOne()) {
                    // Index 1 of part 0 targets nbDraw; the same four flag pairs are used for
                    // every interval.
                    clickIntervalChooserButton(0,1,true, true);
                }

            }
        });
        group1interval2.getMinIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group1interval2.getMinIntervalChooser().addOne()) {
                    clickIntervalChooserButton(0,1,true, false);
                }

            }
        });
        group1interval2.getMaxIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group1interval2.getMaxIntervalChooser().removeOne()) {
                    clickIntervalChooserButton(0,1,false, true);
                }
            }
        });
        group1interval2.getMaxIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group1interval2.getMaxIntervalChooser().addOne()) {
                    clickIntervalChooserButton(0,1,false, false);
                }
            }
        });

        // GROUP 1 - 3
        group1interval3.getMinIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group1interval3.getMinIntervalChooser().removeOne()) {
                    // Index 2 of part 0 targets nbAway.
                    clickIntervalChooserButton(0,2,true, true);
                }
            }
        });
        group1interval3.getMinIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group1interval3.getMinIntervalChooser().addOne()) {
                    clickIntervalChooserButton(0,2,true, false);
                }
            }
        });
        group1interval3.getMaxIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group1interval3.getMaxIntervalChooser().removeOne()) {
                    clickIntervalChooserButton(0,2,false, true);
                }
            }
        });

        group1interval3.getMaxIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ( group1interval3.getMaxIntervalChooser().addOne()){
                    clickIntervalChooserButton(0,2,false, false);
                }
            }
        });

        // GROUP 2 - 1
        group2interval1.getMinIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group2interval1.getMinIntervalChooser().removeOne()) {
                    // Part 1 is the consecutive group: (1,0,true,true) lowers
                    // allMin.nbConsecutiveHome by one.
                    clickIntervalChooserButton(1,0, true,true);
                }
            }
        });
        group2interval1.getMinIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group2interval1.getMinIntervalChooser().addOne()) {
                    clickIntervalChooserButton(1,0, true,false);
                }
            }
        });
        group2interval1.getMaxIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (group2interval1.getMaxIntervalChooser().removeOne()) {
                    clickIntervalChooserButton(1,0, false,true);
                }
            }
        });
        group2interval1.getMaxIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group2interval1.getMaxIntervalChooser().addOne()) {
                    clickIntervalChooserButton(1,0, false,false);
                }

            }
        });

        // GROUP 2 - 2
        group2interval2.getMinIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group2interval2.getMinIntervalChooser().removeOne()) {
                    // (1,1,...) targets nbConsecutiveDraw.
                    clickIntervalChooserButton(1,1, true,true);
                }

            }
        });
        group2interval2.getMinIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group2interval2.getMinIntervalChooser().addOne()) {
                    clickIntervalChooserButton(1,1, true,false);
                }
            }
        });
        group2interval2.getMaxIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group2interval2.getMaxIntervalChooser().removeOne()) {
                    clickIntervalChooserButton(1,1, false, true);
                }

            }
        });
        group2interval2.getMaxIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group2interval2.getMaxIntervalChooser().addOne()) {
                    clickIntervalChooserButton(1,1, false, false);
                }

            }
        });

        // GROUP 2 - 3
        group2interval3.getMinIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group2interval3.getMinIntervalChooser().removeOne()) {
                    // (1,2,...) targets nbConsecutiveAway.
                    clickIntervalChooserButton(1,2, true,true);
                }
            }
        });
        group2interval3.getMinIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group2interval3.getMinIntervalChooser().addOne()) {
                    clickIntervalChooserButton(1,2, true,false);
                }
            }
        });
        group2interval3.getMaxIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group2interval3.getMaxIntervalChooser().removeOne()) {
                    clickIntervalChooserButton(1,2, false,true);
                }
            }
        });
        group2interval3.getMaxIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group2interval3.getMaxIntervalChooser().addOne()) {
                    clickIntervalChooserButton(1,2, false,false);
                }

            }
        });

        // GROUP 3 - 1
        group3interval1.getMinIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group3interval1.getMinIntervalChooser().removeOne()) {
                    // Part 2 index 0 targets nbAlternance.
                    clickIntervalChooserButton(2,0, true,true);
                }

            }
        });
        group3interval1.getMinIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group3interval1.getMinIntervalChooser().addOne()) {
                    clickIntervalChooserButton(2,0, true,false);
                }

            }
        });
        group3interval1.getMaxIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group3interval1.getMaxIntervalChooser().removeOne()) {
                    clickIntervalChooserButton(2,0, false,true);
                }

            }
        });
        group3interval1.getMaxIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group3interval1.getMaxIntervalChooser().addOne()) {
                    clickIntervalChooserButton(2,0, false,false);
                }
            }
        });

        // GROUP 3 - 2
        group3interval2.getMinIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group3interval2.getMinIntervalChooser().removeOne()) {
                    // Part 2 index 1 targets nbSymetrical.
                    clickIntervalChooserButton(2,1, true,true);
                }

            }
        });
        group3interval2.getMinIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (group3interval2.getMinIntervalChooser().addOne()) {
                    clickIntervalChooserButton(2,1, true,false);
                }
            }
        });
        group3interval2.getMaxIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group3interval2.getMaxIntervalChooser().removeOne()) {
                    clickIntervalChooserButton(2,1, false,true);
                }

            }
        });
        group3interval2.getMaxIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group3interval2.getMaxIntervalChooser().addOne()) {
                    clickIntervalChooserButton(2,1, false,false);
                }

            }
        });

        // GROUP 3 - 3
        group3interval3.getMinIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group3interval3.getMinIntervalChooser().removeOne()) {
                    // Part 2 index 2 targets nbDiagonal.
                    clickIntervalChooserButton(2,2, true,true);
                }
            }
        });
        group3interval3.getMinIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group3interval3.getMinIntervalChooser().addOne()) {
                    clickIntervalChooserButton(2,2, true,false);
                }
            }
        });
        group3interval3.getMaxIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group3interval3.getMaxIntervalChooser().removeOne()) {
                    clickIntervalChooserButton(2,2, false,true);
                }
            }
        });
        group3interval3.getMaxIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group3interval3.getMaxIntervalChooser().addOne()) {
                    clickIntervalChooserButton(2,2, false,false);
                }
            }
        });

        // GROUP 4 - 1
        group4interval1.getMinIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (group4interval1.getMinIntervalChooser().removeOne()) {
                    // Part 3 index 0 targets nbPaire.
                    clickIntervalChooserButton(3,0, true, true);
                }
            }
        });
        group4interval1.getMinIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group4interval1.getMinIntervalChooser().addOne()) {
                    clickIntervalChooserButton(3,0, true, false);
                }
            }
        });
        group4interval1.getMaxIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group4interval1.getMaxIntervalChooser().removeOne()) {
                    clickIntervalChooserButton(3,0, false, true);
                }
            }
        });
        group4interval1.getMaxIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group4interval1.getMaxIntervalChooser().addOne()) {
                    clickIntervalChooserButton(3,0, false, false);
                }
            }
        });

        // GROUP 4 - 2
        group4interval2.getMinIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group4interval2.getMinIntervalChooser().removeOne()) {
                    // Part 3 index 1 targets nbTierce.
                    clickIntervalChooserButton(3,1, true, true);
                }
            }
        });
        group4interval2.getMinIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (group4interval2.getMinIntervalChooser().addOne()) {
                    clickIntervalChooserButton(3,1, true, false);
                }
            }
        });
        group4interval2.getMaxIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group4interval2.getMaxIntervalChooser().removeOne()) {
                    clickIntervalChooserButton(3,1, false, true);
                }
            }
        });
        group4interval2.getMaxIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group4interval2.getMaxIntervalChooser().addOne()) {
                    clickIntervalChooserButton(3,1, false, false);
                }

            }
        });

        // GROUP 4 - 3
        group4interval3.getMinIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group4interval3.getMinIntervalChooser().removeOne()) {
                    // Part 3 index 2 targets nbQuarte.
                    clickIntervalChooserButton(3,2, true, true);
                }
            }
        });
        group4interval3.getMinIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group4interval3.getMinIntervalChooser().addOne()) {
                    clickIntervalChooserButton(3,2,true, false);
                }
            }
        });
        group4interval3.getMaxIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group4interval3.getMaxIntervalChooser().removeOne()) {
                    clickIntervalChooserButton(3,2, false, true);
                }
            }
        });
        group4interval3.getMaxIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group4interval3.getMaxIntervalChooser().addOne()) {
                    clickIntervalChooserButton(3,2, false, false);
                }
            }
        });

        // GROUP 5 - 1
        group5interval1.getMinIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group5interval1.getMinIntervalChooser().removeOne()) {
                    // Part 4 index 0 targets nbVert.
                    clickIntervalChooserButton(4,0, true,true);
                }
            }
        });
        group5interval1.getMinIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group5interval1.getMinIntervalChooser().addOne()){
                    clickIntervalChooserButton(4,0, true,false);
                }
            }
        });
        group5interval1.getMaxIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group5interval1.getMaxIntervalChooser().removeOne()) {
                    clickIntervalChooserButton(4,0, false, true);
                }
            }
        });
        group5interval1.getMaxIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group5interval1.getMaxIntervalChooser().addOne()) {
                    clickIntervalChooserButton(4,0, false,false);
                }

            }
        });

        // GROUP 5 - 2
        group5interval2.getMinIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group5interval2.getMinIntervalChooser().removeOne()) {
                    // Part 4 index 1 targets nbOrange.
                    clickIntervalChooserButton(4,1, true,true);
                }
            }
        });
        group5interval2.getMinIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group5interval2.getMinIntervalChooser().addOne()) {
                    clickIntervalChooserButton(4,1,true, false);
                }
            }
        });
        group5interval2.getMaxIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group5interval2.getMaxIntervalChooser().removeOne()) {
                    clickIntervalChooserButton(4,1, false,true);
                }
            }
        });
        group5interval2.getMaxIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group5interval2.getMaxIntervalChooser().addOne()) {
                    clickIntervalChooserButton(4,1, false,false);
                }
            }
        });

        // GROUP 5 - 3
        group5interval3.getMinIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group5interval3.getMinIntervalChooser().removeOne()) {
                    // Part 4 index 2 targets nbRouge.
                    clickIntervalChooserButton(4,2, true,true);
                }
            }
        });
        group5interval3.getMinIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group5interval3.getMinIntervalChooser().addOne()) {
                    clickIntervalChooserButton(4,2,true, false);
                }
            }
        });
        group5interval3.getMaxIntervalChooser().getButtonLess().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group5interval3.getMaxIntervalChooser().removeOne()) {
                    clickIntervalChooserButton(4,2, false,true);
                }
            }
        });
        group5interval3.getMaxIntervalChooser().getButtonPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group5interval3.getMaxIntervalChooser().addOne()) {
                    // Last binding: part 4, index 2, maximum side, increase raises allMax.nbRouge
                    // by one.
                    clickIntervalChooserButton(4,2, false,false);
                }
            }
        });

        // Listeners are all attached here, but the widgets receive their ranges and values later,
        // in onResume through loadEdgesInView.
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() == null) {
            return;
        }

        // Without a support action bar on the host the title is left unchanged.
        if (((AppCompatActivity)getActivity()).getSupportActionBar() == null) {
            return;
        }

        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        // The action bar title is owned by the activity, so this sets it each time the fragment is
        // attached to a new activity.
        actionBar.setTitle(getResources().getString(R.string.title_filter_signs));
    }

    /**
     * Called from the count observer; the text change is posted to the UI thread through the
     * activity.
     */
    private void setResult(final String result) {
        // Before onCreateView binds the field it is null, and the text is dropped.
        if (resultTextView == null) {
            return;
        }
        // Without an activity there is no runOnUiThread to post to, and the update is skipped.
        if (getActivity() != null)
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String res = result;
                // A null result is shown as an empty text.
                if (result == null) {
                    res = "";
                }
                resultTextView.setText(res);
            }
        });
    }

    /**
     * Applies one criterion to one widget: the allowed range first, then the selected minimum and
     * maximum; a null widget, as before the view is bound, is ignored.
     */
    private void setCustomIntervalValues(CustomInterval customInterval,
                                         int minimumValue,
                                         int maximumValue,
                                         int defaultMinimumValue,
                                         int defaultMaximumValue) {
        if (customInterval == null) {
            return;
        }
        customInterval.setMinAndMaxValues(minimumValue, maximumValue);
        customInterval.setActualValues(defaultMinimumValue, defaultMaximumValue);
    }

    /**
     * Routes (partIndex, index) to one of the fifteen widgets: partIndex 0 to 4 picks group 1 to 5
     * and index 0 to 2 its interval 1 to 3.
     */
    private void setValuesForCustomInterval(int partIndex,
                                            int index,
                                            int minimumValue,
                                            int maximumValue,
                                            int defaultMinimumValue,
                                            int defaultMaximumValue) {
        // Example: (3,1) reaches group4interval2; values outside these ranges fall through every
        // case and touch no widget.
        switch (partIndex) {
            case 0:
                switch (index) {
                    case 0:
                        setCustomIntervalValues(group1interval1, minimumValue, maximumValue, defaultMinimumValue, defaultMaximumValue);
                        break;

                    case 1:
                        setCustomIntervalValues(group1interval2, minimumValue, maximumValue, defaultMinimumValue, defaultMaximumValue);
                        break;

                    case 2:
                        setCustomIntervalValues(group1interval3, minimumValue, maximumValue, defaultMinimumValue, defaultMaximumValue);
                        break;
                }
                break;

            case 1:
                switch (index) {
                    case 0:
                        setCustomIntervalValues(group2interval1, minimumValue, maximumValue, defaultMinimumValue, defaultMaximumValue);
                        break;

                    case 1:
                        setCustomIntervalValues(group2interval2, minimumValue, maximumValue, defaultMinimumValue, defaultMaximumValue);
                        break;

                    case 2:
                        setCustomIntervalValues(group2interval3, minimumValue, maximumValue, defaultMinimumValue, defaultMaximumValue);
                        break;
                }
                break;

            case 2:
                switch (index) {
                    case 0:
                        setCustomIntervalValues(group3interval1, minimumValue, maximumValue, defaultMinimumValue, defaultMaximumValue);
                        break;

                    case 1:
                        setCustomIntervalValues(group3interval2, minimumValue, maximumValue, defaultMinimumValue, defaultMaximumValue);
                        break;

                    case 2:
                        setCustomIntervalValues(group3interval3, minimumValue, maximumValue, defaultMinimumValue, defaultMaximumValue);
                        break;
                }
                break;

            case 3:
                switch (index) {
                    case 0:
                        setCustomIntervalValues(group4interval1, minimumValue, maximumValue, defaultMinimumValue, defaultMaximumValue);
                        break;

                    case 1:
                        setCustomIntervalValues(group4interval2, minimumValue, maximumValue, defaultMinimumValue, defaultMaximumValue);
                        break;

                    case 2:
                        setCustomIntervalValues(group4interval3, minimumValue, maximumValue, defaultMinimumValue, defaultMaximumValue);
                        break;
                }
                break;

            case 4:
                switch (index) {
                    case 0:
                        setCustomIntervalValues(group5interval1, minimumValue, maximumValue, defaultMinimumValue, defaultMaximumValue);
                        break;

                    case 1:
                        setCustomIntervalValues(group5interval2, minimumValue, maximumValue, defaultMinimumValue, defaultMaximumValue);
                        break;

                    case 2:
                        setCustomIntervalValues(group5interval3, minimumValue, maximumValue, defaultMinimumValue, defaultMaximumValue);
                        break;
                }
                break;

        }
    }

    /**
     * Apply is enabled only when the game is editable and the caller allows it; with mIsEditable
     * false it stays disabled whatever enabled is.
     */
    private void setFilterButtonEnabled(boolean enabled) {
        applyButton.setEnabled(mIsEditable && enabled);
    }

    /**
     * Updates the model so the displayed numbers of generated grids are reset to -1.
     */
    private void invalidateNumberOfFilteredGrids() {
        // -1 is the value the observer displays as "-" and treats as no count, which also
        // re-enables Apply.
        model.setSigns1N2NumberOfGeneratedGrids(-1);
        model.setPronosticsNumberOfGeneratedGrids(-1);
        model.setReductionNumberOfGeneratedGrids(-1);
    }

    /**
     * Pushes every criterion into its widget, with edgeMin/edgeMax as the range and allMin/allMax
     * as the selection. Example: with edgeMin.nbHome 0, edgeMax.nbHome 7, allMin.nbHome 2 and
     * allMax.nbHome 5, group1interval1 gets the range 0..7 with 2..5 selected. Called on each
     * resume and after RAZ.
     */
    private void loadEdgesInView() {

        // Home
        setValuesForCustomInterval(0, 0, edgeMin.nbHome, edgeMax.nbHome, allMin.nbHome, allMax.nbHome);

        // Draw
        setValuesForCustomInterval(0, 1, edgeMin.nbDraw, edgeMax.nbDraw, allMin.nbDraw, allMax.nbDraw);

        // Away
        setValuesForCustomInterval(0, 2, edgeMin.nbAway, edgeMax.nbAway, allMin.nbAway, allMax.nbAway);

        // Consecutive Home
        setValuesForCustomInterval(1, 0, edgeMin.nbConsecutiveHome, edgeMax.nbConsecutiveHome, allMin.nbConsecutiveHome, allMax.nbConsecutiveHome);

        // Consecutive Draw
        setValuesForCustomInterval(1, 1, edgeMin.nbConsecutiveDraw, edgeMax.nbConsecutiveDraw, allMin.nbConsecutiveDraw, allMax.nbConsecutiveDraw);

        // Consecutive Away
        setValuesForCustomInterval(1, 2, edgeMin.nbConsecutiveAway, edgeMax.nbConsecutiveAway, allMin.nbConsecutiveAway, allMax.nbConsecutiveAway);

        // Alternance
        setValuesForCustomInterval(2, 0, edgeMin.nbAlternance, edgeMax.nbAlternance, allMin.nbAlternance, allMax.nbAlternance);

        // Symetrique
        setValuesForCustomInterval(2, 1, edgeMin.nbSymetrical, edgeMax.nbSymetrical, allMin.nbSymetrical, allMax.nbSymetrical);

        // Diagonal
        setValuesForCustomInterval(2, 2, edgeMin.nbDiagonal, edgeMax.nbDiagonal, allMin.nbDiagonal, allMax.nbDiagonal);

        // Paire
        setValuesForCustomInterval(3, 0, edgeMin.nbPaire, edgeMax.nbPaire, allMin.nbPaire, allMax.nbPaire);

        // Tierce
        setValuesForCustomInterval(3, 1, edgeMin.nbTierce, edgeMax.nbTierce, allMin.nbTierce, allMax.nbTierce);

        // Quarte
        setValuesForCustomInterval(3, 2, edgeMin.nbQuarte, edgeMax.nbQuarte, allMin.nbQuarte, allMax.nbQuarte);

        // Vert
        setValuesForCustomInterval(4, 0, edgeMin.nbVert, edgeMax.nbVert, allMin.nbVert, allMax.nbVert);

        // Orange
        setValuesForCustomInterval(4, 1, edgeMin.nbOrange, edgeMax.nbOrange, allMin.nbOrange, allMax.nbOrange);

        // Rouge
        setValuesForCustomInterval(4, 2, edgeMin.nbRouge, edgeMax.nbRouge, allMin.nbRouge, allMax.nbRouge);
    }

    /**
     * Mirrors one accepted widget step into the condition objects: onMinimum picks allMin or
     * allMax, isLess picks minus or plus one. (true,true) lowers the minimum, (true,false) raises
     * it, (false,true) lowers the maximum, (false,false) raises it. Example: plus on the maximum
     * of group 2 interval 3 calls (1,2,false,false) and raises allMax.nbConsecutiveAway by one.
     */
    private void clickIntervalChooserButton(int partIndex, int index, boolean onMinimum, boolean isLess) {

        // Filter values modified
        setFilterButtonEnabled(true);
        // Any earlier count no longer matches the new values, so all three counts return to -1
        // before the field changes.
        invalidateNumberOfFilteredGrids();

        // An unknown partIndex or index changes no field, yet Apply is still enabled, the counts
        // are still cleared and filtersChanged still runs.
        switch (partIndex) {
            case 0:
                switch (index) {
                    case 0:
                        // The widget has already moved by one, so the same step here keeps
                        // allMin/allMax matching what it shows.
                        if (onMinimum && isLess) { allMin.nbHome--; }
                        else if (onMinimum) { allMin.nbHome++; }
                        else if (isLess) { allMax.nbHome--; }
                        else { allMax.nbHome++; }
                        break;

                    case 1:
                        if (onMinimum && isLess) { allMin.nbDraw--; }
                        else if (onMinimum) { allMin.nbDraw++; }
                        else if (isLess) { allMax.nbDraw--; }
                        else { allMax.nbDraw++; }
                        break;

                    case 2:
                        if (onMinimum && isLess) { allMin.nbAway--; }
                        else if (onMinimum) { allMin.nbAway++; }
                        else if (isLess) { allMax.nbAway--; }
                        else { allMax.nbAway++; }
                        break;
                }
                break;

            case 1:
                switch (index) {
                    case 0:
                        if (onMinimum && isLess) { allMin.nbConsecutiveHome--; }
                        else if (onMinimum) { allMin.nbConsecutiveHome++; }
                        else if (isLess) { allMax.nbConsecutiveHome--; }
                        else { allMax.nbConsecutiveHome++; }
                        break;

                    case 1:
                        if (onMinimum && isLess) { allMin.nbConsecutiveDraw--; }
                        else if (onMinimum) { allMin.nbConsecutiveDraw++; }
                        else if (isLess) { allMax.nbConsecutiveDraw--; }
                        else { allMax.nbConsecutiveDraw++; }
                        break;

                    case 2:
                        if (onMinimum && isLess) { allMin.nbConsecutiveAway--; }
                        else if (onMinimum) { allMin.nbConsecutiveAway++; }
                        else if (isLess) { allMax.nbConsecutiveAway--; }
                        else { allMax.nbConsecutiveAway++; }
                        break;
                }
                break;

            case 2:
                switch (index) {
                    case 0:
                        if (onMinimum && isLess) { allMin.nbAlternance--; }
                        else if (onMinimum) { allMin.nbAlternance++; }
                        else if (isLess) { allMax.nbAlternance--; }
                        else { allMax.nbAlternance++; }
                        break;

                    case 1:
                        if (onMinimum && isLess) { allMin.nbSymetrical--; }
                        else if (onMinimum) { allMin.nbSymetrical++; }
                        else if (isLess) { allMax.nbSymetrical--; }
                        else { allMax.nbSymetrical++; }
                        break;

                    case 2:
                        if (onMinimum && isLess) { allMin.nbDiagonal--; }
                        else if (onMinimum) { allMin.nbDiagonal++; }
                        else if (isLess) { allMax.nbDiagonal--; }
                        else { allMax.nbDiagonal++; }
                        break;
                }
                break;

            case 3:
                switch (index) {
                    case 0:
                        if (onMinimum && isLess) { allMin.nbPaire--; }
                        else if (onMinimum) { allMin.nbPaire++; }
                        else if (isLess) { allMax.nbPaire--; }
                        else { allMax.nbPaire++; }
                        break;

                    case 1:
                        if (onMinimum && isLess) { allMin.nbTierce--; }
                        else if (onMinimum) { allMin.nbTierce++; }
                        else if (isLess) { allMax.nbTierce--; }
                        else { allMax.nbTierce++; }
                        break;

                    case 2:
                        if (onMinimum && isLess) { allMin.nbQuarte--; }
                        else if (onMinimum) { allMin.nbQuarte++; }
                        else if (isLess) { allMax.nbQuarte--; }
                        else { allMax.nbQuarte++; }
                        break;
                }
                break;

            case 4:
                switch (index) {
                    case 0:
                        if (onMinimum && isLess) { allMin.nbVert--; }
                        else if (onMinimum) { allMin.nbVert++; }
                        else if (isLess) { allMax.nbVert--; }
                        else { allMax.nbVert++; }
                        break;

                    case 1:
                        if (onMinimum && isLess) { allMin.nbOrange--; }
                        else if (onMinimum) { allMin.nbOrange++; }
                        else if (isLess) { allMax.nbOrange--; }
                        else { allMax.nbOrange++; }
                        break;

                    case 2:
                        if (onMinimum && isLess) { allMin.nbRouge--; }
                        else if (onMinimum) { allMin.nbRouge++; }
                        else if (isLess) { allMax.nbRouge--; }
                        else { allMax.nbRouge++; }
                        break;
                }
                break;
        }

        // The studio is told of the change only after the field has been updated.
        mStudio.filtersChanged();
    }

    // Click on "appliquer" button.
    private void applyFilter(Context context) {

        // Set before the launch so the first count observed afterwards can raise the zero or
        // divider warning.
        displayAlertFilterDivider = true;

        // Debug table, one row per criterion: edge minimum | edge maximum | chosen minimum |
        // chosen maximum.
        LogsHelper.logDebug("FILTER", "            HOME | " + edgeMin.nbHome + " | " + edgeMax.nbHome + " | " + allMin.nbHome + " | " + allMax.nbHome + " |");
        LogsHelper.logDebug("FILTER", "            DRAW | " + edgeMin.nbDraw + " | " + edgeMax.nbDraw + " | " + allMin.nbDraw + " | " + allMax.nbDraw + " |");
        LogsHelper.logDebug("FILTER", "            AWAY | " + edgeMin.nbAway + " | " + edgeMax.nbAway + " | " + allMin.nbAway + " | " + allMax.nbAway + " |");

        LogsHelper.logDebug("FILTER", "CONSECUTIVE HOME | " + edgeMin.nbConsecutiveHome + " | " + edgeMax.nbConsecutiveHome + " | " + allMin.nbConsecutiveHome + " | " + allMax.nbConsecutiveHome + " |");
        LogsHelper.logDebug("FILTER", "CONSECUTIVE DRAW | " + edgeMin.nbConsecutiveDraw + " | " + edgeMax.nbConsecutiveDraw + " | " + allMin.nbConsecutiveDraw + " | " + allMax.nbConsecutiveDraw + " |");
        LogsHelper.logDebug("FILTER", "CONSECUTIVE AWAY | " + edgeMin.nbConsecutiveAway + " | " + edgeMax.nbConsecutiveAway + " | " + allMin.nbConsecutiveAway + " | " + allMax.nbConsecutiveAway + " |");

        LogsHelper.logDebug("FILTER", "      ALTERNANCE | " + edgeMin.nbAlternance + " | " + edgeMax.nbAlternance + " | " + allMin.nbAlternance + " | " + allMax.nbAlternance + " |");
        LogsHelper.logDebug("FILTER", "      SYMETRICAL | " + edgeMin.nbSymetrical + " | " + edgeMax.nbSymetrical + " | " + allMin.nbSymetrical + " | " + allMax.nbSymetrical + " |");
        LogsHelper.logDebug("FILTER", "        DIAGONAL | " + edgeMin.nbDiagonal + " | " + edgeMax.nbDiagonal + " | " + allMin.nbDiagonal + " | " + allMax.nbDiagonal + " |");

        LogsHelper.logDebug("FILTER", "           PAIRE | " + edgeMin.nbPaire + " | " + edgeMax.nbPaire + " | " + allMin.nbPaire + " | " + allMax.nbPaire + " |");
        LogsHelper.logDebug("FILTER", "          TIERCE | " + edgeMin.nbTierce + " | " + edgeMax.nbTierce + " | " + allMin.nbTierce + " | " + allMax.nbTierce + " |");
        LogsHelper.logDebug("FILTER", "          QUARTE | " + edgeMin.nbQuarte + " | " + edgeMax.nbQuarte + " | " + allMin.nbQuarte + " | " + allMax.nbQuarte + " |");

        LogsHelper.logDebug("FILTER", "            VERT | " + edgeMin.nbVert + " | " + edgeMax.nbVert + " | " + allMin.nbVert + " | " + allMax.nbVert + " |");
        LogsHelper.logDebug("FILTER", "          ORANGE | " + edgeMin.nbOrange + " | " + edgeMax.nbOrange + " | " + allMin.nbOrange + " | " + allMax.nbOrange + " |");
        LogsHelper.logDebug("FILTER", "           ROUGE | " + edgeMin.nbRouge + " | " + edgeMax.nbRouge + " | " + allMin.nbRouge + " | " + allMax.nbRouge + " |");

        // The studio is notified before the service starts, so the change notice precedes the run.
        mStudio.filtersChanged();

        // Starts the run; progress and the final count come back through receiver while the
        // fragment is resumed.
        ServicesHelper.launchFilterSigns1n2(context);
    }

    // Click on "RAZ" button.
    private void raz() {

        // Resets the studio's 1X2 condition; the widgets are then reloaded from the condition
        // objects read in onCreate.
        mStudio.GetLotoFootCondition1X2().Reset();

        // Same notice as after an interval step, so the studio treats a reset like any other
        // change.
        mStudio.filtersChanged();

        // Set displayed values updated.
        invalidateNumberOfFilteredGrids();
        // Apply is enabled so the reset values can be run at once, still subject to mIsEditable.
        setFilterButtonEnabled(true);

        // Reload edges to take updates
        loadEdgesInView();
    }
}
