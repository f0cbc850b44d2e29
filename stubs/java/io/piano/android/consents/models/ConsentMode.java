package io.piano.android.consents.models;

/**
 * Stand-in for the Piano consents SDK's consent modes that the app sets.
 */
public enum ConsentMode {
    OPT_IN,
    OPT_OUT
}
