/*
 * Turns a types element from an XmlPullParser into LotosportType objects. For each type child it
 * reads the key, bet amount warning, sport id, fc code and game name from attributes and the name
 * from the element's text. It collects each one in the returned list and also registers it in
 * LotosportType's shared main-types map. Any other child element is passed to the inherited skip
 * helper, and the attribute and text readers and ns come from QualazaParser.
 */
package com.qualaza.lotosport.parser;

import com.qualaza.http.parser.QualazaParser;
import com.qualaza.lotosport.model.LotosportType;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LotosportParser extends QualazaParser {

    protected static final String types_node = "types";
    private static final String type_node = "type";
    private static final String type_key_attribute = "key";
    private static final String type_bet_amount_warning_attribute = "bet_amount_warning";
    private static final String type_fdj_sport_id_attribute = "fdj_sport_id";
    private static final String type_fc_code_attribute = "fc_code";
    private static final String type_dm_game_name_attribute = "dm_game_name";

    /**
     * require throws unless the parser is on the START_TAG of types. The loop stops at the first
     * END_TAG that next() returns, so each child handler must leave the parser on that child's own
     * end tag.
     */
    protected ArrayList<LotosportType> readLotosportGridTypes(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, types_node);
        ArrayList<LotosportType> types = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {

            // Starts by looking for the node tag
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String tagName = parser.getName();
            if (tagName.equals(type_node)) {
                // All attributes are read before readText, because an XmlPullParser exposes
                // attributes only while it is on the START_TAG event.
                String key = readAttributeText(parser, type_key_attribute);
                int betAmountWarning = readAttributeInt(parser, type_bet_amount_warning_attribute);
                int fdjId = readAttributeInt(parser, type_fdj_sport_id_attribute);
                int fcCode = readAttributeInt(parser, type_fc_code_attribute);
                String dmGameName = readAttributeText(parser, type_dm_game_name_attribute);
                String name = readText(parser);
                LotosportType type = new LotosportType(key, name, betAmountWarning, fdjId, fcCode, dmGameName);
                types.add(type);
                // A later type with the same key replaces the earlier one in the shared map. The
                // returned list still holds every parsed type, duplicates included.
                LotosportType.addMainType(type);
            }
            else {
                skip(parser);
            }
        }
        return types;
    }
}
