/*
 * Shares one static list across the process. It is null until setLoginInfos stores a list, which
 * getLoginInfos then returns as is.
 */
package com.qualaza.login;

import java.util.ArrayList;

public class LoginInfos {

    private static ArrayList<String> loginInfos = null;

    public static ArrayList<String> getLoginInfos() {
        return loginInfos;
    }

    public static void setLoginInfos(ArrayList<String> loginInfos) {
        LoginInfos.loginInfos = loginInfos;
    }
}
