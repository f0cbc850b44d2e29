/*
 * Fetches a promotion token through the same callback type used for service cart tokens.
 */
package com.qualaza.servicepromotion;

import android.content.Context;

import com.qualaza.servicecart.GetServiceCartTokenCallback;

public interface ServicePromotionApi {
    void getServicePromotionToken(Context context, GetServiceCartTokenCallback callback, boolean forceNew);
}
