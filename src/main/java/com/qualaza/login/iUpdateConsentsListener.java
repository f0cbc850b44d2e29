/*
 * Declares a single callback, updateConsents, taking no arguments and returning nothing.
 */
package com.qualaza.login;

public interface iUpdateConsentsListener {
    void updateConsents();
}
