package com.qualaza.contact;

import android.util.Xml;

import com.qualaza.http.parser.QualazaParser;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the reply of submit_contact.php. The status is "ok" when the message was stored; the message
 * is shown either way.
 */
public class SubmitContactParser extends QualazaParser {

    private static final String ns = null;
    private static final String root_node = "submit_contact_response";
    private static final String status_node = "status";
    private static final String message_node = "message";

    /**
     * The stream is closed even when parsing throws.
     */
    public SubmitContactResponse parse(InputStream in) throws XmlPullParserException, IOException {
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

    private SubmitContactResponse readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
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
        return new SubmitContactResponse(status, message);
    }

    public static class SubmitContactResponse {
        final String status;
        final String message;

        private SubmitContactResponse(String status, String message) {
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
