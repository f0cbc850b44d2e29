/*
 * Receives a fetched token with its expiry, or an error code and message.
 */
package com.qualaza.servicecart;

import java.util.Date;

public interface GetServiceCartTokenCallback {
    void onError(int errorCode, String errorMessage);

    void getToken(String token, Date expiredDate);
}
