/*
 * Callback contract through which a caller receives a list of string ids.
 */
package com.qualaza.billing.http;

import java.util.ArrayList;

public interface GetSubscriptionListCallback {
    void setList(ArrayList<String> ids);
}
