/*
 * Provides shared reading helpers for XmlPullParser-based parsers: attributes and element text
 * read as string, int, float, boolean or Date, plus skipping a whole subtree. The element readers
 * expect the parser on a START_TAG and leave it on the matching END_TAG, or on the next tag if the
 * element has no text. Bad int input falls back to 0 and prints a stack trace, while bad float
 * text in an element throws. Booleans are true only for the text "1".
 */
package com.qualaza.http.parser;

import com.qualaza.utils.DateUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements the basic types for a parser
 **/
public class QualazaParser {
    /**
     * A null namespace makes getAttributeValue match attributes by name without checking their
     * namespace.
     */
    protected static final String ns = null;

    protected String readAttributeText(XmlPullParser parser, String name) {
        return parser.getAttributeValue(ns, name);
    }

    protected int readAttributeInt(XmlPullParser parser, String name) {
        return readAttributeInt(parser, name, 0);
    }

    /**
     * A missing attribute and an unparsable one such as "abc" both return defaultValue; only the
     * second prints a stack trace.
     */
    protected int readAttributeInt(XmlPullParser parser, String name, int defaultValue) {
        int result = defaultValue;
        String attr = parser.getAttributeValue(ns, name);
        if (attr != null) {
            try {
                result = Integer.parseInt(attr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    protected float readAttributeFloat(XmlPullParser parser, String name) {
        String attr = parser.getAttributeValue(ns, name);
        if (attr != null) {
            try {
                return Float.parseFloat(attr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0f;
    }

    protected boolean readAttributeBoolean(XmlPullParser parser, String name, boolean defaultValue) {
        String attr = parser.getAttributeValue(ns, name);
        if (attr != null) {
            // Only the exact text "1" is true; "true" or "yes" give false, not the default.
            return "1".equals(attr);
        }
        return defaultValue;
    }

    protected Date readAttributeDate(XmlPullParser parser, String name, boolean isParisDate) {
        // The two date flags are always opposite here, so a non-Paris date is read as UTC.
        return DateUtils.getDate(parser.getAttributeValue(ns, name), isParisDate, !isParisDate);
    }

    protected String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // For an empty element, next() lands on END_TAG, so the result is "" and the parser
        // already sits on the closing tag.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    protected Date readDate(XmlPullParser parser, boolean isParisDate, boolean isUTC) throws IOException, XmlPullParserException {
        Date result = null;
        if (parser.next() == XmlPullParser.TEXT) {
            result = DateUtils.getDate(parser.getText(), isParisDate, isUTC);
            parser.nextTag();
        }
        return result;
    }

    /**
     * A null string returns null without calling DateUtils.
     */
    protected Date readDate(String dateTimeStr, boolean isParisDate) throws IOException, XmlPullParserException {
        return dateTimeStr != null ? DateUtils.getDate(dateTimeStr, isParisDate, !isParisDate) : null;
    }

    /**
     * Counts nesting depth until the start tag's own END_TAG closes it. For <a><b/></a> the depth
     * goes 1, 2, 1, 0 and stops on </a>.
     */
    protected void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    protected int readInt(XmlPullParser parser) throws IOException, XmlPullParserException {
        int result = 0;
        if (parser.next() == XmlPullParser.TEXT) {
            try {
                // Text such as "12x" yields 0 with a stack trace, and the parser still advances to
                // the next tag.
                result = Integer.parseInt(parser.getText());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            parser.nextTag();
        }
        return result;
    }

    protected boolean readBoolean(XmlPullParser parser) throws IOException, XmlPullParserException {
        boolean result = false;
        if (parser.next() == XmlPullParser.TEXT) {
            result = "1".equals(parser.getText());
            parser.nextTag();
        }
        return result;
    }


    protected float readFloat(XmlPullParser parser) throws IOException, XmlPullParserException {
        float result = 0f;
        if (parser.next() == XmlPullParser.TEXT) {
            // Unlike readInt, a NumberFormatException reaches the caller here, and nextTag is
            // skipped.
            result = Float.parseFloat(parser.getText());
            parser.nextTag();
        }
        return result;
    }
}
