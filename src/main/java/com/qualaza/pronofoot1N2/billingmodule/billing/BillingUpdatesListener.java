/*
 * BillingManager sends these callbacks to its optional listener: setup finished or failed,
 * verified purchases after an OK update, user cancellation, and any other error code.
 */
package com.qualaza.pronofoot1N2.billingmodule.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface BillingUpdatesListener {

    void onBillingClientSetupFinished();

    void onBillingClientSetupFailed();

    void onPurchasesUpdated(List<Purchase> purchases);

    void onPurchaseCancelledByUser();

    void onPurchaseFailed(int errorCode);
}
