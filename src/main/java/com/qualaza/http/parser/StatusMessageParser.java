/*
 * Reads an XML reply whose root element, named by the subclass, holds status and message children.
 * It builds the subclass's response type from them through newResponse. parse sets up a pull
 * parser without namespace processing, moves to the root start tag and hands it to readFeed, which
 * walks the root's direct children with the inherited readText and skip.
 */
package com.qualaza.http.parser;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a server reply that holds a status and a message under its root element. Other children
 * are skipped whole; an element that never appears leaves its field null.
 */
public abstract class StatusMessageParser<T extends StatusMessageParser.Response> extends QualazaParser {

    private static final String status_node = "status";
    private static final String message_node = "message";

    /**
     * Checked with require, so a reply with a different root throws XmlPullParserException.
     */
    private final String root_node;

    protected StatusMessageParser(String rootNode) {
        root_node = rootNode;
    }

    protected abstract T newResponse(String status, String message);

    /**
     * The stream is closed even when parsing throws.
     */
    public T parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Skips the XML declaration and whitespace to land on the root start tag.
            parser.nextTag();
            return readFeed(parser);
        } finally {
            in.close();
        }
    }

    private T readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, root_node);

        String status = null;
        String message = null;

        // Ends at the root's END_TAG, because readText and skip each consume a child up to its own
        // end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            // A repeated status or message keeps the last value read.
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
        return newResponse(status, message);
    }

    public static class Response {
        final String status;
        final String message;

        protected Response(String status, String message) {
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
