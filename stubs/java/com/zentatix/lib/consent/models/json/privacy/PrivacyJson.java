package com.zentatix.lib.consent.models.json.privacy;

import java.util.List;

/**
 * Stand-in for the consent SDK's privacy configuration (not served by any registry reachable
 * here): no custom vendors.
 */
public class PrivacyJson {

    public List<Object> getCustomVendors() {
        return null;
    }
}
