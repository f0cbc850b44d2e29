/*
 * Lets the user set up a grid reduction for the current game, run it as a background service, and
 * read back the reduced grid count, cost, flashcode count and coverage. Every setting (guarantee
 * of 0 to 3 wrong answers, percentage or fixed-count mode, the percentage and the wished count) is
 * written directly into the shared studio's reductor engine. Each real change resets the reduced
 * count in the activity-scoped view model to -1 and re-enables the calculate button. Pressing
 * calculate starts the service. Receivers registered in onResume and unregistered in onPause feed
 * its progress into the inherited waiting dialog and its final count into the view model.
 * Observers set up in onCreate turn those view-model values into screen text and may raise a
 * licence dialog.
 */
package com.qualaza.pronofoot1N2.navigation.reduction;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.qualaza.lib.business.logic.ReductorEngine;
import com.qualaza.lib.business.logic.lotofoot.LotoFootStudio;
import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.pronofoot.tracking.TrackingPiano;
import com.qualaza.pronofoot1N2.Pronofoot1N2;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.data.Game;
import com.qualaza.pronofoot1N2.data.GameFlashcode;
import com.qualaza.pronofoot1N2.data.GamesLocalDatasource;
import com.qualaza.pronofoot1N2.data.GridResultsPersistence;
import com.qualaza.pronofoot1N2.http.HttpApi;
import com.qualaza.pronofoot1N2.navigation.GridResultsViewModel;
import com.qualaza.pronofoot1N2.navigation.OnBuyLicenceButtonClickListener;
import com.qualaza.pronofoot1N2.navigation.PronosticsMainFragment;
import com.qualaza.pronofoot1N2.services.ReductionService;
import com.qualaza.pronofoot1N2.services.ServicesHelper;
import com.qualaza.pronofoot1N2.ui.components.CustomCheckbox;
import com.qualaza.pronofoot1N2.ui.components.stepper.Stepper;
import com.qualaza.pronofoot1N2.ui.resources.FragmentWithDialog;
import com.qualaza.pronofoot1N2.utils.GameHelper;
import com.qualaza.pronofoot1N2.utils.LogsHelper;
import com.qualaza.pronofoot1N2.utils.QRCodeHelper;
import com.qualaza.pronofoot1N2.utils.StringHelper;
import com.qualaza.pronofoot1N2.xmlparsers.model.Config;
import com.qualaza.servicecart.LoadDatamatrixCallback;

import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * The host activity must implement OnBuyLicenceButtonClickListener, or onAttach throws.
 * waitingDialog, dialogButton and the showAlertDialog/setAlertDialog* helpers are not declared
 * here, so they come from FragmentWithDialog. Views are bound in onCreateView, and most helpers
 * null-check them because receivers and observers can run around that point.
 */
public class ReductionFragment extends FragmentWithDialog {
    private TextView resultTextView;

    /**
     * Stays true unless a current game exists with a price of zero or more that is expired; when
     * false the screen becomes read-only and the expired banner shows.
     */
    private boolean mIsEditable = true;
    private TextView gridCostTextview;
    private TextView numberOfFlashcodesTextview;
    private TextView guaranteeNCoverageTextView;
    private AppCompatEditText wishedGridsEditText;
    private AppCompatButton calculateNumberOfGridsButton;
    private OnBuyLicenceButtonClickListener buyLicenceButtonClickListener;
    private GridResultsViewModel model;
    private ConstraintLayout percentGaranteeConstraintLayout;
    private ConstraintLayout nbDesiredGridsConstraintLayout;
    private LinearLayoutCompat resultsLinearLayout;
    private Stepper stepper;
    private NestedScrollView reductionScrollview;
    private TextView numberOfGridsBeforeReductionTextView;
    private CustomCheckbox guaranteeN1Checkbox;
    private CustomCheckbox guaranteeN2Checkbox;
    private CustomCheckbox guaranteeN3Checkbox;
    private CustomCheckbox guaranteeNCheckbox;
    /**
     * Both dialogs are built lazily on first use, reused afterwards, and dismissed in onDetach.
     */
    private AlertDialog allGridsEliminatedWarning;
    private AlertDialog noLicenseDialog;
    private AppCompatButton goToQrCodesButton;
    private ConstraintLayout betAmountWarningConstraintLayout;
    private AppCompatTextView betAmountWarningTitleTextView;

    /**
     * Sent on every onResume; the tracked grid name in chapter 2 is derived from the studio's
     * current grid info.
     */
    private void trackPageDisplay() {
        var map = new LinkedHashMap<String, String>();
        map.put("page", "reduction");
        map.put("page_chapter1", "reduction");
        var gridName = StringHelper.getGridTrackedName(StudioSingleton.getInstance().studio.GetGridInfo());
        map.put("page_chapter2", gridName);
        TrackingPiano.SendPageDisplay(map);
    }

    /**
     * Sent each time displayLicenceDialog runs, before the dialog is built or shown.
     */
    private void trackPasDeLicenceDisplay() {
        var map = new LinkedHashMap<String, String>();
        map.put("page", "pas_d_abonnement");
        map.put("page_chapter1", "reduction");
        var gridName = StringHelper.getGridTrackedName(StudioSingleton.getInstance().studio.GetGridInfo());
        map.put("page_chapter2", gridName);
        TrackingPiano.SendPageDisplay(map);
    }

    /**
     * way is "s_abonner" from the buy button or "ok" from the dismiss button of the licence
     * dialog.
     */
    private void trackPasDeLicenceResponse(String way) {
        var map = new LinkedHashMap<String, String>();
        map.put("click", way);
        map.put("click_chapter1", "reduction");
        var gridName = StringHelper.getGridTrackedName(StudioSingleton.getInstance().studio.GetGridInfo());
        map.put("click_chapter2", gridName);
        TrackingPiano.SendClickNavigation(map);
    }

