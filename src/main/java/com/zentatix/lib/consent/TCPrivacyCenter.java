package com.zentatix.lib.consent;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.zentatix.lib.consent.models.json.iab.TCCategory;
import com.zentatix.lib.consent.models.json.privacy.PrivacyJson;
import com.zentatix.lib.consent.models.ui.TCConsentElement;
import com.zentatix.lib.core.TCEventManager;
import com.zentatix.lib.core.TCLogger;

/**
 * Consent screen host. In IAB mode a start screen is chosen from the intent extras. Otherwise it
 * starts on purposes, or on vendors when asked and custom vendors exist.
 */
public class TCPrivacyCenter extends AppCompatActivity {

    Context appContext;
    PrivacyJson privacyJSON;

    static final int kTCSAVE_BUTTON_ID = 1918237421;


    private TCConsent mTCConsent;
    private TCPrivacyUIManager uiManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTCConsent = TCConsent.getInstance();
        // Created on every onCreate, so the fragments cached on it only live as long as this
        // activity instance.
        uiManager = new TCPrivacyUIManager(getApplicationContext());

        setContentView(R.layout.tc_pc_privacy_center_layout);

        setMarginForEdgeToEdgeScreens();

        // The banner view is counted before the privacy JSON is checked, so it is counted even
        // when nothing can be shown.
        mTCConsent.statViewBanner();

