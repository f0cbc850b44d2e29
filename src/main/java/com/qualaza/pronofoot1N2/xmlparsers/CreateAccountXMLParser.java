package com.qualaza.pronofoot1N2.xmlparsers;

import com.qualaza.http.parser.StatusMessageParser;

/**
 * Parses the reply of register_user.php. The status is "ok" when the account was created; the message
 * tells why otherwise.
 */
public class CreateAccountXMLParser extends StatusMessageParser<CreateAccountXMLParser.CreateAccountResponse> {

    public CreateAccountXMLParser() {
        super("register_user_response");
    }

    @Override
    protected CreateAccountResponse newResponse(String status, String message) {
        return new CreateAccountResponse(status, message);
    }

    public static class CreateAccountResponse extends StatusMessageParser.Response {
        private CreateAccountResponse(String status, String message) {
            super(status, message);
        }
    }
}
