/*
 * Wraps the consent library for one app. A subclass supplies the site and privacy ids and fills
 * privacyIds with its consent categories. init must run first: it stores an optional listener,
 * lets the subclass fill privacyIds, initialises the library and registers this object for library
 * callbacks. acceptAll and refuseAll write every listed category in one save, and library consent
 * updates are forwarded to the listener.
 */
package com.qualaza.commandersact;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentatix.lib.consent.ETCConsentAction;
import com.zentatix.lib.consent.ETCConsentSource;
import com.zentatix.lib.consent.TCConsent;
import com.zentatix.lib.consent.TCPrivacyCallbacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class TCPrivacy implements TCPrivacyCallbacks {

    protected abstract int getSiteId();

    protected abstract int getPrivacyId();

    protected abstract int getPrivacyIdDebug();

    protected abstract void initPrivacyIds();

    public abstract int getPrivacyIdPub();

    public abstract int getPrivacyIdAudience();

    public abstract int getPrivacyIdPush();

    private TCPrivacyListener mListener;

    protected final ArrayList<Integer> privacyIds = new ArrayList<>();

    public void acceptAll() {
        updateAll(true);
    }

    public void refuseAll() {
        updateAll(false);
    }

    public void init(@NonNull Context context) {
        init(context, null);
    }

    public void init(@NonNull Context context, @Nullable TCPrivacyListener listener) {

        this.mListener = listener;

        // Runs before the library setup, so acceptAll and refuseAll later see the full category
        // list.
        initPrivacyIds();

        TCConsent.getInstance().initWithCustomPCM(getSiteId(), getPrivacyId(), context);
        TCConsent.getInstance().registerCallback(this);
    }

    private void updateAll(boolean update) {// set every category to the given value

        Map<String, String> map = new HashMap<>();

        for (Integer id : privacyIds) {
            // Example: ids 1 and 3 with update true give PRIVACY_CAT_1=1 and PRIVACY_CAT_3=1. An
            // empty list saves an empty map.
            map.put("PRIVACY_CAT_" + id, update ? "1" : "0");
        }

        TCConsent.getInstance().saveConsentFromConsentSourceWithPrivacyAction(map, ETCConsentSource.PrivacyCenter, ETCConsentAction.Save);

    }

    @Override
    public void consentUpdated(Map<String, String> map) {
        if (mListener != null) {
            mListener.consentUpdated();
        }
    }

    @Override
    public void consentCategoryChanged() { }

    @Override
    public void consentOutdated() {
    }

    @Override
    public void significantChangesInPrivacy() {
    }

    public interface TCPrivacyListener {
        void consentUpdated();
    }

}