        //Pop the right fragment depending on whether IAB is enabled
        if (uiManager.getPrivacyJson() == null) {
            //Failure
            TCLogger.getInstance().logMessage("Error : Please make sure you correctly initialized the TCConsent module with a valid privacy.json file", Log.ERROR);
        } else {
            // With a null privacy JSON neither branch runs. Only an error is logged and the
            // container stays empty.
            if (mTCConsent.enableIAB) {
                popChosenPrivacyFragment();
            } else {
                //no IAB
                initAndPopNonIabPrivacyFragment();
            }
        }

    }

    /**
     * Set margins for PCM view on Android 15 and above (edge-to-edge screens)
     */
    private void setMarginForEdgeToEdgeScreens() {
        // On API 35 and above the container gets top and bottom margins equal to the action bar
        // height. For example, 56dp at density 3 gives 168px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            //we apply margins
            TypedValue tv = new TypedValue();
            // Stays 0 when the theme does not resolve actionBarSize, leaving no margins.
            int actionBarHeight = 0;
            if (getApplicationContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getApplicationContext().getResources().getDisplayMetrics());
            }

            FrameLayout container = findViewById(R.id.fragment_container);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            params.bottomMargin = actionBarHeight;
            params.topMargin = actionBarHeight;
            container.setLayoutParams(params);
        }
    }


    private void initAndPopNonIabPrivacyFragment() {

        appContext = getApplicationContext();
        getSaveAndJSONs();

        if(this.privacyJSON == null){
            TCLogger.getInstance().logMessage("Error loading PCM configuration", Log.ERROR);
            return;
        }
        //We check our bundle to check which starting screen needs to be done
        Bundle kTCPC_BUNDLE = getIntent().getExtras();

        // Counted before the start screen is chosen, on every non-IAB path that has a privacy
        // JSON.
        mTCConsent.statViewPrivacyCenter();

        //if we need to start in Vendor view we check if there are custom vendors
        if (kTCPC_BUNDLE != null && kTCPC_BUNDLE.getString("kTCPC_START_SCREEN") != null) {
            // The vendor screen needs both the exact start value and non-null custom vendors. Any
            // other value falls back to purposes.
            if (kTCPC_BUNDLE.getString("kTCPC_START_SCREEN").equals("startWithVendorScreen") && privacyJSON.getCustomVendors() != null) {
                popVendorsFragment();
            } else {
                popPurposesFragment();
            }
        } else {
            popPurposesFragment();
        }
    }

    private void popChosenPrivacyFragment() {

        //We check our bundle to check which starting screen needs to be done
        Bundle kTCPC_BUNDLE = getIntent().getExtras();

        //without a start screen we show the home popup
        if (kTCPC_BUNDLE == null || kTCPC_BUNDLE.getString("kTCPC_START_SCREEN") == null) {

            // A fresh popup is stored on uiManager. Back navigation from the list screens depends
            // on it being non-null.
            uiManager.mHomeFragment = new TCPopUpFragment();
            // No privacy center view is counted on this path, only the banner view from onCreate.
            popHomeFragment(false);
        } else {

            //We get the start screen
            String startingFragment = kTCPC_BUNDLE.getString("kTCPC_START_SCREEN");
            // Counted for any start value, including unknown ones that show nothing.
            mTCConsent.statViewPrivacyCenter();
            //else we redirect ourselves as needed
            switch (startingFragment) {
                case "startWithVendorScreen":
                    popVendorsFragment();
                    break;

                case "startWithPurposeScreen":
                    popPurposesFragment();
                    break;

                // An unknown start screen adds no fragment, so the container stays empty.
                default:
                    break;
            }
        }
    }

    /**
     * When the back button is pressed we need to act depending on the current fragment and visibility state
     */
    @Override
    public void onBackPressed() {
        //We check if the back button has been deactivated
        if (TCConsent.getInstance().deactivateBackButton) {
            // Back is swallowed entirely while deactivateBackButton is set.
            return;
        }
        //if we have IAB enabled
        if (mTCConsent.enableIAB) {
            onIabBackPressed();

            //else we use the default behaviour
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches uiManager from configuration callbacks before the activity goes away.
        TCEventManager.getInstance().unregisterConfigurationListener(uiManager);
        super.onDestroy();
    }

    private void onIabBackPressed() {
        // From the purposes or vendors list, back returns to the home popup when one exists.
        // Otherwise the default back behaviour runs.
        if (getManagePurposesFragment().isVisible() || getManageVendorsFragment().isVisible()) {
            //if the intro fragment is not null that is we are using a popup it's the way to go
            if ( uiManager.mHomeFragment != null) {
                // Uses the reversed slide so the popup appears to come back from the left.
                popHomeFragment(true);
                return;
            }
        }

        super.onBackPressed();
    }

    public void popVendorsFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        TCVendorsFragment managePartnerFragment = getManageVendorsFragment();
        // The filter is cleared before the isAdded check, so an already shown vendor list is also
        // reset to unfiltered.
        managePartnerFragment.setFilterCategory(null);

        if (managePartnerFragment.isAdded()) return;

        // Counted only when the vendor list is actually placed.
        mTCConsent.statShowVendorScreen();
        // The slide animation is used only when leaving a visible home popup.
        if (uiManager.mHomeFragment != null && uiManager.mHomeFragment.isVisible()) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(
                            R.anim.enter_from_right,
                            R.anim.exit_to_left,
                            R.anim.enter_from_left,
                            R.anim.exit_to_right)
                    .replace(R.id.fragment_container, managePartnerFragment).commit();
        } else {
            fragmentManager.beginTransaction().replace(R.id.fragment_container, managePartnerFragment).commit();
        }

    }

    /**
     * Method we want to filter on which particular category & subcategories we are on
     *
     * @param category
     */
    public void popRelatedVendorFragmentTo(TCCategory category) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        TCVendorsFragment managePartnerFragment = getManageVendorsFragment();
        // Applied even when the fragment is already added, which refilters the list currently on
        // screen.
        managePartnerFragment.setFilterCategory(category);

        if (managePartnerFragment.isAdded()) return;

        mTCConsent.statShowVendorScreen();
        if ( uiManager.mHomeFragment != null && uiManager.mHomeFragment.isVisible()) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(
                            R.anim.enter_from_right,
                            R.anim.exit_to_left,
                            R.anim.enter_from_left,
                            R.anim.exit_to_right)
                    .replace(R.id.fragment_container, managePartnerFragment).commit();
        } else {
            fragmentManager.beginTransaction().replace(R.id.fragment_container, managePartnerFragment).commit();
        }
    }

    public void popPurposesFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        TCPurposesFragment managePurposesFragment = getManagePurposesFragment();

        // No stat is recorded when the purposes list is shown.
        if (managePurposesFragment.isAdded()) return;

        if (uiManager.mHomeFragment != null && uiManager.mHomeFragment.isVisible()) {
            //We add an animation
            fragmentManager.beginTransaction()
                    .setCustomAnimations(
                            R.anim.enter_from_right,
                            R.anim.exit_to_left,
                            R.anim.enter_from_left,
                            R.anim.exit_to_right)
                    .replace(R.id.fragment_container, managePurposesFragment).commit();
        } else {
            fragmentManager.beginTransaction().replace(R.id.fragment_container, managePurposesFragment).commit();
        }
    }

    private void popHomeFragment(boolean setAnimation) {
        if (setAnimation) {
            // The enter and exit animations are mirrored relative to the forward transitions. The
            // caller must ensure mHomeFragment is non-null.
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.anim.enter_from_left,
                            R.anim.exit_to_right,
                            R.anim.enter_from_right,
                            R.anim.exit_to_left)
                    .replace(R.id.fragment_container, uiManager.mHomeFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, uiManager.mHomeFragment).commit();
        }
    }

    /**
     * Pops the TCPurposesDetailsFragment with the details for the particular TCPurpose
     *
     * @param consentItem : the item of the particular purpose
     */
    public void popPurposeDetailsFragment(TCConsentElement consentItem) {
        // A new fragment is built for every call.
        TCPurposesDetailsFragment purposesDetailsFragment = generatePurposeDetailsFragment(consentItem);

        if (purposesDetailsFragment.isAdded()) return;

        // This is the only transaction pushed to the back stack, so back from details returns to
        // the previous list.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right)
                .replace(R.id.fragment_container, purposesDetailsFragment).addToBackStack(null).commit();
    }

    /**
     * Method to get the purposes fragment
     *
     * @return A valid TCPurposesFragment
     */
    private TCPurposesFragment getManagePurposesFragment() {
        // Lazily created and reused, so filter and scroll state persist across navigation within
        // this activity.
        if (uiManager.mManagePurposesFragment == null) {
            uiManager.mManagePurposesFragment = new TCPurposesFragment();
        }
        return uiManager.mManagePurposesFragment;
    }

    /**
     * Method to get the vendorfragment
     *
     * @return A valid TCVendorsFragment
     */
    TCVendorsFragment getManageVendorsFragment() {
        if (uiManager.mManageVendorsFragment == null) {
            uiManager.mManageVendorsFragment = new TCVendorsFragment();
        }
        return uiManager.mManageVendorsFragment;
    }

    /**
     * Method to establish our TCPurposesDetailsFragment
     *
     * @param consentItem : TCConsentElement with the details we want
     * @return Generated TCPurposesDetailsFragment
     */
    private TCPurposesDetailsFragment generatePurposeDetailsFragment(TCConsentElement consentItem) {
        TCPurposesDetailsFragment purposesDetailsFragment = new TCPurposesDetailsFragment();
        purposesDetailsFragment.setConsentItem(consentItem);
        return purposesDetailsFragment;
    }

    /**
     * Copies uiManager's privacy JSON into the field. It may be null, which callers must check.
     */
    void getSaveAndJSONs() {
        //We retrieve our init data
        this.privacyJSON = uiManager.getPrivacyJson();
    }

    public TCPrivacyUIManager getUiManager(){
        return this.uiManager;
    }
}
