/*
 * Reports a success flag with a message, or separately that the session expired.
 */
package com.qualaza.login.callback;

public interface DeleteAccountCallback {

    void isSuccess(boolean isSuccess, String message);

    void onSessionExpired();
}
