package io.piano.android.analytics.model;

/**
 * Stand-in for the Piano Analytics SDK's property name.
 */
public class PropertyName {
    private final String key;

    public PropertyName(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }
}