    /**
     * Reports the settings in force when calculate is pressed, read from the engine rather than
     * from the widgets.
     */
    private void trackClickCalculer() {
        var stringParams = new LinkedHashMap<String, String>();
        stringParams.put("click", "calculer_le_nombre_reduit_de_grille");
        stringParams.put("click_chapter1", "reduction");
        var gridName = StringHelper.getGridTrackedName(StudioSingleton.getInstance().studio.GetGridInfo());
        stringParams.put("click_chapter2", gridName);

        // The objective is "n" followed by the wrong-answer count when it is above zero: 0 wrong
        // gives "n", 2 wrong gives "n2".
        var objective = "n";
        if (StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetNbWrong() > 0) {
            objective += String.valueOf(StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetNbWrong());
        }
        stringParams.put("objectif", objective);

        var numberParams = new LinkedHashMap<String, Integer>();
        // Only one numeric parameter is sent, chosen by mode: the target percentage in
        // minimal-grid mode, otherwise the maximum reduced grid count.
        if (StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetReductionMode() == ReductorEngine.REDUCTION_MINIMAL_NUMBER_OF_GRID) {
            numberParams.put("pourcentage_objectif", StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetReductionPercentage());
        } else {
            numberParams.put("nb_grilles", StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetNbMaxReducedGrid());
        }

        TrackingPiano.SendClickNavigation(stringParams, numberParams);
    }

    /**
     * Same objective and mode parameters as the calculate click, plus the persisted reduced count
     * and the bulletin count.
     */
    private void trackClickQrCodesCta() {
        var stringParams = new LinkedHashMap<String, String>();
        stringParams.put("click", "afficher_les_qr_codes");
        stringParams.put("click_chapter1", "reduction");
        var gridName = StringHelper.getGridTrackedName(StudioSingleton.getInstance().studio.GetGridInfo());
        stringParams.put("click_chapter2", gridName);

        var objective = "n";
        if (StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetNbWrong() > 0) {
            objective += String.valueOf(StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetNbWrong());
        }
        stringParams.put("objectif", objective);

        var numberParams = new LinkedHashMap<String, Integer>();
        if (StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetReductionMode() == ReductorEngine.REDUCTION_MINIMAL_NUMBER_OF_GRID) {
            numberParams.put("pourcentage_objectif", StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetReductionPercentage());
        } else {
            numberParams.put("nb_grilles", StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetNbMaxReducedGrid());
        }

        // This count comes from GridResultsPersistence, not from the view model used elsewhere on
        // this screen.
        numberParams.put("mise_validation_panier", GridResultsPersistence.getInstance().getReductionNumberOfGeneratedGrids());

        // The basket quantity is left out when there is no current game.
        if (StudioSingleton.getInstance().getCurrentGame() != null) {
            numberParams.put("panier_basket_quantity", StudioSingleton.getInstance().getCurrentGame().getNumberOfBulletin());
        }

        TrackingPiano.SendClickNavigation(stringParams, numberParams);
    }

