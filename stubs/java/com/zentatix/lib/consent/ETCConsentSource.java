package com.zentatix.lib.consent;

/**
 * Stand-in for the consent SDK (not served by any registry reachable here): where a consent
 * choice was made.
 */
public enum ETCConsentSource {
    PrivacyCenter
}
