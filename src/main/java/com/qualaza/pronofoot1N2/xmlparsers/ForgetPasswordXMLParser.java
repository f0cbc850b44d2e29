package com.qualaza.pronofoot1N2.xmlparsers;

import com.qualaza.http.parser.StatusMessageParser;

/**
 * Parses the reply of reset_password.php. The status is "ok" when a reset mail went out; the message
 * is shown either way.
 */
public class ForgetPasswordXMLParser extends StatusMessageParser<ForgetPasswordXMLParser.ResetPasswordResponse> {

    public ForgetPasswordXMLParser() {
        super("reset_password_response");
    }

    @Override
    protected ResetPasswordResponse newResponse(String status, String message) {
        return new ResetPasswordResponse(status, message);
    }

    public static class ResetPasswordResponse extends StatusMessageParser.Response {
        private ResetPasswordResponse(String status, String message) {
            super(status, message);
        }
    }
}
