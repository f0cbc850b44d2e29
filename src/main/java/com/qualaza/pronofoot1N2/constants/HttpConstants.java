package com.qualaza.pronofoot1N2.constants;

public class HttpConstants {

    public static class HttpConstant {
        public final static String ROOT_URL = "https://www.qualaza.com/fr/appli/";
        /**
         * Private base for the endpoints below. It sits under ROOT_URL; the system property
         * "pronofoot.server.url" changes it without a rebuild (for example to the local server of
         * stubs/server).
         */
        private final static String SERVER_URL = System.getProperty("pronofoot.server.url", "https://www.qualaza.com/fr/appli/pfep/");
        public final static String DOWNLOAD_GRID_URL = SERVER_URL + "get_grids.php";
        public final static String DOWNLOAD_LIVESCORE_URL = SERVER_URL + "get_results_livescore.php";
        public final static String ADS_URL = SERVER_URL + "get_ads.php";
        public final static String GET_CONFIG_URL = SERVER_URL + "get_config.php";
        public final static String GET_SERVICE_CART_TOKEN_URL = SERVER_URL + "get_service_cart_token.php";
        public final static String SUBMIT_PAYMENT = SERVER_URL + "submit_new_payment.php";
        public final static String REGISTER_DEVICE_URL = SERVER_URL + "register_device.php";
        public final static String REGISTER_USER_URL = SERVER_URL + "register_user.php";
        public final static String USER_AVATAR_URL = SERVER_URL + "get_user_avatar.php";
        public final static String LOGIN_URL = SERVER_URL + "login.php";
        public final static String RESET_PASSWORD_URL = SERVER_URL + "reset_password.php";
        public final static String SUBMIT_CONTACT_URL = SERVER_URL + "submit_contact.php";
        public final static String DELETE_USER_URL = SERVER_URL + "delete_user.php";
        public final static String UPDATE_USER_PREFS_URL = SERVER_URL + "update_user_prefs.php";
        public final static String UPDATE_USER_EMAIL_URL = SERVER_URL + "update_user_email.php";
        public final static String UPDATE_USER_PASSWORD_URL = SERVER_URL + "update_user_password.php";
        /**
         * The service cart that answers a bet with its datamatrix; the system property
         * "pronofoot.servicecart.url" changes it without a rebuild.
         */
        public final static String SERVICE_CART_URL = System.getProperty("pronofoot.servicecart.url", "https://api.pointdevente.parionssport.fdj.fr/service-cart/v1/carts");
        /**
         * These two pages are on a different host and are not built from SERVER_URL; the system
         * property "pronofoot.legals.url" changes their base without a rebuild.
         */
        private final static String LEGALS_BASE_URL = System.getProperty("pronofoot.legals.url", "https://www.qualaza.info/fr/appli/pfep/");
        public final static String PRIVACY_POLICY_URL = LEGALS_BASE_URL + "rgpd_android.htm";
        public final static String LEGALS_URL = LEGALS_BASE_URL + "mentions_legales_android.htm";
    }
}
