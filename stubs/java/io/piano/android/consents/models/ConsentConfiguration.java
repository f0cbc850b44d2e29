package io.piano.android.consents.models;

/**
 * Stand-in for the Piano consents SDK's configuration: whether consent governs collection.
 */
public class ConsentConfiguration {
    private final boolean requireConsent;

    public ConsentConfiguration(boolean requireConsent) {
        this.requireConsent = requireConsent;
    }

    public boolean isRequireConsent() {
        return requireConsent;
    }
}
