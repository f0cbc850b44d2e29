package com.qualaza.pronofoot1N2.billingmodule.billing;

/**
 * Gives access to a BillingManager and tells whether the monthly or the yearly subscription is
 * active.
 */
public interface BillingProvider {

    /**
     * Get instance of

     {@link BillingManager}
     * which is frequently used for working with Google Play BillingClient calls and requests
     *
     * @return {@link BillingManager}
     */
    BillingManager getBillingManager();
    boolean isMonthlySubscribed();
    boolean isYearlySubscribed();
}