    /**
     * On an accept notification the waiting dialog closes and the current game is saved with the
     * true flag of saveGame.
     */
    private final BroadcastReceiver acceptReductionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showAlertDialog(false);
            saveGridOnDisk();
        }
    };

    /**
     * Carries the grid count before reduction. A missing RESULT extra becomes -1, which the
     * pronostics observer shows as the placeholder text.
     */
    private final BroadcastReceiver filterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();

            if (data != null) {
                // Only stored when the view model exists; it stays null if onCreate found no
                // activity.
                int numberOfGrids = data.getInt(ReductionService.RESULT, -1);
                if (model != null) {
                    model.setPronosticsNumberOfGeneratedGrids(numberOfGrids);
                }
            }
        }
    };

    /**
     * Handles two kinds of reduction notification. A final one has a RESULT of 0 or more, or
     * TERMINATED set. A progress one has progress of 0 or more and drives the step texts of the
     * waiting dialog.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();

            if (data != null) {
                float progress = data.getFloat(ReductionService.PROGRESS, 0);
                int numberOfGrids = data.getInt(ReductionService.RESULT, -1);
                boolean terminated = data.getBoolean(ReductionService.TERMINATED, false);
                // A termination without a count stores -1, so the reduced observer resets the
                // screen to "no result", as after any settings change.
                if (numberOfGrids > -1 || terminated) {
                    if (model != null) {
                        model.setReductionNumberOfGeneratedGrids(numberOfGrids);
                        // Runs only after the count is stored, because the check reads the
                        // studio's real reduction percentage, and it only alerts in fixed-count
                        // mode.
                        alertPercentDialogIfNeeded();
                    }

                    showAlertDialog(false);
                    // A datamatrix is requested only for a positive count on an existing, valid,
                    // unexpired game whose start date is already in the past; a game with no start
                    // date gets none.
                    if (StudioSingleton.getInstance().getCurrentGame() != null && numberOfGrids > 0 && GameHelper.IsCurrentGameValid() && !GameHelper.IsCurrentGameExpired() && StudioSingleton.getInstance().getCurrentGame().getStartDate() != null && StudioSingleton.getInstance().getCurrentGame().getStartDate().before(new Date())) {
                        // The device's Android ID is put into the JSON built for bulletin index 0.
                        String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        // the game and context of the request: another game may be open, or the
                        // fragment gone, when the answer comes
                        final Game game = StudioSingleton.getInstance().getCurrentGame();
                        // The application context and the captured game keep the callback usable
                        // if the fragment is detached or another game becomes current before the
                        // answer arrives.
                        final Context appContext = context.getApplicationContext();
                        JSONObject bulletinObject = QRCodeHelper.getJsonObjectFromBulletin(game, 0, androidId);
                        // Errors are ignored. On success the datamatrix is stored as flashcode 0
                        // of the captured game, and that game is saved with the false flag of
                        // saveGame.
                        new HttpApi().loadDatamatrix(appContext, bulletinObject, new LoadDatamatrixCallback() {
                            @Override
                            public void onError(int code, String message) {
                            }

                            @Override
                            public void getBitmap(Bitmap bitmap, String datamatrix) {
                                game.getFlashcodes().put(0, new GameFlashcode(0, datamatrix));
                                GamesLocalDatasource.getInstance().saveGame(game, appContext, false);
                            }
                        });
                    }
                } else if (progress >= 0) {
                    // STEP defaults to 0 when absent, and NUMBER_OF_GRIDS defaults to -1.
                    int step = data.getInt(ReductionService.STEP);
                    int numberOfGridToAggregate = data.getInt(ReductionService.NUMBER_OF_GRIDS, -1);


                    // These defaults are the step-1 texts, so a step outside 1 to 3 shows the
                    // step-1 title and text.
                    int customPopupReduceStepTitle = R.string.custom_popup_reduce_step_1_3;
                    int customPopupReduceStepText = R.string.custom_popup_reduce_initialization;
                    int customPopupReduceStepButtonText = R.string.custom_popup_button_cancel_text;

                    // Steps 1 and 2 label the button as cancel and step 3 labels it as validate.
                    // Its listener always calls validateFilter, so both labels stop the service.
                    switch (step) {
                        case 1:
                            customPopupReduceStepTitle = R.string.custom_popup_reduce_step_1_3;
                            customPopupReduceStepText = R.string.custom_popup_reduce_initialization;
                            customPopupReduceStepButtonText = R.string.custom_popup_button_cancel_text;
                            break;

                        case 2:
                            customPopupReduceStepTitle = R.string.custom_popup_reduce_step_2_3;
                            customPopupReduceStepText = R.string.custom_popup_reduce_temperature;
                            customPopupReduceStepButtonText = R.string.custom_popup_button_cancel_text;
                            break;

                        case 3:
                            customPopupReduceStepTitle = R.string.custom_popup_reduce_step_3_3;
                            customPopupReduceStepText = R.string.custom_popup_reduce_reduction;
                            customPopupReduceStepButtonText = R.string.custom_popup_button_validate_text;
                            break;
                    }

                    String titleText = "";
                    String subtitleText = "";
                    String buttonText = "";
                    // With no context, as after detaching, all three texts stay empty but the
                    // dialog is still updated.
                    if (getContext() != null) {
                        titleText = getContext().getResources().getString(customPopupReduceStepTitle);
                        subtitleText = getContext().getResources().getString(customPopupReduceStepText);
                        buttonText = getContext().getResources().getString(customPopupReduceStepButtonText);
                    }

                    // Called before showAlertDialog, so the step-3 layout is set before the dialog
                    // appears.
                    displayStep3Text(step == 3);
                    showAlertDialog(true);
                    setAlertDialogTitle(titleText);
                    setAlertDialogSubtitle(subtitleText);
                    setAlertDialogPercent(progress);
                    setAlertDialogNumber(numberOfGridToAggregate);

                    dialogButton.setText(buttonText);
                }
            }

        }
    };

    /**
     * After a cancel notification the dialog closes and calculate is enabled again, so the same
     * settings can be run again.
     */
    private final BroadcastReceiver cancelReductionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showAlertDialog(false);
            setCalculateButtonEnabled(true);
        }
    };

    /**
     * Set by calculateNumberOfReducedGrids and cleared by the next non-null reduced count the
     * observer receives, so the licence check runs at most once per calculate press.
     */
    private boolean displayLicenceAlert = false;

    /**
     * Both observers use the fragment as lifecycle owner, so LiveData delivers values only while
     * the fragment is started, after onCreateView has bound the views they touch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an activity the view model is never created and no observers are registered; the
        // receivers check for a null model.
        if (getActivity() == null) {
            return;
        }

        // The view model is scoped to the activity, so anything else in the same activity that
        // asks for this class shares its counts.
        model = new ViewModelProvider(getActivity()).get(GridResultsViewModel.class);
        // Create the observer which updates the UI.
        final Observer<Integer> reducedObserver = numberOfGrids -> {
            if (numberOfGrids == null) {
                return;
            }

            updateNumberOfGeneratedGrids(numberOfGrids);

            // The flag is cleared whatever value arrives. A -1 (a reset or a termination with no
            // count) clears it without a dialog, while a real count shows the dialog only when
            // shouldDisplayLicenceInfo holds.
            if (displayLicenceAlert) {
                displayLicenceAlert = false;
                if (numberOfGrids != -1 && shouldDisplayLicenceInfo()) {
                    displayLicenceDialog();
                }
            }
        };

        model.getReductionNumberOfGeneratedGrids().observe(this, reducedObserver);

        // Create the observer which updates the UI.
        final Observer<Integer> pronosticsObserver = numberOfGrids -> {
            if (numberOfGrids == null) {
                return;
            }

            // A negative count shows the placeholder string; otherwise the count goes through
            // StringHelper formatting.
            numberOfGridsBeforeReductionTextView.setText(numberOfGrids < 0 ? getResources().getString(R.string.fragment_reduction_reduced_number_grids_default_value) : "" + StringHelper.getFormattedNumber(numberOfGrids));

            // Mettre à jour la garantie N% de couverture des grilles initiales
            String percent;
            // Coverage needs both counts to be 0 or more. The reduced count is passed first and
            // the pronostics count second. The same computation runs in
            // updateNumberOfGeneratedGrids, so the text refreshes whichever count changes last.
            if (numberOfGrids > -1 && model.getReductionNumberOfGeneratedGrids().getValue() != null && model.getReductionNumberOfGeneratedGrids().getValue() > -1) {
                percent = StringHelper.getPercentNumber(model.getReductionNumberOfGeneratedGrids().getValue(), numberOfGrids);
                guaranteeNCoverageTextView.setText(percent);
            } else {
                guaranteeNCoverageTextView.setText(this.getText(R.string.fragment_reduction_reduced_number_grids_default_value));
            }
        };

        model.getPronosticsNumberOfGeneratedGrids().observe(this, pronosticsObserver);
    }


    /**
     * Redraws every field that depends on the reduced count. It is called by the reduced observer
     * and by onResume with the persisted count.
     */
    private void updateNumberOfGeneratedGrids(int numberOfGrids) {
        // Calculate is enabled only when there is no result yet (count below 0), a current game
        // exists, and the grid has no empty match. A count of 12 therefore disables it until a
        // setting changes.
        setCalculateButtonEnabled(numberOfGrids < 0 && StudioSingleton.getInstance().getCurrentGame() != null && StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid().GetNbEmpty() == 0);
        // Only exactly -1 shows the placeholder here; other values are formatted as numbers.
        setNumberOfGeneratedGrids(numberOfGrids == -1 ? getResources().getString(R.string.fragment_reduction_reduced_number_grids_default_value) : StringHelper.getFormattedNumber(numberOfGrids));

        // Only exactly -1 hides the results block, while the button test above treats any negative
        // value as no result.
        resultsLinearLayout.setVisibility(numberOfGrids == -1 ? View.GONE : View.VISIBLE);
        if (goToQrCodesButton != null) {
            // The QR-code button is visible only for a valid, unexpired current game. This refines
            // the expired-only check in onCreateView.
            goToQrCodesButton.setVisibility(!GameHelper.IsCurrentGameValid() || GameHelper.IsCurrentGameExpired() ? View.GONE : View.VISIBLE);
        }

        // The cost is the game's price, which the licence check of GameHelper reads.
        setGridCost(numberOfGrids < 0 || StudioSingleton.getInstance().getCurrentGame() == null ? numberOfGrids : StudioSingleton.getInstance().getCurrentGame().getPrice());

        // With no current game the flashcode text is left as it was; otherwise -1 shows the
        // placeholder and any other count shows the game's bulletin count.
        if (StudioSingleton.getInstance().getCurrentGame() != null) {
            setNumberOfFlashcodes(numberOfGrids == -1 ? -1 : StudioSingleton.getInstance().getCurrentGame().getNumberOfBulletin());
        }

        // Mettre à jour la garantie N% de couverture des grilles initiales
        String percent;
        // Same coverage rule as the pronostics observer, with the arguments taken from the other
        // side.
        if (numberOfGrids > -1 && model.getPronosticsNumberOfGeneratedGrids().getValue() != null && model.getPronosticsNumberOfGeneratedGrids().getValue() > -1) {
            percent = StringHelper.getPercentNumber(numberOfGrids, model.getPronosticsNumberOfGeneratedGrids().getValue());
            guaranteeNCoverageTextView.setText(percent);
        } else {
            guaranteeNCoverageTextView.setText(this.getText(R.string.fragment_reduction_reduced_number_grids_default_value));
        }
    }

    /**
     * Reverses onResume. The waiting dialog is hidden first so it is not left open once the
     * receivers that would close it are removed.
     */
    @Override
    public void onPause() {
        super.onPause();
        showAlertDialog(false);

        if (getContext() == null) {
            return;
        }

        // All four receivers registered in onResume are unregistered here.
        getContext().unregisterReceiver(receiver);
        getContext().unregisterReceiver(cancelReductionReceiver);
        getContext().unregisterReceiver(acceptReductionReceiver);
        getContext().unregisterReceiver(filterReceiver);

        // The listeners are detached so that onResume can attach them again without adding
        // duplicates.
        if (stepper != null) {
            stepper.setOnClicksListener(null);
        }

        if (wishedGridsEditText != null) {
            wishedGridsEditText.removeTextChangedListener(wishedGridsTextWatcher);
        }
    }

    /**
     * Rebuilds the screen from the engine and the persisted result, attaches listeners, then
     * registers the service receivers.
     */
    @Override
    public void onResume() {
        super.onResume();
        trackPageDisplay();

        // Listeners are attached before the displayed values are written below, so writing them
        // calls the setters back. Those setters compare with the engine first, so writing back an
        // identical value does not reset the result.
        if (stepper != null) {
            stepper.setOnClicksListener(percentStepperListener);
        }

        if (wishedGridsEditText != null) {
            wishedGridsEditText.addTextChangedListener(wishedGridsTextWatcher);
        }

        // Both values are read before anything below writes to the engine, so the widgets show
        // what the engine held when the screen resumed.
        int maxReducedGrids = StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetNbMaxReducedGrid();
        int percentGuarantee = StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetReductionPercentage();

        // The persisted count, not the view model, is the source of the restored result.
        updateNumberOfGeneratedGrids(GridResultsPersistence.getInstance().getReductionNumberOfGeneratedGrids());

        // Forces the static multiple-reduced-grids setting back to 0 on every resume.
        setUseMultipleGrids();
        setNumberMaxReducedGrids(StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetNbMaxReducedGrid());

        // Réinitialiser le nombre de mauvais à 1 si <= 8 matchs
        if (StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetNbWrong() >= 2 && StudioSingleton.getInstance().studio.GetGridInfo().GetNbMatch() <= 8) {
            StudioSingleton.getInstance().studio.GetReductorCoreEngine().SetNbWrong(1);
        }

        setCheckedGuarantee(StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetNbWrong());

        // Percent mode is applied first as a baseline; the mode test below then selects the real
        // one, so percent mode is applied twice.
        checkPercentGuarantee();

        setDisplayedPercentageGuarantee(percentGuarantee);

        setDisplayedNumberOfWishedGrids(maxReducedGrids + "");

        // Only the fixed-count mode switches the inputs; every other mode value uses the
        // percentage inputs.
        if (StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetReductionMode() == ReductorEngine.REDUCTION_FIXED_NUMBER_OF_GRID) {
            checkNumberOfWishedGrids();
        } else {
            checkPercentGuarantee();
        }

        if (getContext() != null) {
            // Each receiver is registered as not exported, so only broadcasts from this app reach
            // it; each filter uses an action constant of ReductionService.
            ContextCompat.registerReceiver(getContext(), receiver, new IntentFilter(ReductionService.NOTIFICATION_REDUCE_GRIDS), ContextCompat.RECEIVER_NOT_EXPORTED);

            ContextCompat.registerReceiver(getContext(), cancelReductionReceiver, new IntentFilter(ReductionService.NOTIFICATION_CANCEL_REDUCTIONS), ContextCompat.RECEIVER_NOT_EXPORTED);

            ContextCompat.registerReceiver(getContext(), acceptReductionReceiver, new IntentFilter(ReductionService.NOTIFICATION_ACCEPT_REDUCTIONS), ContextCompat.RECEIVER_NOT_EXPORTED);

            ContextCompat.registerReceiver(getContext(), filterReceiver, new IntentFilter(ReductionService.NOTIFICATION_FILTER_GRIDS), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * All three stepper callbacks send the new value to setPercentageGuarantee, which ignores
     * values equal to the engine's.
     */
    private final Stepper.StepperListener percentStepperListener = new Stepper.StepperListener() {

        @Override
        public void stepperPlusOne(int newValue) {
            setPercentageGuarantee(newValue);
        }

        @Override
        public void stepperLessOne(int newValue) {
            setPercentageGuarantee(newValue);
        }

        @Override
        public void onValueChanged(int newValue) {
            setPercentageGuarantee(newValue);
        }
    };

    /**
     * Only afterTextChanged acts. It reads the field's text instead of the editable, and an empty
     * field is treated as 1 by setNumberOfWishedGrids.
     */
    private final TextWatcher wishedGridsTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable != null) {
                setNumberOfWishedGrids(wishedGridsEditText.getText().toString());
            }
        }
    };

    /**
     * True for an unlicensed game priced strictly above the configured free amount: with a free
     * maximum of 10, a price of 10 shows no dialog and a price of 12 does.
     */
    private boolean shouldDisplayLicenceInfo() {
        return !StudioSingleton.getInstance().studio.IsGameLicensed() && StudioSingleton.getInstance().getCurrentGame().getPrice() > Config.getInstance().getMaxFreeGameAmount();
    }

    /**
     * Acts only in fixed-count mode. It compares the studio's real reduction percentage with the
     * configured alert threshold for the selected guarantee. When none of N, N-1 or N-2 is
     * selected the N-3 threshold applies, including when no checkbox is selected at all.
     */
    private void alertPercentDialogIfNeeded() {
        if (nbDesiredGridsConstraintLayout.isSelected()) {
            int objectif;
            if (guaranteeNCheckbox.isSelected()) {
                objectif = Config.getInstance().getAlertReductionNPercent();
            } else if (guaranteeN1Checkbox.isSelected()) {
                objectif = Config.getInstance().getAlertReductionN1Percent();
            } else if (guaranteeN2Checkbox.isSelected()) {
                objectif = Config.getInstance().getAlertReductionN2Percent();
            } else {
                objectif = Config.getInstance().getAlertReductionN3Percent();
            }

            // With a threshold of 70 and a real percentage of 65, the alert appears with 70 in its
            // message; 70 or more shows nothing.
            if (StudioSingleton.getInstance().studio.GetRealReductionPercentage() < objectif && getContext() != null) {
                new AlertDialog.Builder(getContext()).setMessage(getString(R.string.too_small_nb_grids, objectif)).setPositiveButton("OK", (di, which) -> {
                    di.dismiss();
                }).show();
            }
        }
    }

    /**
     * Shown when calculate is pressed while the pronostics count is 0. It cannot be cancelled by
     * touch or back and only offers OK.
     */
    private Dialog getAllGridsEliminatedDialog() {
        if (allGridsEliminatedWarning == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.dialog_problem_title).setMessage(R.string.dialog_warning_message).setCancelable(false).setPositiveButton("OK", null);

            allGridsEliminatedWarning = builder.create();
        }

        return allGridsEliminatedWarning;
    }

    /**
     * Binds the views, applies read-only mode for expired games, and wires every click, focus and
     * editor listener. onResume then fills in the values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_reduction, container, false);
        goToQrCodesButton = root.findViewById(R.id.fragment_reduction_go_to_qr_codes_button);

        // Early hide for expired games; updateNumberOfGeneratedGrids later recomputes visibility
        // with the validity check as well.
        if (GameHelper.IsCurrentGameExpired()) {
            goToQrCodesButton.setVisibility(View.GONE);
        }

        // Does nothing without a current game. A game not yet started only switches the parent to
        // its games list. A started game also opens the flashcodes screen at the game's position
        // in the locally stored games.
        goToQrCodesButton.setOnClickListener(view -> {
            if (StudioSingleton.getInstance().getCurrentGame() != null) {
                trackClickQrCodesCta();

                if (StudioSingleton.getInstance().getCurrentGame().getStartDate() != null && StudioSingleton.getInstance().getCurrentGame().getStartDate().after(new Date())) {
                    // The game has not started yet.
                    if (getParentFragment() != null) {
                        ((PronosticsMainFragment) getParentFragment()).goToMyGames();
                    }
                } else {
                    // The position is looked up with indexOf on the stored games list and passed
                    // as ARG_GAME_POSITION.
                    int position = GamesLocalDatasource.getInstance().getGames(getContext()).indexOf(StudioSingleton.getInstance().getCurrentGame());
                    if (getParentFragment() != null) {
                        ((PronosticsMainFragment) getParentFragment()).goToMyGames();
                    }

                    if (getView() != null) {
                        Bundle flashcodesBundle = new Bundle();
                        flashcodesBundle.putInt("ARG_GAME_POSITION", position);
                        Navigation.findNavController(getView()).navigate(R.id.nav_flashcodes, flashcodesBundle);
                    }
                }
            }
        });

        betAmountWarningConstraintLayout = root.findViewById(R.id.fragment_reduction_bet_amount_warning_constraint_layout);
        betAmountWarningTitleTextView = root.findViewById(R.id.fragment_reduction_bet_amount_warning_title_text_view);
        reductionScrollview = root.findViewById(R.id.reduction_scrollview);
        numberOfGridsBeforeReductionTextView = root.findViewById(R.id.fragment_reduction_number_before_reduction_result);
        percentGaranteeConstraintLayout = root.findViewById(R.id.fragment_reduction_percent_garantee_constraint_layout);
        nbDesiredGridsConstraintLayout = root.findViewById(R.id.fragment_reduction_number_grids_desired_constraint_layout);
        resultsLinearLayout = root.findViewById(R.id.fragment_reduction_results_linear_layout);
        resultTextView = root.findViewById(R.id.fragment_reduction_result);
        stepper = root.findViewById(R.id.fragment_reduction_percent_stepper);
        wishedGridsEditText = root.findViewById(R.id.fragment_reduction_number_wished_grids_editText);
        guaranteeNCheckbox = root.findViewById(R.id.fragment_reduction_garantie_n_custom_checkbox);
        guaranteeN1Checkbox = root.findViewById(R.id.fragment_reduction_garantie_n1_custom_checkbox);
        guaranteeN2Checkbox = root.findViewById(R.id.fragment_reduction_garantie_n2_custom_checkbox);
        guaranteeN3Checkbox = root.findViewById(R.id.fragment_reduction_garantie_n3_custom_checkbox);

        // Keeps the visible guarantees in line with the onResume rule that caps the wrong-answer
        // count at 1 for 8 or fewer matches.
        if (StudioSingleton.getInstance().studio.GetGridInfo().GetNbMatch() <= 8) {
            guaranteeN2Checkbox.setVisibility(View.GONE);
            guaranteeN3Checkbox.setVisibility(View.GONE);
        }

        gridCostTextview = root.findViewById(R.id.fragment_reduction_grid_cost_value_textview);
        numberOfFlashcodesTextview = root.findViewById(R.id.fragment_reduction_number_of_flashcodes_value_textview);
        guaranteeNCoverageTextView = root.findViewById(R.id.fragment_reduction_n_guarantee_cover_value_textview);

        calculateNumberOfGridsButton = root.findViewById(R.id.fragment_reduction_calculate_number_of_reduced_grids_button);

        if (StudioSingleton.getInstance().getCurrentGame() != null) {
            // A negative price keeps the screen editable even for an expired game. Without a
            // current game the default true is kept.
            mIsEditable = StudioSingleton.getInstance().getCurrentGame().getPrice() < 0 || !StudioSingleton.getInstance().getCurrentGame().isExpired();
        }

        // Alerte si grilles expirées - écran en lecture seule
        LinearLayoutCompat linearLayoutCompat = root.findViewById(R.id.fragment_reduction_expired_game_alert_linear_layout);
        linearLayoutCompat.setVisibility(mIsEditable ? View.GONE : View.VISIBLE);

        // Every selection control follows mIsEditable. The number field is enabled later by
        // checkNumberOfWishedGrids.
        guaranteeNCheckbox.setEnabled(mIsEditable);
        guaranteeNCheckbox.setBold(true);
        guaranteeN1Checkbox.setEnabled(mIsEditable);
        guaranteeN1Checkbox.setBold(true);
        guaranteeN2Checkbox.setEnabled(mIsEditable);
        guaranteeN2Checkbox.setBold(true);
        guaranteeN3Checkbox.setEnabled(mIsEditable);
        guaranteeN3Checkbox.setBold(true);
        percentGaranteeConstraintLayout.setEnabled(mIsEditable);
        nbDesiredGridsConstraintLayout.setEnabled(mIsEditable);
        stepper.setEnabled(mIsEditable);

        // Each checkbox passes its own wrong-answer count, 0 to 3, to setGuarantee.
        guaranteeNCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocusAndHidekeyboard();
                setGuarantee(0);
            }
        });

        guaranteeN1Checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocusAndHidekeyboard();
                setGuarantee(1);
            }
        });

        guaranteeN2Checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocusAndHidekeyboard();
                setGuarantee(2);
            }
        });

        guaranteeN3Checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocusAndHidekeyboard();
                setGuarantee(3);
            }
        });

        percentGaranteeConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocusAndHidekeyboard();
                setIsPercentageGuarantee();
            }
        });

        nbDesiredGridsConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocusAndHidekeyboard();
                setIsNumberOfWishedGrids();
            }
        });

        wishedGridsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Validation runs when focus leaves the field. A value of 0 or less, or one that
                // does not parse, is replaced by "1" in both the field and the engine, so "0" or
                // "" becomes 1.
                if (!hasFocus) {
                    String nbGridsString = String.valueOf(wishedGridsEditText.getText());
                    try {
                        int numberOfGridsToAggregate = Integer.parseInt(nbGridsString);
                        if (numberOfGridsToAggregate <= 0) {
                            wishedGridsEditText.setText("1");
                            setNumberOfWishedGrids("1");
                        }
                    } catch (NumberFormatException nfe) {
                        LogsHelper.logException(nfe);
                        wishedGridsEditText.setText("1");
                        setNumberOfWishedGrids("1");
                    }
                    // Posting delays hiding the keyboard until the focus change has been handled
                    // on the main thread.
                    new Handler().post(() -> {
                        hideKeyboard();
                    });
                }
            }
        });

        wishedGridsEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done action clears focus, which triggers the validation in the focus
                // listener above.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    wishedGridsEditText.clearFocus();
                    return true;
                }
                return false;
            }
        });

        // This button is enabled only when a current game exists, which the calls below depend on.
        calculateNumberOfGridsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClickCalculer();
                // Clear the previous uuid and flashcodes of the current game
                StudioSingleton.getInstance().getCurrentGame().setUuid(null);
                // The game's uuid, displayed flashcodes and flashcodes are cleared before the
                // percentage check, so they are gone even if the user then cancels the warning.
                StudioSingleton.getInstance().getCurrentGame().getFlashcodeDisplayed().clear();
                StudioSingleton.getInstance().getCurrentGame().getFlashcodes().clear();
                // In percent mode a percentage below the threshold for the selected guarantee asks
                // for confirmation. With a threshold of 80 and a percentage of 70 the dialog
                // appears; OK runs the calculation and Annuler just closes it.
                if (percentGaranteeConstraintLayout.isSelected()) {
                    int objectif;
                    if (guaranteeNCheckbox.isSelected()) {
                        objectif = Config.getInstance().getAlertReductionNPercent();
                    } else if (guaranteeN1Checkbox.isSelected()) {
                        objectif = Config.getInstance().getAlertReductionN1Percent();
                    } else if (guaranteeN2Checkbox.isSelected()) {
                        objectif = Config.getInstance().getAlertReductionN2Percent();
                    } else {
                        objectif = Config.getInstance().getAlertReductionN3Percent();
                    }

                    if (StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetReductionPercentage() < objectif) {
                        if (getContext() != null) {
                            new AlertDialog.Builder(getContext()).setMessage(getContext().getString(R.string.reduction_percent_alert, objectif)).setNegativeButton("Annuler", (di, which) -> {
                                di.dismiss();
                            }).setPositiveButton("OK", (di, which) -> {
                                di.dismiss();
                                clearFocusAndHidekeyboard();
                                calculateNumberOfReducedGrids();
                            }).show();
                        }
                    } else {
                        clearFocusAndHidekeyboard();
                        calculateNumberOfReducedGrids();
                    }
                } else {
                    clearFocusAndHidekeyboard();
                    calculateNumberOfReducedGrids();
                }
            }
        });

        // The dialog button always stops the service, whether labelled cancel or validate.
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateFilter();
            }
        });

        // Any scroll hides the keyboard and removes focus, which also triggers the number field's
        // validation.
        reductionScrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                clearFocusAndHidekeyboard();
            }
        });

        return root;
    }

    /**
     * Removing focus from the number field runs its focus-loss validation before the keyboard
     * state settles.
     */
    private void clearFocusAndHidekeyboard() {
        hideKeyboard();

        if (wishedGridsEditText.hasFocus()) {
            wishedGridsEditText.clearFocus();
        }

        if (stepper != null) {
            stepper.clearFocus();
        }
    }

    /**
     * Selects exactly one checkbox for values 0 to 3, and none for any other value.
     */
    private void setCheckedGuarantee(int guarantee) {
        if (guaranteeNCheckbox != null) {
            guaranteeNCheckbox.setSelected(guarantee == 0);
        }
        if (guaranteeN1Checkbox != null) {
            guaranteeN1Checkbox.setSelected(guarantee == 1);
        }
        if (guaranteeN2Checkbox != null) {
            guaranteeN2Checkbox.setSelected(guarantee == 2);
        }
        if (guaranteeN3Checkbox != null) {
            guaranteeN3Checkbox.setSelected(guarantee == 3);
        }
    }

    /**
     * Changes only the widgets, not the engine. The number field is disabled, and the stepper is
     * enabled only when the screen is editable.
     */
    private void checkPercentGuarantee() {
        percentGaranteeConstraintLayout.setSelected(true);
        nbDesiredGridsConstraintLayout.setSelected(false);

        if (wishedGridsEditText != null) {
            wishedGridsEditText.setEnabled(false);
            wishedGridsEditText.setSelected(false);
        }

        if (stepper != null) {
            stepper.setEnabled(mIsEditable);
        }
    }

    /**
     * Mirror of checkPercentGuarantee: the number field follows mIsEditable and the stepper is
     * disabled.
     */
    private void checkNumberOfWishedGrids() {
        nbDesiredGridsConstraintLayout.setSelected(true);
        percentGaranteeConstraintLayout.setSelected(false);

        wishedGridsEditText.setEnabled(mIsEditable);
        wishedGridsEditText.setSelected(true);
        stepper.setEnabled(false);
    }

    private void setNumberOfGeneratedGrids(String number) {
        if (resultTextView != null) {
            resultTextView.setText(number);
        }
    }

    private void setDisplayedPercentageGuarantee(int value) {
        if (stepper != null) {
            stepper.setValue(value);
        }
    }

    private void setDisplayedNumberOfWishedGrids(String value) {
        if (wishedGridsEditText != null) {
            wishedGridsEditText.setText(value);
        }
    }

    private void setCalculateButtonEnabled(boolean isEnabled) {
        if (calculateNumberOfGridsButton != null) {
            calculateNumberOfGridsButton.setEnabled(isEnabled);
        }
    }

    /**
     * Tracks the display every time it is called. The dialog is built once with the configured
     * free amount in its text; both buttons cancel it, and buy also notifies the host listener.
     */
    private void displayLicenceDialog() {
        trackPasDeLicenceDisplay();

        if (noLicenseDialog == null && getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.dialog_invalid_licence_title);
            builder.setMessage(getContext().getString(R.string.dialog_invalid_licence_text, Config.getInstance().getMaxFreeGameAmount())).setCancelable(false).setPositiveButton(R.string.dialog_invalid_licence_button_buy, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    trackPasDeLicenceResponse("s_abonner");
                    noLicenseDialog.cancel();
                    if (buyLicenceButtonClickListener != null) {
                        buyLicenceButtonClickListener.onBuyLicenceClicked();
                    }
                }
            }).setNegativeButton(R.string.dialog_invalid_licence_button_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    trackPasDeLicenceResponse("ok");
                    noLicenseDialog.cancel();
                }
            });
            noLicenseDialog = builder.create();
        }

        noLicenseDialog.show();
    }

    /**
     * A negative cost shows the placeholder; otherwise it is formatted as currency with 0 as the
     * second argument.
     */
    private void setGridCost(int cost) {
        if (gridCostTextview == null) return;

        if (cost < 0) {
            gridCostTextview.setText(getResources().getString(R.string.fragment_reduction_reduced_number_grids_default_value));
        } else {
            gridCostTextview.setText(StringHelper.getCurrencyFormat(cost, 0));
        }

        // display amount warning according to the cost of the grid
        if (StudioSingleton.getInstance().getCurrentGame() != null && StudioSingleton.getInstance().getCurrentGame().getBetAmountWarning() > 0) {
            // The warning is never shown for an expired game, nor when the game's warning amount
            // is zero or less. Otherwise it appears when the cost exceeds that amount.
            if (!GameHelper.IsCurrentGameExpired()) {
                // With a warning amount of 50, a cost of 60 shows the banner titled with 60, while
                // a cost of exactly 50 hides it.
                if (cost > StudioSingleton.getInstance().getCurrentGame().getBetAmountWarning()) {
                    betAmountWarningConstraintLayout.setVisibility(View.VISIBLE);
                    if (getContext() != null) {
                        betAmountWarningTitleTextView.setText(getContext().getString(R.string.bet_amount_warning_title, cost));
                    }
                } else {
                    betAmountWarningConstraintLayout.setVisibility(View.GONE);
                }
            } else {
                // case expired game, do not show the message.
                betAmountWarningConstraintLayout.setVisibility(View.GONE);
            }
        } else {
            betAmountWarningConstraintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A negative count shows the placeholder, so -1 from updateNumberOfGeneratedGrids means no
     * result yet.
     */
    private void setNumberOfFlashcodes(int numberOfFlashcodes) {
        if (numberOfFlashcodesTextview == null) {
            return;
        }

        if (numberOfFlashcodes < 0) {
            numberOfFlashcodesTextview.setText(getResources().getString(R.string.fragment_reduction_reduced_number_grids_default_value));
        } else {
            numberOfFlashcodesTextview.setText(StringHelper.getFormattedNumber(numberOfFlashcodes));
        }
    }

    /*** STUDIO MANAGEMENT ***/
    private void setGuarantee(int guarantee) {
        // Writes to the engine only when the value differs, invalidating the result and notifying
        // the studio. The checkboxes are then always resynced from the engine, so clicking the
        // selected checkbox again keeps it selected.
        if (StudioSingleton.getInstance().studio != null) {
            if (StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetNbWrong() != guarantee) {
                StudioSingleton.getInstance().studio.GetReductorCoreEngine().SetNbWrong(guarantee);
                invalidateNumberOfReductedGrids();
                StudioSingleton.getInstance().studio.reductorCoreEngineChanged();
            }

            if (StudioSingleton.getInstance().studio != null && StudioSingleton.getInstance().studio.GetReductorCoreEngine() != null) {
                setCheckedGuarantee(StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetNbWrong());
            }
        }
    }

    /**
     * Invalidates and notifies only on a real mode change; the widgets are updated in every case.
     */
    private void setIsPercentageGuarantee() {
        if (StudioSingleton.getInstance().studio != null) {
            if (StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetReductionMode() != ReductorEngine.REDUCTION_MINIMAL_NUMBER_OF_GRID) {
                invalidateNumberOfReductedGrids();
                StudioSingleton.getInstance().studio.GetReductorCoreEngine().SetReductionMode(ReductorEngine.REDUCTION_MINIMAL_NUMBER_OF_GRID);
                StudioSingleton.getInstance().studio.reductorCoreEngineChanged();
            }
        }

        checkPercentGuarantee();
    }

    /**
     * Same pattern as setIsPercentageGuarantee, for fixed-count mode.
     */
    private void setIsNumberOfWishedGrids() {
        if (StudioSingleton.getInstance().studio != null) {
            if (StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetReductionMode() != ReductorEngine.REDUCTION_FIXED_NUMBER_OF_GRID) {
                invalidateNumberOfReductedGrids();
                StudioSingleton.getInstance().studio.GetReductorCoreEngine().SetReductionMode(ReductorEngine.REDUCTION_FIXED_NUMBER_OF_GRID);
                StudioSingleton.getInstance().studio.reductorCoreEngineChanged();
            }
        }

        checkNumberOfWishedGrids();
    }

    /**
     * Equal values are ignored, so redisplaying the stored percentage in onResume keeps the
     * result.
     */
    private void setPercentageGuarantee(int percent) {
        if (StudioSingleton.getInstance().studio == null) {
            return;
        }

        if (StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetReductionPercentage() != percent) {
            invalidateNumberOfReductedGrids();
            StudioSingleton.getInstance().studio.GetReductorCoreEngine().SetReductionPercentage(percent);
            StudioSingleton.getInstance().studio.reductorCoreEngineChanged();
        }
    }

    /**
     * Null or empty input becomes 1, and values below 1 are clamped: "0" and "-3" both store 1
     * while the field keeps its text until it loses focus.
     */
    private void setNumberOfWishedGrids(String numberString) {
        if (StudioSingleton.getInstance().studio == null) {
            return;
        }

        int number = numberString != null && !numberString.isEmpty() ? Integer.parseInt(numberString) : 1;
        number = Math.max(number, 1);
        // Only a real change invalidates the result and notifies the studio.
        if (StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetNbMaxReducedGrid() != number) {
            invalidateNumberOfReductedGrids();
            StudioSingleton.getInstance().studio.GetReductorCoreEngine().SetNbMaxReducedGrid(number);
            StudioSingleton.getInstance().studio.reductorCoreEngineChanged();
        }
    }

    /**
     * Sets the licence flag first, so that the next reduced count the observer receives can
     * trigger the licence dialog.
     */
    private void calculateNumberOfReducedGrids() {
        displayLicenceAlert = true;

        // A pronostics count of 0 means every grid was eliminated: the warning is shown and no
        // service starts. A null count does not block the run.
        if (model != null && model.getPronosticsNumberOfGeneratedGrids() != null && model.getPronosticsNumberOfGeneratedGrids().getValue() != null && model.getPronosticsNumberOfGeneratedGrids().getValue() == 0) {
            getAllGridsEliminatedDialog().show();
            return;
        }

        setCalculateButtonEnabled(false);
        // The studio is notified before the service starts, so it sees the current engine
        // settings.
        StudioSingleton.getInstance().studio.reductorCoreEngineChanged();

        // Affichage cadre chargement
        showAlertDialog(true);
        setAlertDialogTitle("Reduction en cours");
        setAlertDialogSubtitle("Merci de patienter");
        setAlertDialogNumber(0);
        setAlertDialogPercent(0);

        // Back is forwarded to the activity, and every key is reported as consumed, so the dialog
        // cannot be dismissed by keys.
        waitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }

                return true; // Consumed
            }
        });

        // tracking
        GridInfo info = StudioSingleton.getInstance().studio.GetGridInfo();
        // The analytics event "grid_reduction" records the grid and its single, double and treble
        // counts with the engine settings; the reduction service is started right after it.
        MultipleLotoFootGrid multipleLotoFootGrid = StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid();
        Bundle bundle = new Bundle();
        bundle.putString("grid_name", info.GetName());
        bundle.putString("grid_type", info.GetType());
        bundle.putInt("number_of_single", multipleLotoFootGrid.GetNbSingle());
        bundle.putInt("number_of_double", multipleLotoFootGrid.GetNbDouble());
        bundle.putInt("number_of_treble", multipleLotoFootGrid.GetNbTreble());
        bundle.putInt("number_of_wrong", StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetNbWrong());
        bundle.putInt("number_of_max_reduced_grids", StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetNbMaxReducedGrid());
        bundle.putInt("reduction_percentage", StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetReductionPercentage());
        Pronofoot1N2.logFirebaseEvent("grid_reduction", bundle);


        // Start Service
        ServicesHelper.launchReductionGridService(getContext());
    }

    /**
     * Stops the reduction service; the dialog button calls it at every step.
     */
    private void validateFilter() {
        ServicesHelper.stopReductionService(getContext());
    }

    /*** STUDIO MANAGEMENT ***/
    private void setUseMultipleGrids() {
        // Does nothing without a studio. The setting is static on LotoFootStudio, so it applies
        // beyond this screen.
        if (StudioSingleton.getInstance().studio == null) {
            return;
        }

        if (LotoFootStudio.GetUseMultipleReducedGrids() != 0) {
            LotoFootStudio.SetUseMultipleReducedGrids(0);
        }
    }

    /**
     * onResume passes the engine's own current value here, so the comparison finds them equal in
     * that call.
     */
    private void setNumberMaxReducedGrids(int maxReducedGrids) {
        if (StudioSingleton.getInstance().studio.GetReductorCoreEngine().GetNbMaxReducedGrid() != maxReducedGrids) {
            StudioSingleton.getInstance().studio.GetReductorCoreEngine().SetNbMaxReducedGrid(maxReducedGrids);
            StudioSingleton.getInstance().studio.reductorCoreEngineChanged();
        }
    }

    /**
     * -1 in the view model marks "no result". The reduced observer then hides the results and
     * shows placeholders, and the button is also enabled here directly.
     */
    private void invalidateNumberOfReductedGrids() {
        model.setReductionNumberOfGeneratedGrids(-1);
        setCalculateButtonEnabled(true);
    }

    /**
     * Saves the current game with the true flag when both the game and a context exist.
     */
    private void saveGridOnDisk() {
        if (StudioSingleton.getInstance().getCurrentGame() != null && getContext() != null) {
            GamesLocalDatasource.getInstance().saveGame(StudioSingleton.getInstance().getCurrentGame(), getContext(), true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (context instanceof OnBuyLicenceButtonClickListener) {
            // The listener is used only by the buy button of the licence dialog and is cleared in
            // onDetach.
            buyLicenceButtonClickListener = (OnBuyLicenceButtonClickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnBuyLicenceButtonClickListener");
        }
    }

    @Override
    public void onDetach() {
        // The cached dialogs are dismissed but kept, so a later attach reuses them.
        buyLicenceButtonClickListener = null;

        if (noLicenseDialog != null) {
            noLicenseDialog.dismiss();
        }

        if (allGridsEliminatedWarning != null) {
            allGridsEliminatedWarning.dismiss();
        }

        super.onDetach();
    }
}
