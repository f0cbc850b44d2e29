/*
 * Reads an XML ad feed with an <ads> root into a map from section name to BannerPolicy, where each
 * policy holds that section's Banner list in document order. Each read method requires its
 * element's start tag and loops over child start tags until the element's end tag. Known children
 * go to the next reader down and the rest are skipped, so unknown nodes are tolerated at every
 * level. Parsing also has effects outside the map: subscription keys go to SkuList and contact
 * subjects to ContactSubjects. Policies accumulate across repeated parse calls on one instance.
 */
package com.qualaza.bannerlibrary.parser;

import android.util.Xml;

import com.qualaza.bannerlibrary.model.Banner;
import com.qualaza.bannerlibrary.model.BannerPolicy;
import com.qualaza.billing.SkuList;
import com.qualaza.contact.ContactSubjects;
import com.qualaza.http.parser.QualazaParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BannerParser extends QualazaParser {

    /**
     * Keyed by section name, so a later section with the same name replaces an earlier one. A
     * section with no sectionname child is stored under the null key, which HashMap accepts.
     */
    private Map<String, BannerPolicy> policies = new HashMap<>();

    /**
     * These three are set from top-level nodes. Each occurrence overwrites the last, and they keep
     * their defaults (false, 0, null) when the node is absent.
     */
    private boolean displayNote;
    private int refresh;
    private String device;

    // Nodes
    private static final String ns = null;
    /**
     * The value "html" serves twice: as a type text inside <type> and as the tag name of the HTML
     * container inside <ad>.
     */
    private static final String root_node = "ads";
    private static final String section_node = "section";
    private static final String subject_node = "subject";
    private static final String subscription_node = "subscription";
    private static final String subscriptions_node = "subscriptions";
    private static final String contact_subjects_node = "contact_subjects";
    private static final String section_name_node = "sectionname";
    private static final String refresh_node = "refresh";
    private static final String device_node = "device";
    private static final String display_note_node = "display_note";
    private static final String ad_node = "ad";
    private static final String ad_type_node = "type";
    private static final String ad_html_node = "html";
    private static final String ad_display_time_node = "displaytime";
    private static final String ad_banner_node = "banner";
    private static final String banner_url_node = "url";
    private static final String banner_rewrite_link_node = "rewritelink";
    private static final String banner_link_node = "link";
    private static final String banner_width_node = "width";
    private static final String banner_height_node = "height";
    private static final String banner_ga_event_node = "ga_event";
    private static final String banner_pixel_url_node = "pixel_url";
    // Attributes
    private static final String subject_key_attribute = "key";
    private static final String subscription_key_attribute = "key";
    private static final String subscription_nb_months_attribute = "nb_months";

    /**
     * A fresh parser is used on each call, so the returned map holds only this feed. Null or empty
     * data skips parsing and yields an empty map. Parse errors propagate to the caller.
     */
    public static Map<String, BannerPolicy> readBanners(String data) throws Exception {
        BannerParser parser = new BannerParser();
        if (data != null && data.length() > 0) {
            parser.parse(new ByteArrayInputStream(data.getBytes(Charset.forName("UTF-8"))));
        }
        return parser.getBannerPolicies();
    }

    public Map<String, BannerPolicy> getBannerPolicies() {
        return policies;
    }

    /**
     * With namespace processing off, getName returns the tag name as written. A null encoding lets
     * the parser detect it from the input. nextTag moves past the prolog and whitespace to the
     * first start tag, so readFeed can require <ads> there. The stream is closed in finally even
     * when parsing fails.
     */
    public void parse(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser parser;
        try {
            parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            parser.nextTag();
            readFeed(parser);
        } finally {
            inputStream.close();
        }
    }

    private void readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {

        // Throws XmlPullParserException if the first element is not <ads>.
        parser.require(XmlPullParser.START_TAG, ns, root_node);

        // Stops at the first END_TAG that next() returns. That is this element's own end only if
        // every handler below leaves the parser at the end of the child it read.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            switch (parser.getName()) {
                case contact_subjects_node:
                    readContactSubjects(parser);
                    break;
                case refresh_node:
                    refresh = readInt(parser);
                    break;
                case device_node:
                    device = readText(parser);
                    break;
                case display_note_node:
                    displayNote = readBoolean(parser);
                    break;
                case section_node:
                    readSection(parser);
                    break;
                case subscriptions_node:
                    readSubscriptions(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
    }

    private void readSubscriptions(XmlPullParser parser) throws  XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, ns, subscriptions_node);

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() !=  XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (subscription_node.equals(name))  {
                // The key is read while the parser sits on the start tag, where attributes are
                // available. getAttributeValue gives null when key is absent, and skip then
                // consumes the child's contents.
                SkuList.addSku(parser.getAttributeValue(ns, subscription_key_attribute));
                skip(parser);
            } else {
                skip(parser);
            }
        }
    }

    private void readContactSubjects (XmlPullParser parser) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, ns, contact_subjects_node);

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (subject_node.equals(name)) {
                // The key attribute has to be read before readText, because the argument order
                // evaluates it while the parser is still on the start tag.
                ContactSubjects.addSubject(parser.getAttributeValue(ns,subject_key_attribute), readText(parser));
            } else {
                skip(parser);
            }
        }
    }

    private void readSection (XmlPullParser parser) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, ns, section_node);

        // Stays null when the section has no sectionname child, so its policy is stored under the
        // null key.
        String sectionName = null;
        BannerPolicy policy = new BannerPolicy();
        List<Banner> banners = new ArrayList<>();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            switch (name) {
                case section_name_node:
                    sectionName = readText(parser);
                    break;
                case ad_node:
                    // Ads are appended in the order they appear in the section.
                    banners.add(readAd(parser));
                    break;
                default:
                    skip(parser);
                    break;
            }
        }

        policy.setBanners(banners);
        policies.put(sectionName, policy);
    }

    private Banner readAd (XmlPullParser parser) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, ns, ad_node);

        // These defaults are used when the ad lacks a type or displaytime child. They are applied
        // after the loop, so child order doesn't matter.
        Banner.AdType adType = Banner.AdType.UNKNOWN;
        int displayTime = 0;
        Banner ad = new Banner();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            switch (name) {
                case ad_type_node:
                    String type = readText(parser);
                    // Matching is exact and case-sensitive. Both "admob" and "adhuawei" map to
                    // ADMOB, while text such as "Banner" or "image" matches no case and leaves
                    // adType as it was.
                    switch (type) {
                        case "admob":
                        case "adhuawei":
                            adType = Banner.AdType.ADMOB;
                            break;
                        case "banner":
                            adType = Banner.AdType.BANNER;
                            break;
                        case ad_html_node:
                            adType = Banner.AdType.HTML;
                            break;
                    }
                    break;

                case ad_banner_node:
                // Both containers share one reader, and the tag name is passed along so it can
                // require the same tag and decide where url goes.
                case ad_html_node:
                    readBanner(parser, ad, name);
                    break;

                case ad_display_time_node:
                    displayTime = readInt(parser);
                    break;

                default:
                    skip(parser);
                    break;
            }
        }

        ad.setType(adType);
        ad.setDisplayTime(displayTime);
        return ad;
    }

    private void readBanner(XmlPullParser parser, Banner ad, String node) throws XmlPullParserException, IOException {
        // node is the container tag, either "banner" or "html", and it must match the current
        // start tag.
        parser.require(XmlPullParser.START_TAG, ns, node);

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            switch (name) {
                case banner_url_node:
                    // Inside <html>, url is the page that the WebView shows, kept in linkUrl.
                    if (node.equals(ad_html_node)) {
                        ad.setLinkUrl(readText(parser));
                    } else {
                        ad.setImageUrl(readText(parser));
                    }
                    break;
                case banner_link_node:
                    // Inside <html>, a link only stands in for a missing url: it never replaces
                    // the page, whatever their order.
                    String link = readText(parser);
                    // In a <banner>, link always sets linkUrl and url goes to imageUrl. With
                    // <banner><url>a.png</url><link>b</link>, the image is a.png and the link is
                    // b.
                    if (!node.equals(ad_html_node) || ad.getLinkUrl() == null) {
                        ad.setLinkUrl(link);
                    }
                    break;
                case banner_pixel_url_node:
                    ad.setPixelUrl(readText(parser));
                    break;
                case banner_width_node:
                    ad.setWidth(readInt(parser));
                    break;
                case banner_height_node:
                    ad.setHeight(readInt(parser));
                    break;
                case banner_rewrite_link_node:
                    // Only the exact text "on" gives true; values like "ON", "true" or "1" give
                    // false.
                    ad.setRewriteLink("on".equals(readText(parser)));
                    break;
                case banner_ga_event_node:
                    ad.setGaEvent(readText(parser));
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
    }
}
