package com.qualaza.login.parser;

import com.qualaza.http.parser.StatusMessageParser;

/**
 * Parses the reply of update_user_email.php. The status is "validation_ok" when the new address was
 * saved; the message is shown either way.
 */
public class UpdateEmailXMLParser extends StatusMessageParser<UpdateEmailXMLParser.UpdateEmailResponse> {

    public UpdateEmailXMLParser() {
        super("update_user_email_response");
    }

    @Override
    protected UpdateEmailResponse newResponse(String status, String message) {
        return new UpdateEmailResponse(status, message);
    }

    public static class UpdateEmailResponse extends StatusMessageParser.Response {
        private UpdateEmailResponse(String status, String message) {
            super(status, message);
        }
    }
}
