package com.qualaza.login.parser;

import com.qualaza.http.parser.StatusMessageParser;

/**
 * Parses the reply of update_user_prefs.php. The status is "validation_ok" when the preferences were
 * saved; the message is shown otherwise.
 */
public class UpdateUserPrefsParser extends StatusMessageParser<UpdateUserPrefsParser.UpdateUserPrefsResponse> {

    public UpdateUserPrefsParser() {
        super("update_user_prefs_response");
    }

    @Override
    protected UpdateUserPrefsResponse newResponse(String status, String message) {
        return new UpdateUserPrefsResponse(status, message);
    }

    public static class UpdateUserPrefsResponse extends StatusMessageParser.Response {
        private UpdateUserPrefsResponse(String status, String message) {
            super(status, message);
        }
    }
}
