/*
 * Reads one small XML reply with a pull parser: parse opens the stream at the root tag, readFeed
 * walks the root's direct children and picks out the device id, and RegisterDeviceResult carries
 * it back.
 */
package com.qualaza.pronofoot1N2.xmlparsers;

import android.util.Xml;

import com.qualaza.http.parser.QualazaParser;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the reply of register_device.php: the device id that the server keeps for this device token.
 */
public class RegisterDeviceParser extends QualazaParser {

    /**
     * A null namespace makes require check only the tag name.
     */
    private static final String ns = null;
    private static final String root_node = "register_device_response";
    private static final String device_id_node = "device_id";

    /**
     * The stream is closed even when parsing throws.
     */
    public RegisterDeviceResult parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the pull parser take the encoding from the document itself.
            parser.setInput(in, null);
            // nextTag moves past the XML declaration and whitespace to the first start tag, which
            // readFeed then requires to be the root.
            parser.nextTag();
            return readFeed(parser);
        } finally {
            in.close();
        }
    }

    private RegisterDeviceResult readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A reply whose root is not register_device_response throws XmlPullParserException here.
        parser.require(XmlPullParser.START_TAG, ns, root_node);

        String deviceId = null;

        // Other children are skipped whole; an element that never appears leaves its field null.
        while (parser.next() != XmlPullParser.END_TAG) {
            // Text and whitespace between the root's children arrive as non-start events and are
            // passed over.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case device_id_node:
                    deviceId = readText(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        // When device_id is absent, the result holds a null id.
        return new RegisterDeviceResult(deviceId);
    }

    public static class RegisterDeviceResult {
        final String deviceId;

        private RegisterDeviceResult(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }
}
