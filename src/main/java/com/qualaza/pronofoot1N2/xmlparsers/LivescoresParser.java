package com.qualaza.pronofoot1N2.xmlparsers;

import android.util.Xml;

import com.qualaza.http.parser.QualazaParser;
import com.qualaza.pronofoot1N2.xmlparsers.model.LivescoreGrid;
import com.qualaza.pronofoot1N2.xmlparsers.model.LivescoreGridWinning;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the reply of get_results_livescore.php: one grid element per requested id, with the
 * results of a grid of 7 or 8 matches in results7/winnings7 and those of a bigger grid in
 * results15/winnings15. A results string holds one character per match, "1", "N" or "2" once the
 * match is over. The live scores (matchs) are left to the grid library.
 */
public class LivescoresParser extends QualazaParser {

    private static final String ns = null;
    private static final String root_node = "get_results_livescore";
    private static final String grid_node = "grid";
    private static final String grid_id_attribute = "id";
    private static final String results7_node = "results7";
    private static final String results15_node = "results15";
    private static final String winnings7_node = "winnings7";
    private static final String winnings15_node = "winnings15";
    private static final String rank_node = "rank";
    private static final String rank_num_attribute = "num";
    private static final String rank_winnings_attribute = "winnings";
    private static final String rank_nb_winners_attribute = "nb_winners";

    /**
     * The stream is closed even when parsing throws.
     */
    public LivescoresResponse parse(InputStream in) throws XmlPullParserException, IOException {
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

    private LivescoresResponse readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, root_node);

        List<LivescoreGrid> grids = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (grid_node.equals(parser.getName())) {
                grids.add(readGrid(parser));
            } else {
                skip(parser);
            }
        }
        return new LivescoresResponse(grids);
    }

    /**
     * Results and winnings that the grid does not hold stay null: no result is known yet, or no
     * official winnings are published.
     */
    private LivescoreGrid readGrid(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, grid_node);

        int id = readAttributeInt(parser, grid_id_attribute, -1);
        String results7 = null;
        String results15 = null;
        List<LivescoreGridWinning> winnings7 = null;
        List<LivescoreGridWinning> winnings15 = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case results7_node:
                    results7 = readText(parser);
                    break;
                case results15_node:
                    results15 = readText(parser);
                    break;
                case winnings7_node:
                    winnings7 = readWinnings(parser, winnings7_node);
                    break;
                case winnings15_node:
                    winnings15 = readWinnings(parser, winnings15_node);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        return new LivescoreGrid(id, results7, results15, winnings7, winnings15);
    }

    /**
     * A rank's num counts from 1, all picks right; the winning's rank counts from 0, as the
     * winnings per rank of GridInfo (index = number of wrong picks). So num 1 gives rank 0.
     */
    private List<LivescoreGridWinning> readWinnings(XmlPullParser parser, String node) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, node);

        List<LivescoreGridWinning> winnings = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (rank_node.equals(parser.getName())) {
                int rank = readAttributeInt(parser, rank_num_attribute) - 1;
                float amount = readAttributeFloat(parser, rank_winnings_attribute);
                int nbWinners = readAttributeInt(parser, rank_nb_winners_attribute);
                winnings.add(new LivescoreGridWinning(rank, amount, nbWinners));
            }
            // A rank only carries attributes; skip moves on to its end tag (and past any other element).
            skip(parser);
        }
        return winnings;
    }

    public static class LivescoresResponse {
        final List<LivescoreGrid> livescoreGrids;

        private LivescoresResponse(List<LivescoreGrid> livescoreGrids) {
            this.livescoreGrids = livescoreGrids;
        }

        public List<LivescoreGrid> getLivescoreGrids() {
            return livescoreGrids;
        }
    }
}
