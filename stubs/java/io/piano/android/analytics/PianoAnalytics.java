package io.piano.android.analytics;

import android.content.Context;
import android.util.Log;

import io.piano.android.analytics.model.Event;
import io.piano.android.consents.PianoConsents;
import io.piano.android.consents.models.ConsentMode;

/**
 * Stand-in for the Piano Analytics SDK (not served by any registry reachable here). Nothing is
 * sent anywhere: an event is logged (tag "PianoAnalytics") when the consents allow it, and
 * dropped while the user is opted out.
 */
public class PianoAnalytics {
    private static final String TAG = "PianoAnalytics";
    private static PianoAnalytics instance;
    private final Configuration configuration;

    private PianoAnalytics(Configuration configuration) {
        this.configuration = configuration;
    }

    public static PianoAnalytics init(Context context, Configuration configuration) {
        instance = new PianoAnalytics(configuration);
        return instance;
    }

    public static PianoAnalytics getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PianoAnalytics.init must be called first");
        }
        return instance;
    }

    public void sendEvents(Event... events) {
        PianoConsents consents = PianoConsents.getInstanceOrNull();
        if (consents != null && consents.isConsentRequired() && consents.getMode() == ConsentMode.OPT_OUT) {
            return;
        }
        for (Event event : events) {
            Log.d(TAG, configuration.getCollectDomain() + " site " + configuration.getSite() + ": " + event);
        }
    }
}
