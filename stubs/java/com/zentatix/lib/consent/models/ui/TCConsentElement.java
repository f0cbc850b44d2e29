package com.zentatix.lib.consent.models.ui;

/**
 * Stand-in for the consent SDK's purpose item (not served by any registry reachable here).
 */
public class TCConsentElement {
    public int id;
    public String name;
}
