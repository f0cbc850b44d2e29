package com.qualaza.login.parser;

import android.util.Xml;

import com.qualaza.http.parser.QualazaParser;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the reply of delete_user.php. Without a password the request only asks: an "ok" status then
 * carries the warning to show in message_html. With a password, "ok" means the account was deleted.
 * A "ko" status with the message id "session_expired" asks for a new login.
 */
public class DeleteAccountXMLParser extends QualazaParser {

    private static final String ns = null;
    private static final String root_node = "delete_user_response";
    private static final String status_node = "status";
    private static final String message_id_node = "message_id";
    private static final String message_node = "message";
    private static final String message_html_node = "message_html";

    /**
     * The stream is closed even when parsing throws.
     */
    public DeleteAccountResponse parse(InputStream in) throws XmlPullParserException, IOException {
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

    private DeleteAccountResponse readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, root_node);

        String status = null;
        String messageId = null;
        String message = null;
        String messageHtml = null;

        // Other children are skipped whole; an element that never appears leaves its field null.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case status_node:
                    status = readText(parser);
                    break;
                case message_id_node:
                    messageId = readText(parser);
                    break;
                case message_node:
                    message = readText(parser);
                    break;
                case message_html_node:
                    messageHtml = readText(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        return new DeleteAccountResponse(status, messageId, message, messageHtml);
    }

    public static class DeleteAccountResponse {
        final String status;
        final String messageId;
        final String message;
        final String messageHtml;

        private DeleteAccountResponse(String status, String messageId, String message, String messageHtml) {
            this.status = status;
            this.messageId = messageId;
            this.message = message;
            this.messageHtml = messageHtml;
        }

        public String getStatus() {
            return status;
        }

        public String getMessageId() {
            return messageId;
        }

        public String getMessage() {
            return message;
        }

        public String getMessageHtml() {
            return messageHtml;
        }
    }
}
