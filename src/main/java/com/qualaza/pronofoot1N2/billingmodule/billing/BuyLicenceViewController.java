/*
 * Bridges billing callbacks to the purchase screen. The inner listener is handed to the billing
 * manager and records which of the two subscription SKUs the latest purchase list contains. It
 * also forwards setup, refresh and error events to the fragment. The two flags are the state the
 * fragment reads back through its provider methods, and they stay false until the first purchases
 * update arrives.
 */
package com.qualaza.pronofoot1N2.billingmodule.billing;

import com.android.billingclient.api.Purchase;
import com.qualaza.pronofoot1N2.billingmodule.skulist.AcquireFragment;

import java.util.List;

/**
 * Receives the updates of the {@link BillingManager} and keeps the subscription state for the {@link AcquireFragment}.
 */
public class BuyLicenceViewController {

    private final UpdateListener mUpdateListener;
    private boolean mYearlySubscribed;
    private boolean mMonthlySubscribed;
    private final AcquireFragment mFragment;

    public BuyLicenceViewController(AcquireFragment fragment) {
        mFragment = fragment;
        mUpdateListener =  new UpdateListener();
    }

    public UpdateListener getUpdateListener() {
        return mUpdateListener;
    }

    public boolean isMonthlySubscribed() {
        return mMonthlySubscribed;
    }

    public boolean isYearlySubscribed() {
        return mYearlySubscribed;
    }

    public class UpdateListener implements BillingUpdatesListener {

        /**
         * The constructor is private, so the only instance is the one the outer controller creates
         * and exposes through getUpdateListener.
         */
        private UpdateListener() {
        }

        @Override
        public void onBillingClientSetupFinished() {
            mFragment.onBillingManagerSetupFinished();
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            // Both flags are cleared first, so a subscription missing from the new list stops
            // counting, and an empty list leaves both false. For example, a single purchase whose
            // SKUs contain only "yearly_subscription" gives monthly false and yearly true.
            mYearlySubscribed = false;
            mMonthlySubscribed = false;
            for (Purchase purchase : purchases) {
                if (purchase.getSkus().contains("monthly_subscription")) {
                    mMonthlySubscribed = true;
                }

                if (purchase.getSkus().contains("yearly_subscription")) {
                    mYearlySubscribed = true;
                }
            }

            // The UI is refreshed only after both flags are final, so the fragment never reads a
            // half-updated state.
            mFragment.refreshUI();
        }

        @Override
        public void onBillingClientSetupFailed() {
            mFragment.displayAnErrorIfNeeded();
        }

        @Override
        public void onPurchaseCancelledByUser() {
            mFragment.displayAnErrorIfNeeded();
        }

        @Override
        public void onPurchaseFailed(int billingResponseCode) {
            mFragment.displayAnErrorIfNeeded();
        }
    }


}
