package com.qualaza.login.parser;

import com.qualaza.http.parser.StatusMessageParser;

/**
 * Parses the reply of update_user_password.php. The status is "validation_ok" when the new password
 * was saved; the message is shown either way.
 */
public class UpdatePasswordXMLParser extends StatusMessageParser<UpdatePasswordXMLParser.UpdatePasswordResponse> {

    public UpdatePasswordXMLParser() {
        super("update_user_password_response");
    }

    @Override
    protected UpdatePasswordResponse newResponse(String status, String message) {
        return new UpdatePasswordResponse(status, message);
    }

    public static class UpdatePasswordResponse extends StatusMessageParser.Response {
        private UpdatePasswordResponse(String status, String message) {
            super(status, message);
        }
    }
}
