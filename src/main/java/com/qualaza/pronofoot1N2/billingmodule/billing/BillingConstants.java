/*
 * Holds the Play product ids of the two subscriptions and the Base64 public key used to check
 * purchase signatures, and maps a product type to its list of ids.
 */
package com.qualaza.pronofoot1N2.billingmodule.billing;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.List;

public final class BillingConstants {

    public static final String SKU_MONTHLY_SUBSCRIPTION = "monthly_subscription";
    public static final String SKU_YEARLY_SUBSCRIPTION = "yearly_subscription";

    /**
     * BillingManager passes this key to Security.verifyPurchase to check each purchase's
     * signature.
     */
    public static final String BASE_64_ENCODED_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAknrAsM7F63/8WQguAPL2DKISN4JuXpO2ymKTa4NrHcpM0PWZ+5t4GvaoBMjD5tf5yG95Y2NhjZSZNuYsSUJ5NwejZlYU+x5GqDoQ4jKcRjb6lZvDMZaMLpZxVJ7Tg7jcsLONO9UGnv0fB+egicH8QVM76wmSr9ogpD8iOtvN0v156x4EZpZmCvauiPWlDe2+3rmuMlbgOmKE26a0VOXm8mDhFhgtR1JGOx1FS8RWEXFJcCaZOOEdcA2L+tQHL8GGtFDHr+S7SUwuWc33I6ZPg05PPdOv9JpTTgvHs7J77m6YPzMX/ZCpSzEU2QCa3Bfwm55MFYH0t89Rwjmmd3fDDQIDAQAB";

    private static final String[] SUBSCRIPTIONS_SKUS = new String[] {
        BillingConstants.SKU_MONTHLY_SUBSCRIPTION,
        BillingConstants.SKU_YEARLY_SUBSCRIPTION,
    };

    private BillingConstants() {
    }

    /**
     * Only the SUBS type has a list, and any other type returns null. A null itemType throws
     * NullPointerException in the string switch.
     */
    public static List<String> getSkuList(String itemType) {
        switch(itemType) {
            case BillingClient.SkuType.SUBS:
                // Arrays.asList returns a fixed-size view of the array, so callers cannot add or
                // remove entries.
                return Arrays.asList(SUBSCRIPTIONS_SKUS);
            default:
                return null;
        }
    }
}
