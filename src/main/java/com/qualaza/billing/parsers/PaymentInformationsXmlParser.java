/*
 * Reads an XML payment reply from a stream into an immutable PaymentResponse holding status,
 * message and end date. parse builds a pull parser without namespace processing, moves to the
 * first tag and hands it to readFeed, and closes the stream whether or not parsing succeeds.
 * readFeed walks the elements inside the root, keeps the three known values and passes every other
 * element to the inherited skip helper.
 */
package com.qualaza.billing.parsers;

import android.util.Xml;

import androidx.annotation.Nullable;

import com.qualaza.http.parser.QualazaParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PaymentInformationsXmlParser extends QualazaParser {

    private static final String ns = null;
    private static final String status_node = "status";
    private static final String msg_node = "msg";
    private static final String end_date_node = "end_date_utc";

    private static final String response_node = "response";

    /**
     * Throws if the input is not XML or the first tag is not response. The finally block closes
     * the stream even then, so the caller must not reuse it.
     */
    public PaymentResponse parse(InputStream in) throws XmlPullParserException, IOException {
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

    private PaymentResponse readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, ns, response_node);

        String status = null;
        String msg = null;
        Date endDate = null;

        // A repeated element overwrites the earlier value. An element that never appears leaves
        // its value null in the response.
        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() == XmlPullParser.START_TAG) {

                String name = parser.getName();

                switch (name) {

                    case status_node:
                        status = readText(parser);
                        break;

                    case msg_node:
                        msg = readText(parser);
                        break;

                    case end_date_node:
                        endDate = readDate(parser, true, false);
                        break;

                    default:
                        skip(parser);
                        break;
                }
            }
        }
        return new PaymentResponse(status, msg, endDate);
    }

    /**
     * Value holder built only by readFeed; any of its three fields may be null when the reply
     * omits that element.
     */
    public static class PaymentResponse {

        final String status;

        final String message;

        final Date end_date;

        private PaymentResponse(@Nullable String status, @Nullable String message, @Nullable Date end_date) {
            this.status = status;
            this.message = message;
            this.end_date = end_date;
        }

        @Nullable
        public String getStatus() {
            return status;
        }

        @Nullable
        public String getMessage() {
            return message;
        }

        @Nullable
        public Date getEndDate() {
            return end_date;
        }

    }

}
