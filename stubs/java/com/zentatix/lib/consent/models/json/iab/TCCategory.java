package com.zentatix.lib.consent.models.json.iab;

/**
 * Stand-in for the consent SDK's category model (not served by any registry reachable here).
 */
public class TCCategory {
    public int id;
    public String name;
}
