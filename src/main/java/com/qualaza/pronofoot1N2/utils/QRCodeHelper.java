/*
 * Turns a saved game into two bet payloads: a JSON object describing one bulletin's grids, stakes
 * and per-match outcomes, and a semicolon-delimited text code that can be drawn as a square Data
 * Matrix bitmap. getJsonObjectFromBulletin picks a bulletin's slice of grids, then uses
 * getGameCost and generateGrids to sum its costs and turn each grid into keyed boolean columns. It
 * hands these to getJsonObjectFromGame. The same keyed-column map feeds the LF branch of
 * createQRCodeString. For the image, callers chain newInstance(), setContent() and
 * generateDataMatrix(), since the bitmap encodes whatever content was last set.
 */
package com.qualaza.pronofoot1N2.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.pronofoot1N2.data.Game;
import com.qualaza.pronofoot1N2.data.GameMatch;
import com.qualaza.pronofoot1N2.data.GamesLocalDatasource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeHelper {

    /**
     * Text encoded by generateDataMatrix; it stays null until setContent is called, so setContent
     * must come before the bitmap is drawn.
     */
    private String mContent;

    public static QRCodeHelper	newInstance()
    {
        return new QRCodeHelper();
    }

    /**
     * Returns this so the call can sit between newInstance() and generateDataMatrix() in one
     * chain.
     */
    public QRCodeHelper setContent(String content)
    {
        mContent = content;
        return this;
    }

    /**
     * Sums the bulletin costs at positions startIndex up to but not including endIndex. Positions
     * past the end of the cost array are skipped, so an empty range or one lying wholly beyond the
     * array gives 0. For example, costs {2, 3, 5} with range 1 to 4 add 3 + 5 = 8.
     */
    public static int	getGameCost(Game game, int startIndex, int endIndex)
    {
        int cost = 0;

        for (int i = startIndex; i < endIndex; i++)
        {
            if (game.getBulletinCosts().length > i)
                cost += game.getBulletinCosts()[i];
        }

        return cost;
    }

    /**
     * Builds one entry per grid in [startIndex, endIndex). Each entry holds three lists of
     * numMatches booleans, keyed "1", "N" and "2", read from result columns 0, 1 and 2 of
     * GetMatchResultSelected.
     */
    public static HashMap<String, HashMap<String, ArrayList<Boolean>>> generateGrids(MultipleLotoFootGrid[] grids, int startIndex, int endIndex, int numMatches)
    {
        HashMap<String, HashMap<String, ArrayList<Boolean>>> ret = new HashMap<>();
        // Keys come from this counter rather than from i, so out-of-range or null grids leave no
        // gap. If the grid at startIndex + 1 is null, the grid at startIndex + 2 is stored under
        // "1". Readers loop over "" + i from 0 to size − 1 and depend on this.
        int count = 0;

        for (int i = startIndex; i < endIndex; i++)
        {
            if (grids.length <= i)
                continue;

            MultipleLotoFootGrid grid = grids[i];

            if (grid == null)
                continue ;

            ArrayList<Boolean> list1 = new ArrayList<>();
            ArrayList<Boolean> listN = new ArrayList<>();
            ArrayList<Boolean> list2 = new ArrayList<>();

            for (int j = 0; j < numMatches; j++)
            {
                list1.add(j, grid.GetMatchResultSelected(j, 0));
                listN.add(j, grid.GetMatchResultSelected(j, 1));
                list2.add(j, grid.GetMatchResultSelected(j, 2));
            }

            HashMap<String, ArrayList<Boolean>> elem = new HashMap<>();
            elem.put("1", list1);
            elem.put("N", listN);
            elem.put("2", list2);

            ret.put("" + count, elem);

            count++;
        }
        return ret;
    }

    /**
     * Bulletin b covers grids b × N up to (b + 1) × N, where N is NUMBER_OF_GRIDS_IN_BULLETIN.
     * That same range drives the cost sum, the grid map and the per-grid stakes.
     */
    public static JSONObject	getJsonObjectFromBulletin(Game game, int currentBulletinIndex, String deviceId)
	{
		int cost = getGameCost(game, currentBulletinIndex * GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN, GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN + GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN * currentBulletinIndex);
		HashMap<String, HashMap<String, ArrayList<Boolean>>> gridGame = generateGrids(game.getGrids(), GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN * currentBulletinIndex, GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN + GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN * currentBulletinIndex, game.getNbMatches());
		LinkedHashMap<Integer, Integer>	stakeAmountPerGrid = new LinkedHashMap<>();

		// iRedux counts from 0 alongside i, so per-grid stakes are keyed by position inside the
		// bulletin, matching the integer lookups in getJsonObjectFromGame. Slots beyond the cost
		// array get no entry.
		for (int i = GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN * currentBulletinIndex, iRedux = 0; i < GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN + GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN * currentBulletinIndex; i++, iRedux++)
		{
			if (game.getBulletinCosts().length > i)
				stakeAmountPerGrid.put(iRedux, (int)game.getBulletinCosts()[i]);
		}

		return getJsonObjectFromGame(game, gridGame, deviceId, cost, stakeAmountPerGrid);
	}

	/**
	 * Fixed values written into every bet object built by getJsonObjectFromGame.
	 */
	static private final String createdBy = "creator";
	static private final String createdByApp = "Acme_Android_1N2";
	static private final String createdByPartner = "Acme";
	static private final String status = "pending";
	static private final String deviceType = "mobile/android";
	static private final String currency = "eur";

    /**
     * Returns null when the game is null, has no matches, has no validation date or lacks a match
     * for some column. JSON errors are rethrown unchecked, and a non-numeric FC code makes
     * Integer.parseInt throw. grids must hold keys "0" to size − 1, each with three lists at least
     * getNbMatches() long.
     */
    public static JSONObject    getJsonObjectFromGame(Game game, HashMap<String, HashMap<String, ArrayList<Boolean>>> grids, String deviceId, int stakeAmount, LinkedHashMap<Integer, Integer>	stakeAmountPerGrid)
    {
        if (game == null || game.getMatchs() == null || game.getMatchs().isEmpty())
            return null;
        
        JSONObject jsonBet = new JSONObject();

        try {
            jsonBet.put("created_by", createdBy);
            jsonBet.put("created_by_app", createdByApp);
            jsonBet.put("created_by_partner", createdByPartner);
            jsonBet.put("status", status);
            jsonBet.put("scanned", false);
            jsonBet.put("validated", false);
            jsonBet.put("player_id", "");
            jsonBet.put("device_type", deviceType);
            jsonBet.put("device_id", deviceId);
            jsonBet.put("device_advertisers_id", "");
            jsonBet.put("user_agent", "");

			// Dates are written in GMT with a literal Z suffix, so 18:00 Paris summer time becomes
			// "...T16:00:00.000Z".
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.FRANCE);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

			JSONObject jsonBetslip = new JSONObject();

			jsonBet.put("betslips", jsonBetslip);

			jsonBetslip.put("game_name", game.getDmGameName());
			Date date = game.getValidationDate();

			if (date == null)
				return null;

			jsonBetslip.put("expires_at", sdf.format(date));
			jsonBetslip.put("enabled", true);
			jsonBetslip.put("stake_amount", stakeAmount);
			jsonBetslip.put("currency", currency);
			// With org.json, putting a null value removes the key, so bet_type, multiple_type,
			// potential_win_amount and draw_details are left out of the output rather than written
			// as JSON null.
			jsonBetslip.put("bet_type", null);
			jsonBetslip.put("multiple_type", null);
			jsonBetslip.put("combi_bonus", false);
			jsonBetslip.put("potential_win_amount", null);
			jsonBetslip.put("type_id", Integer.parseInt(game.getFcCode()));
			jsonBetslip.put("type", "sport");
			jsonBetslip.put("draw_details", null);

			JSONArray	jsonSportDetails = new JSONArray();

			jsonBetslip.put("sport_details", jsonSportDetails);

			for (int i = 0; i < grids.size(); i++)
			{
				HashMap<String, ArrayList<Boolean>>	grid = grids.get("" + i);
				ArrayList<Boolean>	list1 = grid.get("1");
				ArrayList<Boolean>	listN = grid.get("N");
				ArrayList<Boolean>	list2 = grid.get("2");

				JSONObject	jsonSportDetail = new JSONObject();
				jsonSportDetails.put(i, jsonSportDetail);

				// A match with all three outcomes ticked counts as a triple, and one with exactly
				// two counts as a double; a single or empty pick counts as neither. For example,
				// picks 1+N, 1+N+2 and 2 give double_count 1 and triple_count 1.
				int doubleCount = 0;
				int tripleCount = 0;

				for (int j = 0; j < game.getNbMatches(); j++)
				{
					Boolean b1 = list1.get(j);
					Boolean bN = listN.get(j);
					Boolean b2 = list2.get(j);

					if (b1)
					{
						if (bN && b2)
							tripleCount++;
						else if (bN || b2)
							doubleCount++;
					}
					else if (bN && b2)
						doubleCount++;
				}

				jsonSportDetail.put("grid_id", game.getGridId());
				jsonSportDetail.put("double_count", doubleCount);
				jsonSportDetail.put("triple_count", tripleCount);
				jsonSportDetail.put("sport_id", game.getFdjSportId());
				jsonSportDetail.put("league_id", null);
				jsonSportDetail.put("market_type_id", 1);
				// A stake missing from the map yields null here, which drops the key, as the null
				// league_id and market_index do.
				jsonSportDetail.put("base_stake_amount", stakeAmountPerGrid.get(i));
				jsonSportDetail.put("currency", currency);
				jsonSportDetail.put("market_index", null);

				JSONArray	jsonBets = new JSONArray();

				jsonSportDetail.put("bets", jsonBets);

				for (int j = 0; j < game.getNbMatches(); j++)
				{
					Boolean b1 = list1.get(j);
					Boolean bN = listN.get(j);
					Boolean b2 = list2.get(j);

					// Outcome code as a bit set: 1 = home win, 2 = draw, 4 = away win
					int resultId = 0;

					// For example, 1 and 2 ticked give 1 + 4 = 5. A column with nothing ticked
					// ends in the last else and is sent as 4, the same as a lone away win.
					if (b1)
					{
						if (bN)
						{
							if (b2)
								resultId = 7;
							else
								resultId = 3;
						}
						else
						{
							if (b2)
								resultId = 5;
							else
								resultId = 1;
						}
					}
					else
					{
						if (bN)
						{
							if (b2)
								resultId = 6;
							else
								resultId = 2;
						}
						else
							resultId = 4;
					}

					JSONObject	jsonMatchBet = new JSONObject();

					jsonBets.put(j, jsonMatchBet);

					// Matches are fetched with key j + 1, one above the column index. A missing
					// match abandons the whole object and returns null, even after earlier grids
					// were filled.
					GameMatch	match = game.getMatchs().get(j + 1);

					if (match == null)
						return null;

					jsonMatchBet.put("sportevent_id", match.getFdjEventId());
					jsonMatchBet.put("sportevent_desc", match.getName());
					jsonMatchBet.put("price", null);
					jsonMatchBet.put("outcome_id", resultId);
					jsonMatchBet.put("sport_event_date", sdf.format(match.getDate()));
				}
			}
		}
		catch (JSONException e)
		{
			throw new RuntimeException(e);
		}
        
        return jsonBet;
    }

    /**
     * Encodes mContent as a square Data Matrix using UTF-8. It draws the result into a 1080 × 1080
     * ARGB bitmap, black for set modules and white otherwise.
     */
    public Bitmap generateDataMatrix() {
        Map<EncodeHintType, Object> hintMap = new HashMap<EncodeHintType, Object>();
        hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hintMap.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);

        DataMatrixWriter matrixWriter = new DataMatrixWriter();
        BitMatrix bitMatrix = matrixWriter.encode(mContent,
                BarcodeFormat.DATA_MATRIX, 24, 24, hintMap);

        int width = bitMatrix.getWidth();
        int height  = bitMatrix.getHeight();

        // Side length of the output bitmap in pixels.
        int bitsPerPixels = 1080;

        // Each module becomes a block of 1080 / size pixels, rounded down, and both scales are
        // then set to the smaller one so blocks stay square. A 24-module matrix gives 45-pixel
        // blocks that fill the bitmap exactly. A 26-module matrix gives 41, covering 1066 pixels
        // and leaving the last 14 rows and columns at 0, which ARGB_8888 shows as transparent.
        int finalWidth = bitsPerPixels / width;
        int finalHeight = bitsPerPixels / height;

        if (finalWidth > finalHeight)
            finalWidth = finalHeight;
        else
            finalHeight = finalWidth;

        int[] pixels = new int[bitsPerPixels * bitsPerPixels];
        for (int y = 0; y < height; y++) {
            // offset points at the first pixel of module row y's block. Each of the finalHeight
            // pixel rows repeats that module row, and offset advances one full bitmap row of 1080
            // after each.
            int offset = y * bitsPerPixels * finalHeight;
            for (int h = 0; h < finalHeight; h++) {
                for (int x = 0; x < width; x++) {
                    int color = bitMatrix.get(x, y) ? Color.BLACK
                            : Color.WHITE;
                    for (int w = 0; w < finalWidth; w++) {
                        pixels[offset + (x * finalWidth) + w] = color;
                    }
                }
                offset += bitsPerPixels;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(bitsPerPixels, bitsPerPixels, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitsPerPixels, 0, 0, bitsPerPixels, bitsPerPixels);

        return bitmap;
    }

    /**
     * Builds a semicolon-separated code: a fixed prefix, the Paris day count and HHmm time, then a
     * body chosen by codeQR. Any other codeQR value returns only that header, and a null codeQR
     * throws in the switch.
     */
    public String createQRCodeString(Date date, String codeQR, Boolean isMultiple, String multipleBet, List<Integer> indexes, int betsMultiplier, int combiMultiplier, List<Integer> forcedIndexes, int numGrids, HashMap<String, HashMap<String, ArrayList<Boolean>>> grids, String lfId) {
        StringBuilder result = new StringBuilder();

        result.append("1;FDJ;PDJ;");

        // Whole days since the Unix epoch, counted in Paris time like the HHmm below, so both
        // name the same calendar day.
        TimeZone paris = TimeZone.getTimeZone("Europe/Paris");
        // For example, 23:30 UTC on a summer day gains two hours to 01:30 Paris time and counts as
        // the next day.
        long days = (date.getTime() + paris.getOffset(date.getTime())) / 1000 / 3600 / 24;

        result.append(days);
        result.append(",");

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Formats hours and minutes in Paris time, so 18:05 gives "1805".
        SimpleDateFormat	time = new SimpleDateFormat("HHmm", Locale.FRANCE);
        time.setTimeZone(paris);

        String dateStr = time.format(date);

        result.append(dateStr);
        result.append(";");

        switch (codeQR)
        {
            case "PS":
                // For multiple bets, a multipleBet of "n,n" with n from 2 to 8 is written as C.
                // Any other value is written as M followed by it, so "3,2" gives "M3,2".
                if (isMultiple)
                {
                    result.append("43;");
                    if (multipleBet.equals("2,2") || multipleBet.equals("3,3") || multipleBet.equals("4,4") || multipleBet.equals("5,5") || multipleBet.equals("6,6") || multipleBet.equals("7,7")
                            || multipleBet.equals("8,8"))
                        result.append("C");
                    else
                        result.append("M").append(multipleBet);
                    result.append(";");
                }
                else
                    result.append("13;S;");

                // Each pick is written as index, P, then the forced index at the same position, so
                // forcedIndexes needs at least as many items as indexes. Single bets add M and
                // betsMultiplier after every pick: indexes [3,5], forced [1,2] and multiplier 2
                // give "3P1M2,5P2M2". Multiple bets write the multiplier once, after a final
                // semicolon.
                for (int i = 0; i < indexes.size(); i++)
                {
                    if (i != 0)
                        result.append(",");
                    result.append(indexes.get(i));
                    result.append("P").append(forcedIndexes.get(i));
                    if (!isMultiple)
                        result.append("M").append(betsMultiplier);
                }
                if (isMultiple)
                    result.append(";").append(betsMultiplier);
                break;

            case "COMBI":
                result.append("13;S;");

                // Every pick is forced to P1, and one M with combiMultiplier ends the list, so
                // [4,7] with 3 gives "4P1,7P1M3".
                for (int i = 0; i < indexes.size(); i++)
                {
                    if (i != 0)
                        result.append(",");
                    result.append(indexes.get(i));
                    result.append("P1");
                }
                result.append("M").append(combiMultiplier);
                break;

            case "LF":
                result.append(lfId);
                result.append(";");

                // Grids are read under keys "0" to numGrids − 1, the layout generateGrids
                // produces, and each becomes one digit per match with commas between grids. The
                // null check sits inside the loop, so with numGrids 0 a null map is never reached
                // and the code ends right after lfId and ";".
                for (int i = 0; i < numGrids; i++)
                {
                    if (i > 0)
                        result.append(",");

                    if (grids == null)
                        return null;

                    HashMap<String, ArrayList<Boolean>>	elem = grids.get(""+i);

                    ArrayList<Boolean>	grid1 = elem.get("1");
                    ArrayList<Boolean>	gridN = elem.get("N");
                    ArrayList<Boolean>	grid2 = elem.get("2");

                    // The digit count per grid follows the length of the "1" list, which is the
                    // numMatches given to generateGrids.
                    for (int j = 0; j < grid1.size(); j++)
                    {
                        Boolean b1 = grid1.get(j);
                        Boolean bN = gridN.get(j);
                        Boolean b2 = grid2.get(j);

                        if (b1)
                        {
                            if (bN)
                            {
                                if (b2)
                                    result.append(7);
                                else
                                    result.append(3);
                            }
                            else
                            {
                                if (b2)
                                    result.append(5);
                                else
                                    result.append(1);
                            }
                        }
                        else
                        {
                            if (bN)
                            {
                                if (b2)
                                    result.append(6);
                                else
                                    result.append(2);
                            }
                            else
                                result.append(4);
                        }
                    }

                    // 14-match grids are padded with a trailing 0
                    if (grid1.size() == 14)
                        result.append(0);
                }
                break;
        }

        return result.toString();
    }

}
