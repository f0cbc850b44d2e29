package com.qualaza.contact;

import com.qualaza.http.parser.StatusMessageParser;

/**
 * Parses the reply of submit_contact.php. The status is "ok" when the message was stored; the message
 * is shown either way.
 */
public class SubmitContactParser extends StatusMessageParser<SubmitContactParser.SubmitContactResponse> {

    public SubmitContactParser() {
        super("submit_contact_response");
    }

    @Override
    protected SubmitContactResponse newResponse(String status, String message) {
        return new SubmitContactResponse(status, message);
    }

    public static class SubmitContactResponse extends StatusMessageParser.Response {
        private SubmitContactResponse(String status, String message) {
            super(status, message);
        }
    }
}
