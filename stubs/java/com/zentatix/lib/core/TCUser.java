package com.zentatix.lib.core;

/**
 * Stand-in for the consent SDK's user (not served by any registry reachable here): the consent
 * id that TCConsent sets when it starts.
 */
public class TCUser {
    private static final TCUser instance = new TCUser();

    public String consentID;

    public static TCUser getInstance() {
        return instance;
    }
}
