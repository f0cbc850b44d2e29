/*
 * Holds the length bounds for usernames (4 and 18) and passwords (12 and 30).
 */
package com.qualaza.login;

public class LoginHelper {


    public final static int MAX_PSEUDO_LENGTH = 18;
    public final static int MIN_PSEUDO_LENGTH = 4;
    public final static int MIN_PASSWORD_LENGTH = 12;
    public final static int MAX_PASSWORD_LENGTH = 30;
}
