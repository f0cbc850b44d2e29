package com.qualaza.pronofoot1N2.legals;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.constants.HttpConstants;

/**
 * The privacy policy page (HttpConstants PRIVACY_POLICY_URL), shown as the legal page is.
 */
public class PrivacyPolicyFragment extends LegalsFragment {

    @Override
    protected String getUrl() {
        return HttpConstants.HttpConstant.PRIVACY_POLICY_URL;
    }

    @Override
    protected int getLayout() {
        return R.layout.privacy_policy_fragment;
    }
}
