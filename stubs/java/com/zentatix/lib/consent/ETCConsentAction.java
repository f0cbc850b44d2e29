package com.zentatix.lib.consent;

/**
 * Stand-in for the consent SDK (not served by any registry reachable here): the action that
 * recorded a consent choice.
 */
public enum ETCConsentAction {
    Save
}
