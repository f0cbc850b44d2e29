/*
 * Reads a configuration XML document and stores what it finds in shared static state instead of
 * returning it. Numeric settings, the under-age alert, URLs and help strings go into the Config
 * singleton, contact subjects go into ContactSubjects and subscription keys go into SkuList. parse
 * opens the pull parser and hands the root element to readFeed, which reads the root's attributes
 * and then sends each known child section to its own reader. Every reader follows the same loop:
 * it advances until the END_TAG of its own element, ignores text events, handles known start tags
 * and skips unknown ones, so each nested element is fully consumed before the loop looks again.
 */
package com.qualaza.pronofoot1N2.xmlparsers;

import android.util.Xml;

import com.qualaza.billing.SkuList;
import com.qualaza.contact.ContactSubjects;
import com.qualaza.http.parser.QualazaParser;
import com.qualaza.pronofoot1N2.xmlparsers.model.Config;
import com.qualaza.pronofoot1N2.xmlparsers.model.HelpString;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetConfigParser extends QualazaParser
{
    /**
     * Passed to require and getAttributeValue as the namespace; null means the namespace is not
     * checked, which fits a parser created with namespace processing turned off.
     */
    private static final String ns = null;

    private static final String root_node = "config";

    private static final String max_free_game_amount_attribute = "max_free_game_amount";
    private static final String alert_filter_divider_attribute = "alert_filter_divider";

    private static final String alert_reduction_n_percent_attribute = "alert_reduction_n_percent";
    private static final String alert_reduction_n_1_percent_attribute = "alert_reduction_n_1_percent";
    private static final String alert_reduction_n_2_percent_attribute = "alert_reduction_n_2_percent";
    private static final String alert_reduction_n_3_percent_attribute = "alert_reduction_n_3_percent";

    /**
     * The url child of under_age_alert has the same tag name as the url entries of the urls
     * section; which reader is active decides how it is handled.
     */
    private static final String under_age_alert_node = "under_age_alert";
    private static final String under_age_alert_message_node = "message";
    private static final String under_age_alert_url_node = "url";

    private static final String urls_node = "urls";
    private static final String url_node = "url";
    private static final String url_id_attribute = "id";

    private static final String contact_subjects_node = "contact_subjects";
    private static final String subject_node = "subject";
    private static final String subject_key_attribute = "key";
    /**
     * Used only by readHelpString, although it sits among the contact-subject names.
     */
    private static final String help_string_value_node = "value";

    private static final String subscriptions_node = "subscriptions";
    private static final String subscription_node = "subscription";
    private static final String subscription_key_attribute = "key";

    private static final String help_strings_node = "help_strings";
    private static final String help_string_node = "string";
    private static final String help_string_id_attribute = "id";
    private static final String help_string_title_node = "title";
    private static final String help_string_url_node = "url";

    /**
     * Builds an Android pull parser with namespace processing off and a null charset, so the
     * parser detects the encoding itself, then reads the document; results land in shared state,
     * so nothing is returned. The finally block closes the stream whether parsing finishes or
     * throws, so callers cannot reuse it afterwards.
     */
    public void parse(InputStream inputStream) throws XmlPullParserException, IOException
    {
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            // nextTag passes over the XML declaration and whitespace to the root start tag, and
            // throws if the first real event is not a tag.
            parser.nextTag();
            readFeed(parser);
        }
        finally
        {
            inputStream.close();
        }
    }

    private void readFeed(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // require throws XmlPullParserException unless the parser sits on a config start tag, so a
        // document with any other root fails here before anything is stored.
        parser.require(XmlPullParser.START_TAG, ns, root_node);

        // A missing amount keeps Config's default of 24.
        int max_free_game_amount = readAttributeInt(parser, max_free_game_amount_attribute, 24);
        Config.getInstance().setMaxFreeGameAmount(max_free_game_amount);

        // Like the amount above, these settings are root attributes, which can only be read while
        // the parser rests on the root start tag; that is why all six are read before the loop
        // calls next().
        int alert_filter_divider = readAttributeInt(parser, alert_filter_divider_attribute);
        Config.getInstance().setAlertFilterDivider(alert_filter_divider);

        int alert_reduction_n_percent = readAttributeInt(parser, alert_reduction_n_percent_attribute);
        Config.getInstance().setAlertReductionNPercent(alert_reduction_n_percent);

        int alert_reduction_n_1_percent = readAttributeInt(parser, alert_reduction_n_1_percent_attribute);
        Config.getInstance().setAlertReductionN1Percent(alert_reduction_n_1_percent);

        int alert_reduction_n_2_percent = readAttributeInt(parser, alert_reduction_n_2_percent_attribute);
        Config.getInstance().setAlertReductionN2Percent(alert_reduction_n_2_percent);

        int alert_reduction_n_3_percent = readAttributeInt(parser, alert_reduction_n_3_percent_attribute);
        Config.getInstance().setAlertReductionN3Percent(alert_reduction_n_3_percent);

        // The loop ends at the root's own END_TAG: each branch consumes its whole child element,
        // so no inner end tag reaches this check. Text and whitespace events are ignored, and
        // unrecognised sections are skipped rather than rejected.
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            String name = parser.getName();
            switch (name)
            {
                case under_age_alert_node:
                    readUnderAgeAlert(parser);
                    break;

                case urls_node:
                    readUrls(parser);
                    break;

                case contact_subjects_node:
                    readContactSubjects(parser);
                    break;

                case subscriptions_node:
                    readSubscriptions(parser);
                    break;

                case help_strings_node:
                    readHelpStrings(parser);
                    break;

                default:
                    skip(parser);
                    break;
            }
        }
    }

    /**
     * Sets the alert URL and message from the url and message children, which may come in any
     * order. A missing child leaves the matching Config value untouched, and a repeated child
     * overwrites the earlier one because the setter runs again.
     */
    private void readUnderAgeAlert(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, ns, under_age_alert_node);

        String name;
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            name = parser.getName();
            switch (name)
            {
                case under_age_alert_url_node:
                {
                    String url = readText(parser);
                    Config.getInstance().setUnderAgeAlertUrl(url);
                    break;
                }
                case under_age_alert_message_node:
                {
                    String message = readText(parser);
                    Config.getInstance().setUnderAgeAlertMessage(message);
                    break;
                }
                default:
                    skip(parser);
                    break;
            }
        }
    }

    /**
     * Adds each url child to Config as an id/text pair. The id must be read before readText,
     * because readText moves the parser off the start tag, after which its attributes are no
     * longer available.
     */
    private void readUrls(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, ns, urls_node);

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            if (url_node.equals(parser.getName()))
            {
                String id = readAttributeText(parser, url_id_attribute);
                String url = readText(parser);
                Config.getInstance().addUrl(id, url);
            }
            else
            {
                skip(parser);
            }
        }
    }

    private void readContactSubjects(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, ns, contact_subjects_node);

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            if (subject_node.equals(parser.getName()))
            {
                // The key is taken from the start tag before readText advances past it; a subject
                // without a key attribute gives a null key here.
                String key = parser.getAttributeValue(ns, subject_key_attribute);
                String value = readText(parser);
                ContactSubjects.addSubject(key, value);
            }
            else
            {
                skip(parser);
            }
        }
    }

    private void readSubscriptions(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, ns, subscriptions_node);

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            if (subscription_node.equals(parser.getName()))
            {
                // A subscription carries only a key attribute. After the key is recorded, skip
                // moves past the rest of the element, so the loop's next END_TAG is the list's
                // own.
                String sku = parser.getAttributeValue(ns, subscription_key_attribute);
                SkuList.addSku(sku);
                skip(parser);
            }
            else
            {
                skip(parser);
            }
        }
    }

    /**
     * Each string child becomes one HelpString through readHelpString; any other child is skipped.
     */
    private void readHelpStrings(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, ns, help_strings_node);

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            if (parser.getName().equals(help_string_node))
            {
                readHelpString(parser);
            }
            else
            {
                skip(parser);
            }
        }
    }

    /**
     * Builds one HelpString from its id attribute and its optional value, title and url children,
     * in any order; an absent child stays null. The constructor takes title first, then value,
     * then url, which differs from the order of the locals here.
     */
    private void readHelpString(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, ns, help_string_node);

        String id = readAttributeText(parser, help_string_id_attribute);
        String value = null;
        String title = null;
        String url = null;

        String name;
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            name = parser.getName();
            switch (name)
            {
                case help_string_value_node:
                    value = readText(parser);
                    break;

                case help_string_title_node:
                    title = readText(parser);
                    break;

                case help_string_url_node:
                    url = readText(parser);
                    break;

                default:
                    skip(parser);
                    break;
            }
        }

        // The entry is stored under the id even when some of its parts are null.
        Config.getInstance().getHelpStrings().put(id, new HelpString(title, value, url));
    }
}
