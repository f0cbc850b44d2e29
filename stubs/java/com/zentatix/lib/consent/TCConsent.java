/*
 * Keeps one process-wide consent state. initWithCustomPCM must run first: it records the
 * application context, and without it saveConsentFromConsentSourceWithPrivacyAction only logs an
 * error. The saved categories go to the preferences that TCConsentAPI reads, and each registered
 * callback then receives a copy of the map.
 */
package com.zentatix.lib.consent;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentatix.lib.core.TCLogger;
import com.zentatix.lib.core.TCUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the consent SDK (not served by any registry reachable here), a small working
 * replacement: the consent of each category ("PRIVACY_CAT_n" to "1" or "0") is saved in the
 * app's SharedPreferences and TCConsentAPI answers from it. The consent id is a random id made
 * once. Statistics calls are only logged.
 */
public class TCConsent {
    static final String PREFS = "TCConsent";
    static final String KEY_SAVED_AT = "TC_CONSENT_SAVED_AT";
    private static final String KEY_CONSENT_ID = "TC_CONSENT_ID";
    private static final TCConsent instance = new TCConsent();

    public boolean enableIAB = false;
    public boolean deactivateBackButton = false;

    private Context appContext;
    private int siteID;
    private int privacyID;
    private final List<TCPrivacyCallbacks> callbacks = new ArrayList<>();

    public static TCConsent getInstance() {
        return instance;
    }

    static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void initWithCustomPCM(int siteID, int privacyID, Context context) {
        this.siteID = siteID;
        this.privacyID = privacyID;
        this.appContext = context.getApplicationContext();
        SharedPreferences prefs = preferences(appContext);
        String consentID = prefs.getString(KEY_CONSENT_ID, null);
        if (consentID == null) {
            consentID = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_CONSENT_ID, consentID).apply();
        }
        TCUser.getInstance().consentID = consentID;
    }

    public void registerCallback(TCPrivacyCallbacks callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Saves every category of the map, marks the consent as given, then tells the listeners.
     */
    public void saveConsentFromConsentSourceWithPrivacyAction(Map<String, String> consent, ETCConsentSource source, ETCConsentAction action) {
        if (appContext == null) {
            TCLogger.getInstance().logMessage("TCConsent is not initialised: consent not saved", android.util.Log.ERROR);
            return;
        }
        SharedPreferences.Editor editor = preferences(appContext).edit();
        for (Map.Entry<String, String> entry : consent.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.putLong(KEY_SAVED_AT, System.currentTimeMillis());
        editor.apply();
        TCLogger.getInstance().logMessage("consent saved (site " + siteID + ", privacy " + privacyID + ", "
                + source + "/" + action + "): " + consent, android.util.Log.INFO);
        Map<String, String> saved = new HashMap<>(consent);
        for (TCPrivacyCallbacks callback : new ArrayList<>(callbacks)) {
            callback.consentUpdated(saved);
        }
    }

    public void statViewBanner() {
        TCLogger.getInstance().logMessage("stat: banner viewed", android.util.Log.DEBUG);
    }

    public void statViewPrivacyCenter() {
        TCLogger.getInstance().logMessage("stat: privacy center viewed", android.util.Log.DEBUG);
    }

    public void statShowVendorScreen() {
        TCLogger.getInstance().logMessage("stat: vendor screen shown", android.util.Log.DEBUG);
    }
}
