package io.piano.android.consents;

import android.content.Context;

import io.piano.android.consents.models.ConsentConfiguration;
import io.piano.android.consents.models.ConsentMode;

/**
 * Stand-in for the Piano consents SDK (not served by any registry reachable here): holds the
 * consent mode that the analytics stand-in reads before logging an event.
 */
public class PianoConsents {
    private static PianoConsents instance;
    private final ConsentConfiguration configuration;
    private ConsentMode mode = ConsentMode.OPT_IN;

    private PianoConsents(ConsentConfiguration configuration) {
        this.configuration = configuration;
    }

    public static PianoConsents init(Context context, ConsentConfiguration configuration) {
        instance = new PianoConsents(configuration);
        return instance;
    }

    public static PianoConsents getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PianoConsents.init must be called first");
        }
        return instance;
    }

    public static PianoConsents getInstanceOrNull() {
        return instance;
    }

    public void setAll(ConsentMode mode) {
        this.mode = mode;
    }

    public ConsentMode getMode() {
        return mode;
    }

    public boolean isConsentRequired() {
        return configuration.isRequireConsent();
    }
}
