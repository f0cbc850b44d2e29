/*
 * Turns a login_response XML stream into an immutable LoginResponse. parse sets up a pull parser
 * without namespace processing, moves to the root tag, delegates to readFeed and closes the stream
 * whatever happens. readFeed reads the mass-email flag from the root attribute, then walks the
 * root's direct children. It copies text elements into local variables and descends into three
 * container elements for their nested values; everything else goes to the inherited skip. The
 * locals are finally packed into a LoginResponse, whose getters expose them unchanged.
 */
package com.qualaza.login.parser;

import android.util.Xml;

import com.qualaza.http.parser.QualazaParser;
import com.qualaza.utils.DateUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginXmlParser extends QualazaParser {
    /**
     * A null namespace makes every require() call below skip the namespace check and compare only
     * the event type and tag name.
     */
    private static final String ns = null;
    
    private static final String login_response_node = "login_response";

    /**
     * The stream is closed in the finally block even when parsing throws. Passing a null encoding
     * to setInput lets the pull parser detect the encoding itself.
     */
    public LoginResponse parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Moves past the prolog and whitespace to the root start tag, throwing if the first
            // significant event is not a tag.
            parser.nextTag();
            return readFeed(parser);
        } finally {
            in.close();
        }
    }
    
    private LoginResponse readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Every value starts as null (allowMassEmail as false), so an element absent from the
        // response yields a null getter rather than an error.
        String status = null;
        String message = null;
        
        String userId = null;
        String userName = null;
        
        String sessionId = null;
        
        String licence = null;
        String licenceName = null;
        String licenceCode = null;
        Date licenceEndDate = null;
        
        String avatarUrl = null;
        String userEmail = null;
        boolean allowMassEmail = false;
    
        String boardUrl = null;
        
        // Fails fast with an XmlPullParserException if the root element is not login_response.
        parser.require(XmlPullParser.START_TAG, ns, login_response_node);
        
        // Read before the loop because attributes are only available while the parser sits on the
        // root's start tag; the first next() below moves off it.
        allowMassEmail = readAttributeBoolean(parser, "user_allow_massemail", false);
        
        // Each branch consumes its child up to that child's end tag, so the next END_TAG reached
        // at this level is the root's, which ends the loop. Text and whitespace events between
        // children are passed over by the continue.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // If an element repeats, the later occurrence overwrites the earlier one.
            switch (name){
                case "status":
                    status = readText(parser);
                    break;
                case "message":
                    message = readText(parser);
                    break;
                case "user_id":
                    userId = readText(parser);
                    break;
                case "username":
                    userName = readText(parser);
                    break;
                case "session_id":
                    sessionId = readText(parser);
                    break;
                // Nested containers follow the same pattern as the outer loop; the require after
                // the inner loop confirms that the parser stopped on this container's own end tag.
                case "user_license_info":
                    parser.require(XmlPullParser.START_TAG, ns, "user_license_info");
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        switch (parser.getName()){
                            // Both spellings fill the same field, so either element name is
                            // accepted.
                            case "licence":
                            case "license":
                                licence = readText(parser);
                                break;
                            case "name":
                                licenceName = readText(parser);
                                break;
                            case "code":
                                licenceCode = readText(parser);
                                break;
                            case "end_date_utc":
                                String dateString = readText(parser);
                                // This literal all-zero timestamp is taken to mean no end date and
                                // leaves licenceEndDate null; any other string is converted by
                                // DateUtils.getDate.
                                if (!dateString.equals("0000-00-00 00:00:00")) {
                                    licenceEndDate = DateUtils.getDate(dateString, true, false);
                                }
                                break;
                            default:
                                skip(parser);
                                break;
                        }
                    }
                    parser.require(XmlPullParser.END_TAG, ns, "user_license_info");
                    break;
                // Only the url child of avatar is kept; other children are skipped.
                case "avatar":
                    parser.require(XmlPullParser.START_TAG, ns, "avatar");
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        switch (parser.getName()){
                            case "url":
                                avatarUrl = readText(parser);
                                break;
                            default:
                                skip(parser);
                                break;
                        }
                    }
                    parser.require(XmlPullParser.END_TAG, ns, "avatar");
                    break;
                case "user_email":
                    userEmail = readText(parser);
                    break;
                // Same shape as avatar: only the url child is kept, here as the board image URL.
                case "user_board_img":
                    parser.require(XmlPullParser.START_TAG, ns, "user_board_img");
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        switch (parser.getName()){
                            case "url":
                                boardUrl = readText(parser);
                                break;
                            default:
                                skip(parser);
                                break;
                        }
                    }
                    parser.require(XmlPullParser.END_TAG, ns, "user_board_img");
                    break;
                // Unknown elements are handed to the inherited skip, and the loop relies on it
                // leaving the parser at that element's end tag so the walk stays on the root's
                // children.
                default:
                    skip(parser);
                    break;
            }
        }
        
        return new LoginResponse(
                status,
                message,
                userId,
                userName,
                sessionId,
                licence,
                licenceName,
                licenceCode,
                licenceEndDate,
                avatarUrl,
                userEmail,
                allowMassEmail,
                boardUrl);
    }
    
    /**
     * Immutable result holder; its fields are final and package-private and are set once by the
     * constructor.
     */
    public static class LoginResponse {
        final String status;
        final String message;
        
        final String userId;
        final String userName;
        
        final String sessionId;
        
        final String licence;
        final String licenceName;
        final String licenceCode;
        final Date licenceEndDate;
        
        final String avatarUrl;
        final String userEmail;
        final boolean allowMassEmail;
        
        final String boardUrl;
        
        /**
         * Private, so only the enclosing LoginXmlParser can create instances.
         */
        private LoginResponse(
                String status,
                String message,
                String userId,
                String userName,
                String sessionId,
                String licence,
                String licenceName,
                String licenceCode,
                Date licenceEndDate,
                String avatarUrl,
                String userEmail,
                boolean allowMassEmail,
                String boardUrl) {
            this.status = status;
            this.message = message;
            this.userId = userId;
            this.userName = userName;
            this.sessionId = sessionId;
            this.licence = licence;
            this.licenceName = licenceName;
            this.licenceCode = licenceCode;
            this.licenceEndDate = licenceEndDate;
            this.avatarUrl = avatarUrl;
            this.userEmail = userEmail;
            this.allowMassEmail = allowMassEmail;
            this.boardUrl = boardUrl;
        }
        
        public String getStatus() {
            return status;
        }
        
        public String getMessage() {
            return message;
        }
        
        public String getUserId() {
            return userId;
        }
        
        public String getUserName() {
            return userName;
        }
        
        public String getSessionId() {
            return sessionId;
        }
        
        public String getLicence() {
            return licence;
        }
        
        public String getLicenceName() {
            return licenceName;
        }
        
        public String getLicenceCode() {
            return licenceCode;
        }
        
        public Date getLicenceEndDate() {
            return licenceEndDate;
        }
        
        public String getAvatarUrl() {
            return avatarUrl;
        }
        
        public String getUserEmail() {
            return userEmail;
        }
        
        /**
         * Comes from the root element's attribute rather than from a child element.
         */
        public boolean isAllowMassEmail() {
            return allowMassEmail;
        }
        
        public String getBoardUrl() {
            return boardUrl;
        }
    }
}
