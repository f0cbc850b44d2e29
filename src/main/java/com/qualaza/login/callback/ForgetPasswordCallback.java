/*
 * Reports a request's outcome as a success flag plus a message.
 */
package com.qualaza.login.callback;

public interface ForgetPasswordCallback {

    void isSuccess(boolean isSuccess, String message);
}
