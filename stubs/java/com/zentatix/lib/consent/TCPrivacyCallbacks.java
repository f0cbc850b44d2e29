package com.zentatix.lib.consent;

import java.util.Map;

/**
 * Stand-in for the consent SDK (not served by any registry reachable here): what a registered
 * listener hears. consentUpdated receives the saved categories ("PRIVACY_CAT_n" to "1" or "0").
 */
public interface TCPrivacyCallbacks {
    void consentUpdated(Map<String, String> consent);

    void consentOutdated();

    void consentCategoryChanged();

    void significantChangesInPrivacy();
}
