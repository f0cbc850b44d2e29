/*
 * Reads the token reply with a pull parser: parse positions on the root, readFeed collects the
 * token and its expiry date from the root's direct children, and GetServiceCartTokenResponse
 * returns both.
 */
package com.qualaza.servicecart;

import android.util.Xml;

import com.qualaza.http.parser.QualazaParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the reply of get_service_cart_token.php: the token that the service cart wants in
 * x-auth-token, and its expiry date in UTC.
 */
public class GetServiceCartTokenParser extends QualazaParser {

    /**
     * With no namespace given, require matches on the tag name alone.
     */
    private static final String ns = null;
    private static final String root_node = "get_service_cart_token_response";
    private static final String token_node = "token";
    private static final String expire_date_node = "expire_date_utc";

    /**
     * The stream is closed even when parsing throws.
     */
    public GetServiceCartTokenResponse parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // nextTag puts the parser on the first start tag, so readFeed starts on the root.
            parser.nextTag();
            return readFeed(parser);
        } finally {
            // Closing here frees the stream whether parsing returns or throws.
            in.close();
        }
    }

    private GetServiceCartTokenResponse readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Any other root name throws XmlPullParserException before either field is read.
        parser.require(XmlPullParser.START_TAG, ns, root_node);

        String token = null;
        Date expireDate = null;

        // Other children are skipped whole; an element that never appears leaves its field null.
        while (parser.next() != XmlPullParser.END_TAG) {
            // Only start tags matter; text and whitespace between the children are passed over.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case token_node:
                    token = readText(parser);
                    break;
                case expire_date_node:
                    // The expiry date is turned into a Date by readDate of QualazaParser, the
                    // shared parser base.
                    expireDate = readDate(parser, true, false);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        // A reply without token or expire_date_utc gives a null in that field, so callers must
        // check both.
        return new GetServiceCartTokenResponse(token, expireDate);
    }

    public static class GetServiceCartTokenResponse {
        final String token;
        final Date expireDate;

        private GetServiceCartTokenResponse(String token, Date expireDate) {
            this.token = token;
            this.expireDate = expireDate;
        }

        public String getToken() {
            return token;
        }

        public Date getExpireDate() {
            return expireDate;
        }
    }
}
