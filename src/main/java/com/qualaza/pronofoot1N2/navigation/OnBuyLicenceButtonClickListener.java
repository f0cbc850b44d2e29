/*
 * Callback contract with a single no-argument notification for a licence-purchase click.
 */
package com.qualaza.pronofoot1N2.navigation;

public interface OnBuyLicenceButtonClickListener {
    void onBuyLicenceClicked();
}
