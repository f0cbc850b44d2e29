/*
 * Receives the parts of a login result one setter at a time: status and message, user id, name and
 * email, avatar and board image URLs, mass-email consent, session id, and licence details
 * including an end date. The fields mirror LoginXmlParser.LoginResponse.
 */
package com.qualaza.login.callback;

import java.util.Date;

public interface LoginCallback {
    
    void setStatus(String status);

    void setMessage(String message);
    
    void setUserId(String userId);

    void setName(String userName);
    
    void setAvatarUrl(String avatarUrl);
    
    void setUserEmail(String userEmail);
    
    void setAllowMassEmail(boolean allowMassEmail);
    
    void setSessionId(String sessionId);
    
    void setLicence(String licence);

    void setLicenceName(String licenceName);

    void setLicenceNumber(String licenceCode);

    void setLicenceEndDate(Date licenceEndDate);
    
    void setBoardUrl(String boardUrl);
}
