/*
 * Builds a data-tracking settings screen with three switches and a consents button. The ad switch
 * is filled in later: a background task reads the device's limit-ad-tracking flag, and the switch
 * shows the inverse of it once the result is back. The Firebase and optimised-ad switches read
 * from and write to mPreferences, which must be set before onCreateView runs, or those two
 * switches get no state and no listeners. The button hands off to the host activity.
 */
package com.qualaza.login.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualaza.bannerlibrary.R;
import com.qualaza.login.iLoginPreferences;
import com.qualaza.login.iUpdateConsentsListener;

public abstract class DataAccountFragmentAbstract extends Fragment {

    /**
     * Assigned only in onCreateView, so it stays null until the view has been inflated.
     */
    protected LinearLayoutCompat trackingLinearLayout;

    /**
     * Read only while the view is built; when it is null, the Firebase and optimised switches keep
     * their layout defaults and do nothing.
     */
    protected iLoginPreferences mPreferences;

    protected AppCompatButton updateConsentsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_data_account, container, false);

        trackingLinearLayout = root.findViewById(R.id.data_account_tracking_linear_layout);

        SwitchCompat adSwitch = root.findViewById(R.id.data_account_tracking_switch);

        // The advertising-id lookup runs on a background thread, and onPostExecute runs on the
        // main thread, where the switch can be changed.
        new AsyncTask<Void, Void, Boolean>(){
            protected Boolean doInBackground(Void... voids) {
                boolean isLimitAdTrackingEnabled = false;
                // Any exception from the lookup leaves the flag false, so the switch ends up
                // checked.
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getActivity());
                    isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();

                } catch (Exception e) {
                }
                return isLimitAdTrackingEnabled;
            }

            protected void onPostExecute(Boolean result) {
                // The switch means tracking is allowed, so a true limit flag shows as unchecked.
                if (result) {
                    adSwitch.setChecked(false);
                } else {
                    adSwitch.setChecked(true);
                }

            }
        }.execute();

        SwitchCompat firebaseSwitch = root.findViewById(R.id.data_account_firebase_switch);
        if (mPreferences != null) {
            firebaseSwitch.setChecked(mPreferences.isFirebaseEnabled());

            // The listener is added after setChecked, so the first value is not written back to
            // the preferences.
            firebaseSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
                mPreferences.setFirebaseEnabled(b);
                if (getActivity() != null) {
                    // The preference is saved even when the fragment is detached; only the
                    // analytics call needs an activity.
                    FirebaseAnalytics.getInstance(getActivity()).setAnalyticsCollectionEnabled(b);
                }
            });
        }

        SwitchCompat optimisedSwitch = root.findViewById(R.id.data_account_optimized_ad_switch);
        if (mPreferences != null) {
            optimisedSwitch.setChecked(mPreferences.isOptimizedAdEnabled());

            optimisedSwitch.setOnCheckedChangeListener((compoundButton, b) -> mPreferences.setOptimizedAdEnabled(b));
        }

        updateConsentsButton = root.findViewById(R.id.data_account_update_consents_button);
        // The activity is cast when the button is clicked, so the host must implement
        // iUpdateConsentsListener.
        updateConsentsButton.setOnClickListener(view -> ((iUpdateConsentsListener) getActivity()).updateConsents());

        return root;
    }
}
