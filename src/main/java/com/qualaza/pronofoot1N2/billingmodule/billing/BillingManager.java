/*
 * Wraps a Google Play BillingClient to connect, query the user's subscriptions, launch purchase or
 * upgrade flows and process each purchase result. Requests go through executeServiceRequest, which
 * runs them at once when connected or otherwise opens a connection and runs them after setup
 * succeeds. Results from a purchase flow and from queryPurchases both reach onPurchasesUpdated. It
 * clears mPurchases, checks each purchase in handlePurchase and then notifies the optional
 * BillingUpdatesListener. handlePurchase verifies the signature, acknowledges, stores preferences,
 * logs the Adjust conversion, reports to the server and sets CurrentUser state. One constructor
 * takes a bare Context; the other takes an AcquireFragment, which is needed to launch flows.
 */
package com.qualaza.pronofoot1N2.billingmodule.billing;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.qualaza.pronofoot1N2.Pronofoot1N2;
import com.qualaza.pronofoot1N2.billingmodule.skulist.AcquireFragment;
import com.qualaza.pronofoot1N2.http.HttpApi;
import com.qualaza.pronofoot1N2.utils.LogsHelper;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.qualaza.user.CurrentUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The entity responsible for communication between the different billing stages.
 * Actually used in {@link AcquireFragment} but could be abstracted to be used in
 * the whole application and provide a standard way to Acquire any Google Play products.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Initial value of mBillingClientResponseCode until the first setup or purchase result
     * arrives.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    private final AcquireFragment mFragment;
    private final BillingClient mBillingClient;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private Context mContext;
    /**
     * Set true when setup succeeds and false on disconnection; executeServiceRequest checks it to
     * decide whether to reconnect first.
     */
    private boolean mIsServiceConnected;
    /**
     * Holds the purchases accepted by handlePurchase since the last onPurchasesUpdated, which
     * clears it at the start of each update.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    /**
     * A reference to PronoFoot 1N2 context for the classical BillingManager class.
     */
    public BillingManager(Context context) {
        // With no fragment and no listener, this instance cannot launch purchase flows and sends
        // no callbacks.
        mFragment = null;
        mBillingUpdatesListener = null;
        mContext = context;
        // Pending purchases are enabled, so query results can include PENDING purchases;
        // handlePurchase acts only on PURCHASED ones.
        if (mContext != null)
            mBillingClient = BillingClient.newBuilder(mContext).setListener(this).enablePendingPurchases().build();
        else
            mBillingClient = null;
    }

    /**
     * Instantiating a new BillingManager from {@link AcquireFragment}.
     */
    public BillingManager(AcquireFragment fragment, final BillingUpdatesListener updatesListener) {
        mFragment = fragment;
        mBillingUpdatesListener = updatesListener;
        // The client is built from the fragment's activity, and stays null if the fragment is null
        // or not attached.
        if (fragment != null && fragment.getActivity() != null)
            mBillingClient = BillingClient.newBuilder(fragment.getActivity()).setListener(this).enablePendingPurchases().build();
        else
            mBillingClient = null;
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Runs once connected. The flow is launched only if the client, the fragment and its activity
     * all exist; otherwise nothing happens.
     */
    public void initiatePurchaseFlow(final SkuDetails skuDetails) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                final BillingFlowParams billingParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                if (mBillingClient != null && mFragment != null && mFragment.getActivity() != null)
                    mBillingClient.launchBillingFlow(mFragment.getActivity(), billingParams);
            }
        });
    }

    /**
     * Upgrade or downgrade flow. The old purchase token is read from CurrentUser's current
     * subscription, which must be a Purchase for the cast to succeed, and currentSubscription must
     * have at least one entry.
     */
    public void initiatePurchaseFlow(final SkuDetails skuDetails, final ArrayList<String> currentSubscription, final String accountId) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                String currentSku = currentSubscription.get(0);

                BillingFlowParams.SubscriptionUpdateParams updateParams =
                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldPurchaseToken(((Purchase)CurrentUser.getInstance().getCurrentSubscription()).getPurchaseToken())
                                .build();
                BillingFlowParams.Builder billingFlowParamsBuilder =
                        BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .setSubscriptionUpdateParams(updateParams);
                if (mBillingClient != null && mFragment != null && mFragment.getActivity() != null)
                    mBillingClient.launchBillingFlow(mFragment.getActivity(), billingFlowParamsBuilder.build());
            }
        });
    }

    /**
     * Parses the JSON into SkuDetails and starts a plain purchase flow; malformed JSON is logged
     * and no flow starts.
     */
    public void initiatePurchaseFlow(final String skuDetailsJson, final String oldSkuPurchaseToken) {
        try {
            final SkuDetails skuDetails = new SkuDetails(skuDetailsJson);
            initiatePurchaseFlow(skuDetails);
        } catch (JSONException e) {
            LogsHelper.logException(e);
        }
    }

    /**
     * Query for SKU details asynchronously.
     */
    public void querySkuDetailsAsync(
            final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        // Once connected, queries details for the given ids and type and forwards the response
        // code and list unchanged to the caller's listener.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

                // specify a list of products for which you want product details
                params.setSkusList(skuList).setType(itemType);

                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList) {
                                // Process the result.
                                listener.onSkuDetailsResponse(responseCode, skuDetailsList);
                            }
                        }
                );

            }
        });
    }

    /**
     * Connects, and on success tells the listener that setup finished and then queries current
     * subscriptions; on failure only onBillingClientSetupFailed is sent.
     */
    public void start() {
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                if (mBillingUpdatesListener != null)
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                queryPurchases();
            }
        });
    }

    private boolean areSubscriptionsSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(
                BillingClient.FeatureType.SUBSCRIPTIONS);
        // Subscriptions count as supported only when the feature check answers OK.
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * A request made while disconnected runs after a successful reconnect and is dropped if setup
     * fails.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Uses the Context from the first constructor, otherwise the fragment's activity. When
        // neither is available, preference storage and the server report are skipped.
        Context context = (mContext != null) ? mContext : mFragment.getActivity();

        // A bad signature revokes the licence and the current subscription and blanks the stored
        // payment fields, with -1 as the time. Such a purchase is not added to mPurchases.
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            CurrentUser.getInstance().setGoogleLicenceValid(false);
            CurrentUser.getInstance().setCurrentSubscription(null);
            // Invalid purchase: clear the stored payment information
            if (context != null) {
                PreferencesManager preferencesManager = new PreferencesManager(context);
                preferencesManager.setPaymentOrderId("");
                preferencesManager.setPaymentOriginalJson("");
                preferencesManager.setPaymentPurchaseSku("");
                preferencesManager.setPaymentPurchaseTime(-1L);
            }
            return;
        }
        // else ok !

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Unacknowledged purchases are acknowledged here, and the result is only logged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    Log.d("Purchase", "Purchase acknowledged");
                });
            }
            if (context != null) {
                PreferencesManager preferencesManager = new PreferencesManager(context);
                preferencesManager.setPaymentOrderId(purchase.getOrderId());
                preferencesManager.setPaymentOriginalJson(purchase.getOriginalJson());
                preferencesManager.setPaymentPurchaseSku(purchase.getSkus().get(0));
                preferencesManager.setPaymentPurchaseTime(purchase.getPurchaseTime());
                // The Adjust conversion fires once per order id. If the stored last order is A and
                // this purchase is A, nothing is sent; for order B, B is stored and the matching
                // monthly or yearly event is logged. Other products log no event.
                if (purchase.getOrderId() != null) {
                    String lastOrder = preferencesManager.getAdjustLastPaymentOrder();
                    if (lastOrder == null ||
                            !purchase.getOrderId().equals(lastOrder)) {
                        preferencesManager.setAdjustPaymentLastOrder(purchase.getOrderId());
                        // Log event conversion to Adjust
                        String sku = purchase.getProducts().get(0);
                        if (BillingConstants.SKU_MONTHLY_SUBSCRIPTION.equals(sku)) {
                            Pronofoot1N2.LogAdjustEvent("YOUR_MONTHLY_EVENT_TOKEN"); // Monthly sub.
                        } else if (BillingConstants.SKU_YEARLY_SUBSCRIPTION.equals(sku)) {
                            Pronofoot1N2.LogAdjustEvent("YOUR_YEARLY_EVENT_TOKEN"); // Yearly sub.
                        }
                    }
                }
            }

            // Grant entitlement to the user and enable implementation in the app.
            CurrentUser.getInstance().setGoogleLicenceValid(true);
            // The accepted purchase becomes CurrentUser's current subscription, which the upgrade
            // flow later reads for its old token.
            CurrentUser.getInstance().setCurrentSubscription(purchase);
            // Send information to server.
            // Send token to server.
            if (context != null)
               HttpApi.sendPaymentInformations(context, purchase);

            mPurchases.add(purchase);
        }
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Stored so getBillingClientResponseCode reports the latest result.
        int responseCode = result.getResponseCode();
        mBillingClientResponseCode = responseCode;
        mPurchases.clear();

        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // An OK result with no purchases means no active subscription, so the licence is
            // marked invalid.
            if (purchases != null && purchases.size() > 0) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
            else {
               CurrentUser.getInstance().setGoogleLicenceValid(false);
            }
            // The listener receives only the purchases that passed handlePurchase.
            if (mBillingUpdatesListener != null)
                mBillingUpdatesListener.onPurchasesUpdated(mPurchases);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            if (mBillingUpdatesListener != null)
                mBillingUpdatesListener.onPurchaseCancelledByUser();
        } else {
            // Handle any other error codes.
            if (mBillingUpdatesListener != null)
                mBillingUpdatesListener.onPurchaseFailed(responseCode);
        }
    }

    private void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Where subscriptions are not supported, nothing is queried and onPurchasesUpdated
                // is not called.
                if (areSubscriptionsSupported()) {
                    QueryPurchasesParams.Builder queryBuilder =
                            com.android.billingclient.api.QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS);
                    mBillingClient.queryPurchasesAsync(queryBuilder.build(),
                            (billingResult, list) -> {
                                // Query results take the same path as purchase-flow results, so
                                // active subscriptions are checked again and reported on every
                                // start.
                                onPurchasesUpdated(billingResult, list);
                            });
                }
            }
        });
    }

    /**
     * Each call opens a new connection attempt; the runnable runs only when setup answers OK.
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                mBillingClientResponseCode = responseCode;
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                else if (mBillingUpdatesListener != null) {
                    mBillingUpdatesListener.onBillingClientSetupFailed();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is reset; the next request through executeServiceRequest opens a
                // new connection.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     * <p>Note: It's strongly recommended to perform such check on your backend since hackers can
     * replace this method with "constant true" if they decompile/rebuild your app.
     * </p>
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            // An IOException during verification counts as an invalid signature.
            return Security.verifyPurchase(BillingConstants.BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }
}
