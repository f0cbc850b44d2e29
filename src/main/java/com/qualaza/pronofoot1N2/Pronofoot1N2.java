/*
 * Sets up app-wide services when the process starts: consent handling, Firebase analytics,
 * push-token registration with the server, a Google Play subscription check, Adjust attribution
 * and Piano analytics. onCreate runs these steps in a fixed order. It also registers a consent
 * listener, so later consent changes turn Adjust on or off and switch Piano between opt-in and
 * opt-out. The class registers itself for activity lifecycle callbacks to keep a static visibility
 * flag. Static helpers log Firebase events, Crashlytics exceptions and Adjust events, sharing the
 * analytics instance set in onCreate.
 */
package com.qualaza.pronofoot1N2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.qualaza.commandersact.TCPrivacy;
import com.qualaza.pronofoot.tracking.TrackingPiano;
import com.qualaza.pronofoot1N2.billingmodule.billing.BillingManager;
import com.qualaza.pronofoot1N2.commandersact.TCPF1N2;
import com.qualaza.pronofoot1N2.http.HttpApi;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.zentatix.lib.consent.TCConsentAPI;

import io.piano.android.analytics.PianoAnalytics;
import io.piano.android.consents.PianoConsents;
import io.piano.android.consents.models.ConsentConfiguration;
import io.piano.android.consents.models.ConsentMode;

public class Pronofoot1N2 extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set true when any activity resumes and false when any activity pauses, so it is briefly
     * false between one activity pausing and the next one resuming.
     */
    private static boolean isActive = false;

    public static boolean isActivityVisible() {
        return isActive;
    }

    /**
     * Stays null until onCreate calls registerFabricAndFirebaseInReleaseMode; logFirebaseEvent
     * drops events until then.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void logFirebaseEvent(String event, Bundle bundle)
    {
        // Events are dropped when the name or bundle is null or the bundle has no entries, so an
        // event without parameters is never sent.
        if (mFirebaseAnalytics != null && event != null && bundle != null && bundle.size() > 0)
            mFirebaseAnalytics.logEvent(event, bundle);
    }

    public static void logException(Exception e)
    {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run in attachBaseContext, before classes from secondary dex
        // files are loaded, which is why it is here and not in onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Forces the light theme for the whole app, whatever the system night-mode setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        final Context context = this;
        // On every consent update, the listener re-reads whether the audience category is accepted
        // and applies the result to both Adjust (enable or disable) and Piano (opt-in or opt-out).
        TCPF1N2.getInstance().init(this, new TCPrivacy.TCPrivacyListener() {
            @Override
            public void consentUpdated() {
                setAdjustEnabled(TCConsentAPI.isCategoryAccepted(TCPF1N2.getInstance().getPrivacyIdAudience(),
                        context));
                PianoConsents.getInstance().setAll(
                        TCConsentAPI.isCategoryAccepted(TCPF1N2.getInstance().getPrivacyIdAudience(),
                                context) ? ConsentMode.OPT_IN : ConsentMode.OPT_OUT);
            }
        });
        // Creates the Firebase Analytics instance early in onCreate so that logFirebaseEvent works
        // from this point on.
        registerFabricAndFirebaseInReleaseMode();

        // Lifecycle callbacks feed isActive through onActivityResumed and onActivityPaused.
        registerActivityLifecycleCallbacks(this);

        // Register user on the server if necessary for push notifications
        sendRegisterUser();

        // Init Google Play
        BillingManager billingManager = new BillingManager(this);
        // This instance is built from a Context and has no fragment or listener. start() therefore
        // only connects and queries existing subscriptions, and each valid purchase found is
        // stored in preferences and reported to the server.
        billingManager.start();

        // Init Adjust
        initAdjust();
        // Adjust starts in the state given by consent already on record; the listener above keeps
        // it in step after that.
        setAdjustEnabled(
                TCConsentAPI.isCategoryAccepted(TCPF1N2.getInstance().getPrivacyIdAudience(), this));

        // Analytics init
        io.piano.android.analytics.Configuration pianoConfiguration = new io.piano.android.analytics.Configuration.Builder(
                TrackingPiano.GetCollectDomain(),
                TrackingPiano.GetSiteId()).build();
        // Consents init
        PianoConsents.init(this, new ConsentConfiguration(true));
        // Piano is set fully opted out before PianoAnalytics.init, so nothing is collected while
        // consent is still undecided.
        PianoConsents.getInstance().setAll(ConsentMode.OPT_OUT);
        // Analytics init
        PianoAnalytics.init(this, pianoConfiguration);

        // Switches to opt-in only when the audience category was accepted. Otherwise the opt-out set above
        // stays.
        if (TCConsentAPI.isCategoryAccepted(TCPF1N2.PRIVACY_ID_AUDIENCE, this))
            PianoConsents.getInstance().setAll(ConsentMode.OPT_IN);
    }

    /**
     * Builds the Adjust config for the production environment with WARN logging. It is called once
     * from onCreate, before setAdjustEnabled applies consent.
     */
    private void initAdjust() {
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;

        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        config.setLogLevel(LogLevel.WARN);

        Adjust.initSdk(config);
    }

    /**
     * Toggles Adjust globally; called at startup and from the consent listener.
     */
    private void setAdjustEnabled(boolean enabled) {
        if (enabled)
            Adjust.enable();
        else
            Adjust.disable();
    }

    /**
     * Sends one Adjust event identified by its token; BillingManager uses it to report
     * subscription conversions.
     */
    public static void LogAdjustEvent(String eventToken) {
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityResumed(Activity activity) {
        isActive = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isActive = false;
    }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }

    private void registerFabricAndFirebaseInReleaseMode() {
        // Start collect data with Firebase Analytics.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Fetches the Firebase Messaging token asynchronously and passes it, with the stored device id
     * and a send flag, to HttpApi.sendRegistrationToServer.
     */
    private void sendRegisterUser() {
        // Register user on the server if necessary
        final PreferencesManager manager = new PreferencesManager(this);
        // forceSend is true whenever the stored app version differs from 2.2.4, so registration is
        // requested even if the token has not changed.
        final boolean forceSend = !manager.getAppVersion().equals("2.2.4");
        final int currentDeviceId = manager.getDeviceId();
        final String currentToken = manager.getDeviceToken();
        try {
            if (getBaseContext() != null) {
                final Context ctx = getBaseContext();
                FirebaseMessaging.getInstance().getToken()
                        .addOnSuccessListener(new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String token) {
                                boolean shouldSend = forceSend;
                                // If no token was stored or the token changed, the previous id and
                                // token are kept as the old values before the new token is saved.
                                // For example, stored token A and fetched token B store A as old
                                // and B as current, and shouldSend becomes true.
                                if (currentToken == null || !currentToken.equals(token)) {
                                    shouldSend = true;
                                    // Store old values
                                    manager.setOldDeviceId(currentDeviceId);
                                    manager.setOldDeviceToken(currentToken);
                                    // Save new device token
                                    manager.setDeviceToken(token);
                                }
                                // Called on every successful token fetch, with shouldSend passed
                                // through as the flag.
                                HttpApi.sendRegistrationToServer(ctx, token, currentDeviceId, shouldSend,
                                        getPackageManager());
                            }
                        });
            }
        } catch (Exception e) {
            // Only exceptions thrown while requesting the token land here; a failed token task has
            // no failure listener attached.
            System.out.println("notifications not supported on this device");
        }
    }
}
