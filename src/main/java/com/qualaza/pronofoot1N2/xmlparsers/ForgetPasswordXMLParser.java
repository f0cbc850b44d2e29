package com.qualaza.pronofoot1N2.xmlparsers;

import android.util.Xml;

import com.qualaza.http.parser.QualazaParser;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the reply of reset_password.php. The status is "ok" when a reset mail went out; the message
 * is shown either way.
 */
public class ForgetPasswordXMLParser extends QualazaParser {

    private static final String ns = null;
    private static final String root_node = "reset_password_response";
    private static final String status_node = "status";
    private static final String message_node = "message";

    /**
     * The stream is closed even when parsing throws.
     */
    public ResetPasswordResponse parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return readFeed(parser);
        } finally {
            in.close();
        }
    }

    private ResetPasswordResponse readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, root_node);

        String status = null;
        String message = null;

        // Other children are skipped whole; an element that never appears leaves its field null.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case status_node:
                    status = readText(parser);
                    break;
                case message_node:
                    message = readText(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        return new ResetPasswordResponse(status, message);
    }

    public static class ResetPasswordResponse {
        final String status;
        final String message;

        private ResetPasswordResponse(String status, String message) {
            this.status = status;
            this.message = message;
        }

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }
}
