/*
 * Reports the outcome of a contact submission: success with a message, or failure with or without
 * one.
 */
package com.qualaza.contact;

public interface SubmitContactCallback {
    void onSuccess(String message);
    void onError(String errorMsg);
    void onError();
}
