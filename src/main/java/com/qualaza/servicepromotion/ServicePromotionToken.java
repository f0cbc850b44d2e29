/*
 * Keeps a process-wide cache of a promotion token and its expiry, kept apart from the service cart
 * cache. getToken returns the cached pair while the expiry is in the future and otherwise asks
 * ServicePromotionApi. A wrapping callback stores the delivered token and date before forwarding
 * them to the caller. Errors are only forwarded and leave the cache unchanged.
 */
package com.qualaza.servicepromotion;

import android.content.Context;

import com.qualaza.servicecart.GetServiceCartTokenCallback;

import java.util.Date;

public class ServicePromotionToken {
    /**
     * Created eagerly, so each getInstance call returns this same object.
     */
    private static final ServicePromotionToken ourInstance = new ServicePromotionToken();

    private String mToken;
    private Date mExpireDate;

    /**
     * Return an instance of the singleton class
     *
     * @return the singleton instance
     */
    public static ServicePromotionToken getInstance() {
        return ourInstance;
    }

    /**
     * For example, an expiry one second in the past, or exactly now, fails the after test and
     * triggers loadToken. A valid cached token is delivered synchronously, and only when a
     * callback is given.
     */
    public void getToken(final ServicePromotionApi api, final Context context, final GetServiceCartTokenCallback callback, final boolean forceNew) {
        // Fetches again when forced, when the token or date is missing or when the expiry is not
        // strictly after now.
        if (forceNew || mToken == null || mExpireDate == null || !mExpireDate.after(new Date())) {
            loadToken(api, context, callback, forceNew);
        } else if (callback != null) {
            callback.getToken(mToken, mExpireDate);
        }
    }

    /**
     * The parameter named mCallback is the caller's listener, which the wrapper below forwards to
     * after storing the result.
     */
    private void loadToken(final ServicePromotionApi api, final Context context, final GetServiceCartTokenCallback mCallback, final boolean forceNew) {
        GetServiceCartTokenCallback callback = new GetServiceCartTokenCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (mCallback != null)
                    mCallback.onError(errorCode, errorMessage);
            }

            @Override
            public void getToken(String token, Date expiredDate) {
                // Whatever the API delivers is stored, including nulls, which force a refetch on
                // the next getToken call.
                mToken = token;
                mExpireDate = expiredDate;
                if (mCallback != null)
                    mCallback.getToken(token, expiredDate);
            }
        };
        // forceNew is passed through, so the API can skip any cache of its own.
        api.getServicePromotionToken(context, callback, forceNew);
    }
}
