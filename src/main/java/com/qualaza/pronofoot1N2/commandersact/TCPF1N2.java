/*
 * Supplies the privacy base class TCPrivacy with this app's site id, privacy ids and three consent
 * category ids through protected getters, and shares one eagerly created instance through
 * getInstance. The privacy dialog reaches that instance to accept or refuse all categories, and
 * the public getters let other code look up each category id.
 */
package com.qualaza.pronofoot1N2.commandersact;

import com.qualaza.commandersact.TCPrivacy;

public class TCPF1N2 extends TCPrivacy {
    public static final int PRIVACY_ID_AUDIENCE = 12;
    public static final int PRIVACY_ID_PUSH = 13;
    public static final int PRIVACY_ID_PUB = 14;
    protected int SITE_ID = 7719;

    protected int PRIVACY_ID = 3;
    /* Separate privacy id used by the debug version */
    protected int PRIVACY_ID_DEBUG = 7;

    private static final TCPF1N2 ourInstance = new TCPF1N2();

    public static TCPF1N2 getInstance() {
        return ourInstance;
    }

    /**
     * Adds the three category ids to the inherited privacyIds collection in the order audience,
     * pub, push, which differs from the order of the constants above.
     */
    protected void initPrivacyIds()
    {
        privacyIds.add(PRIVACY_ID_AUDIENCE);
        privacyIds.add(PRIVACY_ID_PUB);
        privacyIds.add(PRIVACY_ID_PUSH);
    }

    protected int getSiteId()
    {
        return SITE_ID;
    }

    protected int getPrivacyId()
    {
        return PRIVACY_ID;
    }

    protected int getPrivacyIdDebug()
    {
        return PRIVACY_ID_DEBUG;
    }

    public int getPrivacyIdAudience()
    {
        return PRIVACY_ID_AUDIENCE;
    }

    public int getPrivacyIdPub()
    {
        return PRIVACY_ID_PUB;
    }

    public int getPrivacyIdPush() { return PRIVACY_ID_PUSH; }
}
