/*
 * Keeps one process-wide cache of a service cart token and its expiry. getToken answers from the
 * cache while the expiry is still in the future and otherwise calls ServiceCartApi. The callback
 * it passes to the API stores the new token and date before forwarding them, so later calls can
 * reuse them. An error is forwarded and leaves the cache unchanged.
 */
package com.qualaza.servicecart;

import android.content.Context;

import java.util.Date;

public class ServiceCartToken {

    /**
     * Created eagerly, so each getInstance call returns this same object.
     */
    private static final ServiceCartToken ourInstance = new ServiceCartToken();

    private String mToken;
    private Date mExpireDate;

    /**
     * Return an instance of the singleton class
     *
     * @return the singleton instance
     */
    public static ServiceCartToken getInstance() {
        return ourInstance;
    }

    /**
     * For example, a cached expiry equal to the current instant fails the after test and starts a
     * new fetch, and so does a null callback. A cache hit calls the callback synchronously.
     */
    public void getToken(final ServiceCartApi api, final Context context, final GetServiceCartTokenCallback callback, final boolean forceNew) {
        // Fetches again when forced, when the token or date is missing or when the expiry is not
        // strictly after now.
        if (forceNew || mToken == null || mExpireDate == null || !mExpireDate.after(new Date())) {
            loadToken(api, context, callback, forceNew);
        } else if (callback != null) {
            callback.getToken(mToken, mExpireDate);
        }
    }

    /**
     * The parameter named mCallback is the caller's listener and is distinct from the wrapper
     * created below.
     */
    private void loadToken(final ServiceCartApi api, final Context context, final GetServiceCartTokenCallback mCallback, final boolean forceNew) {
        GetServiceCartTokenCallback callback = new GetServiceCartTokenCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (mCallback != null)
                    mCallback.onError(errorCode, errorMessage);
            }

            @Override
            public void getToken(String token, Date expiredDate) {
                // The cache is replaced even when the API delivers a null token or date, and a
                // null value forces a refetch on the next call.
                mToken = token;
                mExpireDate = expiredDate;
                if (mCallback != null)
                    mCallback.getToken(token, expiredDate);
            }
        };
        // forceNew is passed to the API as well, so the API can bypass any cache of its own.
        api.getServiceCartToken(context, callback, forceNew);
    }
}
