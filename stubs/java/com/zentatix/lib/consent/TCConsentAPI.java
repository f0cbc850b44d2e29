package com.zentatix.lib.consent;

import android.content.Context;

/**
 * Stand-in for the consent SDK (not served by any registry reachable here): answers from what
 * TCConsent saved.
 */
public class TCConsentAPI {

    /**
     * True only when the category was saved as accepted ("1"); unknown categories are refused.
     */
    public static boolean isCategoryAccepted(int categoryId, Context context) {
        return "1".equals(TCConsent.preferences(context).getString("PRIVACY_CAT_" + categoryId, "0"));
    }

    /**
     * The privacy center is due until a consent has been saved.
     */
    public static boolean shouldDisplayPrivacyCenter(Context context) {
        return !TCConsent.preferences(context).contains(TCConsent.KEY_SAVED_AT);
    }
}
