package com.zentatix.lib.consent;

import androidx.fragment.app.Fragment;

import com.zentatix.lib.consent.models.ui.TCConsentElement;

/**
 * Stand-in for the purpose details screen of the consent SDK's privacy center (not served by any
 * registry reachable here): a plain fragment that keeps the purpose it details.
 */
public class TCPurposesDetailsFragment extends Fragment {
    private TCConsentElement consentItem;

    public void setConsentItem(TCConsentElement consentItem) {
        this.consentItem = consentItem;
    }

    public TCConsentElement getConsentItem() {
        return consentItem;
    }
}
