package com.zentatix.lib.consent;

import androidx.fragment.app.Fragment;

import com.zentatix.lib.consent.models.json.iab.TCCategory;

/**
 * Stand-in for the vendors screen of the consent SDK's privacy center (not served by any
 * registry reachable here): a plain fragment that keeps the category it is filtered on.
 */
public class TCVendorsFragment extends Fragment {
    private TCCategory filterCategory;

    public void setFilterCategory(TCCategory category) {
        filterCategory = category;
    }

    public TCCategory getFilterCategory() {
        return filterCategory;
    }
}
