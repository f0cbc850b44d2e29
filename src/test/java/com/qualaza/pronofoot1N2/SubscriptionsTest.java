/*
 * Checks the subscriptions screen reached from the drawer, the payment post, and the review
 * prompt, starting the app through the SupportScreensTest helpers. Without a shadow, the billing
 * library answers unavailable. With PlayDouble installed as a Robolectric shadow of
 * BillingClientImpl, product queries succeed and purchase flows are only recorded. The test itself
 * then hands a Purchase to the fragment's billing manager. CurrentUser is a singleton holding
 * sign-in and licence state, so the @After method resets it, while the server's request log and
 * PreferencesManager show what the app sent and stored.
 */
package com.qualaza.pronofoot1N2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.qualaza.pronofoot1N2.billingmodule.skulist.AcquireFragment;
import com.qualaza.pronofoot1N2.http.HttpApi;
import com.qualaza.pronofoot1N2.review.AppReview;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.qualaza.user.CurrentUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Subscriptions (drawer item nav_subscriptions) and the review prompt. Play's billing service is
 * not on this machine: the served billing library answers "billing unavailable". PlayDouble,
 * for the tests that name it, is a Play store that lists the products asked for and holds no
 * purchase; only a test's own call hands a purchase to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {

    /**
     * CurrentUser outlives each test. Disconnecting and clearing the Google licence flag keeps
     * state set here from changing another test's result.
     */
    @After
    public void signOut() {
        CurrentUser.getInstance().disconnect();
        CurrentUser.getInstance().setGoogleLicenceValid(false);
    }

    /**
     * Taps the drawer item, then casts the navigation host's primary fragment. The cast fails if
     * the item led to another screen.
     */
    private static AcquireFragment openSubscriptions(MainActivityNew activity) throws Exception {
        SupportScreensTest.drawer(activity, R.id.nav_subscriptions);
        return (AcquireFragment) SupportScreensTest.current(activity);
    }

    @Test
    public void withoutPlayTheScreenSaysBillingIsUnavailable() throws Exception {
        // start(true) also accepts the consent dialog, so it no longer covers the screen.
        MainActivityNew activity = SupportScreensTest.start(true).get();
        View view = openSubscriptions(activity).getView();

        TextView error = view.findViewById(R.id.error_textview);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.error_billing_unavailable), error.getText().toString());
        // Once the failure is known, the wait indicator is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.screen_wait).getVisibility());
        // nobody is signed in: the screen offers to sign in
        assertEquals(View.VISIBLE, view.findViewById(R.id.acquire_login_button).getVisibility());
    }

    @Test
    @Config(shadows = PlayDouble.class, qualifiers = "w411dp-h800dp")
    public void productsOfTheConfigAreListedAndAPurchaseSignedWithAnotherKeyIsRefused() throws Exception {
        // launched is static and shared across tests, so it is emptied before this test records
        // into it.
        PlayDouble.launched.clear();
        MainActivityNew activity = SupportScreensTest.start(true).get();
        AcquireFragment fragment = openSubscriptions(activity);
        RecyclerView list = fragment.getView().findViewById(R.id.list);
        // PlayDouble answers through the main looper, so the list fills only while waitFor drains
        // it. The two rows are the two subscriptions the config names.
        SupportScreensTest.waitFor(() -> list.getChildCount() == 2);

        // the config's subscriptions, as Play describes them, each with its buy button
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
            assertEquals(activity.getString(R.string.button_purchase),
                    ((TextView) list.getChildAt(i).findViewById(R.id.state_button)).getText().toString());
        }
        // The rows show the bare product ids, although PlayDouble's titles carry a suffix in
        // parentheses.
        assertTrue(titles.contains("monthly_subscription") && titles.contains("yearly_subscription"));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.error_textview).getVisibility());

        // not signed in: a warning first, and "continue" starts Play's purchase flow of that product
        View row = list.getChildAt(0);
        String sku = ((TextView) row.findViewById(R.id.title)).getText().toString();
        // With nobody signed in, the buy button first opens a warning dialog rather than the
        // purchase flow.
        row.findViewById(R.id.state_button).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.in_app_subscriptions_not_connected), shadowOf(warning).getTitle().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button leads to launchBillingFlow, which PlayDouble records. That happens
        // via the main looper, hence the wait.
        SupportScreensTest.waitFor(() -> !PlayDouble.launched.isEmpty());
        // Only the tapped row's product is launched, and only once.
        assertEquals(List.of(sku), PlayDouble.launched);

        // Play's answer comes from the test: a purchase signed with a key of its own, not the app's
        JSONObject json = new JSONObject().put("orderId", "GPA.0000-1111").put("packageName", activity.getPackageName())
                .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", "token-1").put("acknowledged", false).put("autoRenewing", true);
        // A fresh RSA pair made here cannot match the key the app checks purchases against. The
        // signature is well formed, yet it must be refused.
        KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key.getPrivate());
        // Signs the exact JSON string the Purchase will hold, so only the key differs from a valid
        // one.
        signer.update(json.toString().getBytes());
        Purchase purchase = new Purchase(json.toString(), Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        // Hands the purchase to the billing manager's listener with an OK result, as Play does
        // when a flow ends.
        fragment.getBillingManager().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), List.of(purchase));
        SupportScreensTest.settle();

        // A refused purchase leaves every trace untouched: no licence, no subscription, no flags,
        // no stored order id, no payment post to the server, and the button still reads purchase.
        assertFalse(CurrentUser.getInstance().isLicenceValid());
        assertNull(CurrentUser.getInstance().getCurrentSubscription());
        assertFalse(fragment.isMonthlySubscribed() || fragment.isYearlySubscribed());
        assertEquals("", new PreferencesManager(activity).getPaymentOrderId());
        assertTrue(TestPronofoot1N2.server().requests().stream().noneMatch(r -> r.contains("submit_new_payment.php")));
        assertEquals(activity.getString(R.string.button_purchase),
                ((TextView) list.getChildAt(0).findViewById(R.id.state_button)).getText().toString());
    }

    @Test
    public void aPaymentPostIsAnsweredUnpaid() throws Exception {
        Activity activity = SupportScreensTest.start(true).get();
        // a licence account of the test's own, and a purchase of the test's own: the server decides
        CurrentUser.getInstance().setLicenceUserName("demo");
        CurrentUser.getInstance().setLicenceNumber("0000");
        JSONObject json = new JSONObject().put("orderId", "GPA.0000-2222").put("productId", "monthly_subscription")
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).put("purchaseToken", "token-2");
        // The payment post is called directly here. What the server answers about this order
        // decides the outcome.
        HttpApi.sendPaymentInformations(activity, new Purchase(json.toString(), "not-checked-here"));
        PreferencesManager preferences = new PreferencesManager(activity);
        // getLastPaymentOrder stays null until the reply is handled. The empty string then marks a
        // reply that confirmed no payment.
        SupportScreensTest.waitFor(() -> preferences.getLastPaymentOrder() != null);

        // The payment goes to submit_new_payment.php as a POST.
        assertTrue(TestPronofoot1N2.server().requests().stream().anyMatch(r -> r.startsWith("POST") && r.contains("submit_new_payment.php")));
        assertEquals("", preferences.getLastPaymentOrder());
        // An unpaid answer sets no licence end date and leaves the licence invalid.
        assertNull(CurrentUser.getInstance().getLicenceEndDate());
        assertFalse(CurrentUser.getInstance().isLicenceValid());
    }

    @Test
    public void theReviewPromptWaitsThirtyDaysFromTheFirstDateAndAsksLicensedUsersOnly() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferencesManager preferences = new PreferencesManager(activity);

        // the first call only records the first date
        assertNull(preferences.getLastReviewDate());
        // AppReview.onAppLaunched takes the activity twice. With no date stored yet, it records
        // the current date.
        AppReview.onAppLaunched(activity, activity);
        Date first = preferences.getLastReviewDate();
        // The recorded date is now, allowing up to a minute of test time.
        assertTrue(System.currentTimeMillis() - first.getTime() < 60_000);

        // 31 days later, without a licence, no review is asked and the date stays
        Date longAgo = new Date(System.currentTimeMillis() - 31L * 24 * 3600 * 1000);
        preferences.setLastReviewDate(longAgo);
        AppReview.onAppLaunched(activity, activity);
        SupportScreensTest.settle();
        // The date is unchanged, showing that no review was asked.
        assertEquals(longAgo, preferences.getLastReviewDate());
        assertFalse(CurrentUser.getInstance().isLicenceValid());
    }

    /**
     * The Play store for these tests: connects, describes each product asked for (its id as title),
     * holds no purchase, and records the product of each purchase flow started. Its answers come
     * later on the main thread, as Play's do.
     */
    @Implements(className = "com.android.billingclient.api.BillingClientImpl", isInAndroidSdk = false)
    public static class PlayDouble {
        /**
         * Static, because Robolectric creates the shadow instances itself. Each launched flow
         * appends its product ids in order, and tests read the list directly.
         */
        static final List<String> launched = new ArrayList<>();
        private static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

        /**
         * Posting to the main looper defers the callback until the test idles the looper, so
         * answers arrive after the call returns, as the app expects.
         */
        private static void later(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }

        @Implementation
        public void startConnection(BillingClientStateListener listener) {
            // Setup always reports OK.
            later(() -> listener.onBillingSetupFinished(OK));
        }

        /**
         * Every feature is reported as supported.
         */
        @Implementation
        public BillingResult isFeatureSupported(String feature) {
            return OK;
        }

        @Implementation
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            // Builds one SkuDetails per requested id from JSON, using the requested type, the id
            // as name, and an empty price and description. JSON errors become
            // IllegalStateException, since the method cannot declare checked exceptions.
            List<SkuDetails> details = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                try {
                    details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType())
                            .put("title", sku + " (Prono Foot 1N2)").put("name", sku).put("description", "")
                            .put("price", "").toString()));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            later(() -> listener.onSkuDetailsResponse(OK, details));
        }

        @Implementation
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
            // No purchase is held, so the app starts with no active subscription.
            later(() -> listener.onQueryPurchasesResponse(OK, new ArrayList<>()));
        }

        @Implementation
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // Each element of params.zze() is cast to SkuDetails and its id recorded. OK is
            // returned, and no purchase follows unless a test sends one.
            for (Object details : params.zze()) {
                launched.add(((SkuDetails) details).getSku());
            }
            return OK;
        }
    }
}
