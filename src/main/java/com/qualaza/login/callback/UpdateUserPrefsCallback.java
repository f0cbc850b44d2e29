/*
 * Receives either a status and message pair or a numeric error code.
 */
package com.qualaza.login.callback;

public interface UpdateUserPrefsCallback {
    
    void getMessage(String status, String message);
    
    void onError(int errorCode);
}
