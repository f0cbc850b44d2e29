package com.qualaza.pronofoot1N2.legals;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.xmlparsers.model.Config;
import com.qualaza.pronofoot1N2.xmlparsers.model.HelpString;

/**
 * The FAQ page: the url of the config's help entry help_menu_faq, shown as the legal page is.
 */
public class FaqFragment extends LegalsFragment {

    @Override
    protected String getUrl() {
        HelpString faq = Config.getInstance().getHelpStrings().get(getString(R.string.help_menu_faq));
        return faq == null ? null : faq.getUrl();
    }
}
