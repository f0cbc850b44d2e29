/*
 * Non-cancellable, fully expanded bottom sheet for data preferences, reusing views whose ids come
 * from the banner library. onViewCreated hides the tracking section, the consent-update button and
 * the footer banner, then binds two switches to PreferencesManager. The Firebase switch also turns
 * Firebase Analytics collection on or off immediately, while the optimized-ad switch only stores
 * the choice. The save button just dismisses the sheet, because each switch writes its value as it
 * changes.
 */
package com.qualaza.pronofoot1N2.ui.components;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;

public class PrefsBottomSheetDialog extends BottomSheetDialogFragment {

    public PrefsBottomSheetDialog() {
        super(R.layout.prefs_bottom_sheet_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Back and outside taps cannot dismiss the sheet, so the save button is the way out.
        setCancelable(false);

        Dialog d = getDialog();
        if (d != null) {
            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            bottomSheet.setBackgroundColor(getResources().getColor(com.qualaza.bannerlibrary.R.color.translucent));

            BottomSheetBehavior<FrameLayout> sheetBehavior = BottomSheetBehavior.from(bottomSheet);
            // With collapse skipped and dragging disabled, the sheet stays at full height and
            // cannot be swiped down.
            sheetBehavior.setSkipCollapsed(true);
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            sheetBehavior.setDraggable(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These ids belong to com.qualaza.bannerlibrary.R, so prefs_bottom_sheet_dialog must
        // contain views that carry them. A missing one makes findViewById return null, and the
        // next call throws.
        LinearLayoutCompat dataLayout = view.findViewById(com.qualaza.bannerlibrary.R.id.data_account_tracking_linear_layout);
        dataLayout.setVisibility(View.GONE);

        AppCompatButton button = view.findViewById(com.qualaza.bannerlibrary.R.id.data_account_update_consents_button);
        button.setVisibility(View.GONE);

        Button prefsSaveButton = view.findViewById(R.id.prefs_save_button);
        prefsSaveButton.setOnClickListener(view1 -> PrefsBottomSheetDialog.this.dismiss());

        LinearLayout footerBannerLayout = view.findViewById(com.qualaza.bannerlibrary.R.id.footer_pub_linear_layout);
        footerBannerLayout.setVisibility(View.GONE);

        PreferencesManager preferencesManager = new PreferencesManager(getContext());
        SwitchCompat firebaseSwitch = view.findViewById(com.qualaza.bannerlibrary.R.id.data_account_firebase_switch);
        // The stored state is applied before the listener is attached, so this initial setChecked
        // triggers no write.
        firebaseSwitch.setChecked(preferencesManager.isFirebaseEnabled());
        firebaseSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferencesManager.setFirebaseEnabled(isChecked);
            // When the fragment is detached, the preference is still written and only the
            // analytics call is skipped.
            if(getActivity() != null) {
                FirebaseAnalytics.getInstance(getActivity()).setAnalyticsCollectionEnabled(isChecked);
            }
        });

        SwitchCompat optimizedAddSwitch = view.findViewById(com.qualaza.bannerlibrary.R.id.data_account_optimized_ad_switch);
        optimizedAddSwitch.setChecked(preferencesManager.isOptimizedAdEnabled());
        optimizedAddSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Stored only; no SDK is told of the change here.
            preferencesManager.setOptimizedAdEnabled(isChecked);
        });
    }
}
