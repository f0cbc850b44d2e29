/*
 * Fetches a service cart token, with forceNew asking for a fresh one.
 */
package com.qualaza.servicecart;

import android.content.Context;

public interface ServiceCartApi {
    void getServiceCartToken(Context context, GetServiceCartTokenCallback callback, boolean forceNew);
}
