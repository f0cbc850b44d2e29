package com.zentatix.lib.consent;

import android.content.Context;

import com.zentatix.lib.consent.models.json.privacy.PrivacyJson;
import com.zentatix.lib.core.TCEventManager;

/**
 * Stand-in for the consent SDK's UI state (not served by any registry reachable here): the
 * screens of the privacy center, made when first shown, and its (empty) privacy configuration.
 */
public class TCPrivacyUIManager implements TCEventManager.TCConfigurationListener {
    public TCPopUpFragment mHomeFragment;
    public TCPurposesFragment mManagePurposesFragment;
    public TCVendorsFragment mManageVendorsFragment;
    private final PrivacyJson privacyJson = new PrivacyJson();

    public TCPrivacyUIManager(Context context) {
    }

    public PrivacyJson getPrivacyJson() {
        return privacyJson;
    }

    @Override
    public void onConfigurationChanged(String name, boolean resetSave, boolean significantChanges) {
    }
}
