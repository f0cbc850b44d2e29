/*
 * Parses a get_grids XML response into a GridsResponse that holds the archive year range and the
 * list of game grids. parse opens the stream, and readFeed sends the archives and grids sections
 * to their own readers and passes a types section to an inherited reader. Each grid is built by
 * readLotosportGrid, which calls itself for a nested child grid and hands its matches and
 * repartition to further readers. Every top-level grid is also registered through
 * LotosportGrid.addGridCache as it is read, and GridsResponse later filters the parsed grids by
 * main type.
 */
package com.qualaza.pronofoot1N2.xmlparsers;

import android.util.Xml;

import com.qualaza.lotosport.parser.LotosportParser;
import com.qualaza.pronofoot1N2.xmlparsers.model.Archive;
import com.qualaza.pronofoot1N2.xmlparsers.model.LivescoreRepart;
import com.qualaza.pronofoot1N2.xmlparsers.model.LotosportGrid;
import com.qualaza.pronofoot1N2.xmlparsers.model.LotosportGridInfos;
import com.qualaza.pronofoot1N2.xmlparsers.model.LotosportGridMatch;
import com.qualaza.pronofoot1N2.xmlparsers.model.LotosportGridPactole;
import com.qualaza.pronofoot1N2.xmlparsers.model.LotosportGridType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GridsParser extends LotosportParser
{
    /**
     * Holds the two parse results; either one is null when its section is missing from the
     * document. The constructor is private, so only the enclosing parser creates these.
     */
    public static class GridsResponse
    {
        private final Archive mArchive;
        private final ArrayList<LotosportGrid> mLotosportGrids;

        private GridsResponse(Archive archive, ArrayList<LotosportGrid> lotosportGrids)
        {
            mArchive = archive;
            mLotosportGrids = lotosportGrids;
        }

        public Archive getArchive()
        {
            return mArchive;
        }

        /**
         * Returns a new list with only the grids whose main type, ignoring case, is lf, lr or lb,
         * each followed directly by its child grid when it has one; grids with no main type are
         * dropped. For example, grids typed LF, xx and lr (the last with a child) give [LF grid,
         * lr grid, lr's child]. A missing grids section gives an empty list, not null.
         */
        public ArrayList<LotosportGrid> getGames()
        {
            ArrayList<LotosportGrid> result = new ArrayList<>();
            List<String> mainTypes = Arrays.asList("lf", "lr", "lb");
            if (mLotosportGrids == null)
            {
                return result;
            }

            for (LotosportGrid lotosportGrid : mLotosportGrids)
            {
                String main_type = lotosportGrid.getMainType();
                if (main_type != null && mainTypes.contains(main_type.toLowerCase()))
                {
                    result.add(lotosportGrid);
                    if (lotosportGrid.getHasChild())
                    {
                        result.add(lotosportGrid.getChild());
                    }
                }
            }

            return result;
        }
    }

    /**
     * Passed as the namespace to require and getAttributeValue; null means the namespace is not
     * checked, which fits namespace processing being off.
     */
    private static final String ns = null;

    private static final String root_node = "get_grids";

    private static final String archives_node = "archives";
    private static final String archives_first_year = "first_year";
    private static final String archives_last_year = "last_year";

    private static final String grids_node = "grids";
    private static final String grid_node = "grid";
    private static final String grid_id_attribute = "id";
    private static final String grid_has_child_attribute = "has_child";
    private static final String grid_main_type_node = "main_type";
    private static final String grid_type_node = "type";
    private static final String grid_type_key_attribute = "key";
    private static final String grid_type_fc_code_attribute = "fc_code";
    private static final String grid_num_node = "num";
    private static final String grid_price_node = "price";
    private static final String grid_infos_node = "infos";
    private static final String grid_infos_max_price_attribute = "max_price";
    private static final String grid_infos_nb_max_double_attribute = "nb_max_double";
    private static final String grid_infos_nb_max_triple_attribute = "nb_max_triple";
    private static final String grid_category_string_node = "category_string";
    private static final String grid_name_node = "name";
    private static final String grid_date_start_node = "date_start_utc";
    private static final String grid_date_end_node = "date_end_utc";
    private static final String grid_pactole_node = "pactole";
    private static final String grid_pactole_is_pactole_attribute = "is_pactole";
    private static final String grid_first_rank_amount_node = "first_rank_amount";
    private static final String grid_repartition_node = "repartition";
    private static final String grid_repartition_nb_pronos_attribute = "nb_pronos";
    private static final String grid_repartition_difficulty_attribute = "difficulty";
    private static final String grid_repartition_repart_node = "repart";
    private static final String grid_repartition_repart_num_match_attribute = "num_match";
    private static final String grid_repatition_repart_value_node = "value";
    private static final String grid_repartition_repart_value_val_attribute = "val";
    private static final String grid_repartition_repart_value_ps_odds_attribute = "ps_odds";
    private static final String grid_nb_matchs_node = "nb_matchs";
    private static final String grid_matchs_node = "matchs";
    private static final String grid_match_node = "match";
    private static final String grid_match_num_attribute = "num";
    private static final String grid_match_hand_attribute = "hand";
    private static final String grid_match_result_attribute = "result";
    private static final String grid_match_home_node = "home";
    private static final String grid_match_away_node = "away";
    private static final String grid_match_date_node = "date_utc";
    private static final String grid_match_ps_id_attribute = "ps_id";
    private static final String grid_match_fdj_event_id_attribute = "fdj_event_id";
    private static final String grid_child_node = "child";
    private static final String grid_download_date = "download_date_utc";

    /**
     * Sets up the parser the same way as for other responses (namespaces off, encoding detected).
     * It returns the parsed response and closes the stream whether parsing succeeds or throws.
     */
    public GridsResponse parse(InputStream inputStream) throws XmlPullParserException, IOException
    {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            parser.nextTag();
            return readFeed(parser);
        } finally {
            inputStream.close();
        }
    }

    /**
     * The archive and the grid list start null and stay null when their section is missing; if a
     * section appears twice, the later one replaces the earlier.
     */
    private GridsResponse readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        Archive archive = null;
        ArrayList<LotosportGrid> lotosportGrids = null;

        parser.require(XmlPullParser.START_TAG, ns, root_node);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            switch (name)
            {
                case archives_node:
                    archive = readArchive(parser);
                    break;
                case grids_node:
                    lotosportGrids = readLotosportGrids(parser);
                    break;
                // Whatever readLotosportGridTypes produces is not kept in the response built
                // below.
                case "types":
                    readLotosportGridTypes(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        return new GridsResponse(archive, lotosportGrids);
    }

    /**
     * Each year defaults to 0 when its child element is missing; the text of each child is parsed
     * with readInt.
     */
    private Archive readArchive(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, ns, archives_node);

        int first_year = 0;
        int last_year = 0;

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
                case archives_first_year:
                    first_year = readInt(parser);
                    break;
                case archives_last_year:
                    last_year = readInt(parser);
                    break;

                default:
                    skip(parser);
                    break;
            }
        }

        return new Archive(first_year, last_year);
    }

    /**
     * Only top-level grid elements are cached and listed here, in document order. Child grids
     * nested inside a grid are built by readLotosportGrid but are never passed to addGridCache.
     */
    private ArrayList<LotosportGrid> readLotosportGrids(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, ns, grids_node);

        ArrayList<LotosportGrid> lotosportGrids = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            String name = parser.getName();
            if (name.equals(grid_node))
            {
                LotosportGrid lotosportGrid = readLotosportGrid(parser, name);
                // addGridCache is called on the class, not on this parser, so what it records is
                // not tied to this parser instance.
                LotosportGrid.addGridCache(lotosportGrid);
                lotosportGrids.add(lotosportGrid);
            }
            else
            {
                skip(parser);
            }
        }

        return lotosportGrids;
    }

    /**
     * Builds one grid from either a grid element or its nested child element, which is why require
     * checks the passed nodeName; a child follows the same rules and may itself hold a child. Any
     * field whose element is missing keeps its default: -1 for the id, counts and amounts, null
     * for objects and 0 for the difficulty.
     */
    private LotosportGrid readLotosportGrid(XmlPullParser parser, String nodeName) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, ns, nodeName);

        // id stays -1 when there is no id attribute; a non-numeric id makes Integer.parseInt throw
        // NumberFormatException, which ends the whole parse.
        int id = -1;
        for (int i = 0; i < parser.getAttributeCount(); ++i)
        {
            switch (parser.getAttributeName(i))
            {
                case grid_id_attribute:
                    id = Integer.parseInt(parser.getAttributeValue(i));
                    break;
            }
        }

        boolean has_child = false;
        // has_child is true only for the exact value "1"; "true", "0" or a missing attribute all
        // give false.
        for (int i = 0; i < parser.getAttributeCount(); ++i)
        {
            switch (parser.getAttributeName(i))
            {
                case grid_has_child_attribute:
                    String attr_value = parser.getAttributeValue(i);
                    has_child = attr_value.equals("1");
                    break;
            }
        }

        LotosportGrid child = null;
        String main_type = null;
        LotosportGridType gridType = null;
        int num = -1;
        int price = -1;
        LotosportGridInfos infos = null;
        String category_string = null;
        String name = null;
        Date date_start = null;
        Date date_end = null;
        LotosportGridPactole lotosportGridPactole = null;
        int first_rank_amount = -1;
        ArrayList<LivescoreRepart> repart = null;
        int nb_pronos = -1;
        float repart_difficulty = 0f;
        int nb_matchs = -1;
        ArrayList<LotosportGridMatch> matchs = null;
        Date download_date = null;

        String node;
        // The grid's own attributes were read above because next() leaves the start tag; each case
        // below works while the parser sits on that child's start tag.
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            node = parser.getName();
            switch (node)
            {
                case grid_main_type_node:
                    main_type = readText(parser);
                    break;
                case grid_type_node:
                    String key = null;
                    String fc_code = null;
                    // key and fc_code must be read before readText, which leaves the start tag and
                    // its attributes behind; an absent attribute stays null.
                    for (int i = 0; i < parser.getAttributeCount(); ++i)
                    {
                        switch (parser.getAttributeName(i))
                        {
                            case grid_type_key_attribute:
                                key = parser.getAttributeValue(i);
                                break;
                            case grid_type_fc_code_attribute:
                                fc_code = parser.getAttributeValue(i);
                                break;
                        }
                    }
                    String type_name = readText(parser);
                    gridType = new LotosportGridType(key, fc_code, type_name);
                    break;
                case grid_num_node:
                    num = readInt(parser);
                    break;
                case grid_price_node:
                    price = readInt(parser);
                    break;
                case grid_infos_node:
                    // Each limit stays -1 when its attribute is absent, and a non-numeric value
                    // throws NumberFormatException.
                    int max_price = -1;
                    int nb_max_double = -1;
                    int nb_max_triple = -1;
                    String attr;
                    for (int i = 0; i < parser.getAttributeCount(); ++i)
                    {
                        attr = parser.getAttributeName(i);
                        switch (attr)
                        {
                            case grid_infos_max_price_attribute:
                                max_price = Integer.parseInt(parser.getAttributeValue(i));
                                break;
                            case grid_infos_nb_max_double_attribute:
                                nb_max_double = Integer.parseInt(parser.getAttributeValue(i));
                                break;
                            case grid_infos_nb_max_triple_attribute:
                                nb_max_triple = Integer.parseInt(parser.getAttributeValue(i));
                                break;
                        }
                    }
                    // infos only carries attributes; move on to its end tag
                    parser.nextTag();
                    infos = new LotosportGridInfos(max_price, nb_max_double, nb_max_triple);
                    break;
                case grid_category_string_node:
                    category_string = readText(parser);
                    break;
                case grid_name_node:
                    name = readText(parser);
                    break;
                case grid_date_start_node:
                    date_start = readDate(parser, true, false);
                    break;
                case grid_date_end_node:
                    date_end = readDate(parser, true, false);
                    break;
                case grid_pactole_node:
                    // is_pactole follows the same exact-"1" rule as has_child; the amount is the
                    // element's text and is read after the attribute for the same reason as the
                    // type key.
                    boolean is_pactole = false;
                    for (int i = 0; i < parser.getAttributeCount(); ++i)
                    {
                        attr = parser.getAttributeName(i);
                        switch (attr)
                        {
                            case grid_pactole_is_pactole_attribute:
                                is_pactole = parser.getAttributeValue(i).equals("1");
                                break;
                        }
                    }
                    int amount = readInt(parser);
                    lotosportGridPactole = new LotosportGridPactole(is_pactole, amount);
                    break;
                case grid_first_rank_amount_node:
                    first_rank_amount = readInt(parser);
                    break;
                case grid_repartition_node:
                    // Both repartition attributes are required: a missing nb_pronos makes
                    // Integer.parseInt throw NumberFormatException, and a missing difficulty makes
                    // Float.parseFloat throw NullPointerException. They are read before
                    // readLotosportGridRepartition moves into the element.
                    nb_pronos = Integer.parseInt(parser.getAttributeValue(ns, grid_repartition_nb_pronos_attribute));
                    repart_difficulty = Float.parseFloat(parser.getAttributeValue(ns, grid_repartition_difficulty_attribute));
                    repart = readLotosportGridRepartition(parser);
                    break;
                case grid_nb_matchs_node:
                    nb_matchs = readInt(parser);
                    break;
                case grid_matchs_node:
                    matchs = readLotosportGridMatchs(parser);
                    break;
                case grid_child_node:
                    // Recursive call for the nested grid; the child's id and has_child come from
                    // the child element's own attributes.
                    child = readLotosportGrid(parser, node);
                    break;
                case grid_download_date:
                    download_date = readDate(parser, true, false);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }

        // The argument order must follow the LotosportGrid constructor, which takes nb_pronos and
        // the difficulty after child, not next to repart.
        return new LotosportGrid(id, has_child, main_type, gridType, num, price, infos, category_string, name, date_start, date_end, lotosportGridPactole, first_rank_amount, repart, nb_matchs, matchs, child, nb_pronos, repart_difficulty, download_date);
    }

    /**
     * Returns an empty list, not null, when the matchs element has no match children.
     */
    private ArrayList<LotosportGridMatch> readLotosportGridMatchs(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, ns, grid_matchs_node);

        ArrayList<LotosportGridMatch> matchs = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            if (parser.getName().equals(grid_match_node))
            {
                matchs.add(readLotosportGridMatch(parser));
            }
            else
            {
                skip(parser);
            }
        }
        return matchs;
    }

    private LotosportGridMatch readLotosportGridMatch(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, ns, grid_match_node);

        // fdj_event_id is read through the inherited readAttributeInt and the other four
        // attributes through the loop below; num, result and ps_id default to -1 and hand to 0
        // when absent. All attributes are taken before next() leaves the start tag.
        int fdj_event_id = readAttributeInt(parser, grid_match_fdj_event_id_attribute);

        int num = -1;
        int hand = 0;
        int result = -1;
        int ps_id = -1;
        String attr;
        for (int i = 0; i < parser.getAttributeCount(); ++i)
        {
            attr = parser.getAttributeName(i);
            switch (attr)
            {
                case grid_match_num_attribute:
                    num = Integer.parseInt(parser.getAttributeValue(i));
                    break;
                case grid_match_hand_attribute:
                    hand = Integer.parseInt(parser.getAttributeValue(i));
                    break;
                case grid_match_result_attribute:
                    result = Integer.parseInt(parser.getAttributeValue(i));
                    break;
                case grid_match_ps_id_attribute:
                    ps_id = Integer.parseInt(parser.getAttributeValue(i));
                    break;
            }
        }

        String home = null;
        String away = null;
        Date date = null;

        String node;
        // The home, away and date_utc children may come in any order; a missing one stays null.
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            node = parser.getName();
            switch (node)
            {
                case grid_match_home_node:
                    home = readText(parser);
                    break;
                case grid_match_away_node:
                    away = readText(parser);
                    break;
                case grid_match_date_node:
                    date = readDate(parser, true, false);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }

        return new LotosportGridMatch(num, hand, result, ps_id, home, away, date, fdj_event_id);
    }

    /**
     * Collects one LivescoreRepart per repart child, and each child needs a numeric num_match
     * attribute or Integer.parseInt throws. The sort before returning is stable, so entries with
     * num_match 3, 1, 2 in the document come out as 1, 2, 3, and equal numbers keep document
     * order.
     */
    private ArrayList<LivescoreRepart> readLotosportGridRepartition(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, ns, grid_repartition_node);

        ArrayList<LivescoreRepart> repart = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            if (grid_repartition_repart_node.equals(parser.getName()))
            {
                int num_match = Integer.parseInt(parser.getAttributeValue(ns, grid_repartition_repart_num_match_attribute));
                LivescoreRepart livescoreRepart = readLotosportGridMatchRepartition(parser, num_match);
                repart.add(livescoreRepart);
            }
            else
            {
                skip(parser);
            }
        }
        // in match order, as the flat repartition lists them
        Collections.sort(repart, (o1, o2) -> Integer.compare(o1.getNumMatch(), o2.getNumMatch()));
        return repart;
    }

    /**
     * val selects the outcome: 0 fills the 1 fields, 1 fills the N fields and 2 fills the 2
     * fields, each pairing the ps_odds attribute with the element's text as the share. For
     * example, a value with val 1, ps_odds 3.2 and text 28.5 sets ps_odds_N to 3.2 and repart_N to
     * 28.5. An outcome with no value element stays 0, and a repeated val overwrites the earlier
     * one.
     */
    private LivescoreRepart readLotosportGridMatchRepartition(XmlPullParser parser, int num_match) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, ns, grid_repartition_repart_node);

        float repart_1 = 0f;
        float repart_N = 0f;
        float repart_2 = 0f;
        float ps_odds_1 = 0f;
        float ps_odds_N = 0f;
        float ps_odds_2 = 0f;

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            if (grid_repatition_repart_value_node.equals(parser.getName()))
            {
                // val must be present and numeric, and for vals 0 to 2 ps_odds must be present
                // too, since Float.parseFloat throws on null. The odds are read before readFloat
                // moves off the start tag.
                int val = Integer.parseInt(parser.getAttributeValue(ns, grid_repartition_repart_value_val_attribute));
                switch (val)
                {
                    case 0:
                        ps_odds_1 = Float.parseFloat(parser.getAttributeValue(ns, grid_repartition_repart_value_ps_odds_attribute));
                        repart_1 = readFloat(parser);
                        break;
                    case 1:
                        ps_odds_N = Float.parseFloat(parser.getAttributeValue(ns, grid_repartition_repart_value_ps_odds_attribute));
                        repart_N = readFloat(parser);
                        break;
                    case 2:
                        ps_odds_2 = Float.parseFloat(parser.getAttributeValue(ns, grid_repartition_repart_value_ps_odds_attribute));
                        repart_2 = readFloat(parser);
                        break;
                    default:
                        // another outcome: its value is passed over
                        skip(parser);
                        break;
                }
            }
            else
            {
                skip(parser);
            }
        }
        // The first constructor argument is false for every repartition read here.
        return new LivescoreRepart(false, num_match, repart_1, repart_N, repart_2, ps_odds_1, ps_odds_N, ps_odds_2);
    }
}
