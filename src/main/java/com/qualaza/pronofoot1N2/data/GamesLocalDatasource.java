/*
 * Keeps the list of saved games in app-private storage and keeps it in step with downloaded grid
 * data. Each game is a binary archive written by LotoFootStudio plus a JSON side file with extra
 * fields. getGames loads everything once into a cached list, newest first, and initGame copies
 * studio data into each Game record. updateGridWinnings and updateGridInfos merge downloaded
 * results, dates and names into matching games, using the shared studio for the current game and a
 * fresh one for the others. saveGame writes both files and puts the game at the front of the
 * cache, while deleteGame removes its files and its cache entry.
 */
package com.qualaza.pronofoot1N2.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.qualaza.lib.business.logic.lotofoot.LotoFootStudio;
import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.lib.business.model.lotofoot.LotoFootGridFactoryHelper;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.lib.data.Archive;
import com.qualaza.lotosport.model.LotosportType;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.navigation.GridResultsViewModel;
import com.qualaza.pronofoot1N2.utils.DateHelper;
import com.qualaza.pronofoot1N2.utils.LogsHelper;
import com.qualaza.pronofoot1N2.xmlparsers.model.LivescoreGrid;
import com.qualaza.pronofoot1N2.xmlparsers.model.LivescoreGridWinning;
import com.qualaza.pronofoot1N2.xmlparsers.model.LotosportGrid;
import com.qualaza.pronofoot1N2.xmlparsers.model.LotosportGridMatch;
import com.qualaza.user.CurrentUser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamesLocalDatasource {

    /**
     * Only files in the files directory whose names start with this prefix are read as games.
     * createGame names each new file with this prefix plus the current milliseconds, so the
     * reverse name sort in getGames lists newer games first.
     */
    private static final String FILES_PREFIX = "pfep_local_";
    /**
     * The side file's name is this prefix followed by the archive's file name, so saveGame,
     * getGames and deleteGame all derive the same path from Game.getFileName().
     */
    private static final String JSON_FILES_PREFIX = "json_";
    /**
     * saveGame passes this to LotoFootStudio.SetSerializeVersion right before every archive write.
     */
    private static final Integer SERIALIZE_VERSION = 12;
    /**
     * initGame divides the number of recomposed grids by this and rounds up to get the bulletin
     * count.
     */
    public static final Integer NUMBER_OF_GRIDS_IN_BULLETIN = 8;

    private static final GamesLocalDatasource INSTANCE = new GamesLocalDatasource();

    /**
     * Cached game list. getGames returns this same instance, so callers that iterate it see
     * removals made by deleteGame and insertions made by saveGame.
     */
    private ArrayList<Game> games;
    /**
     * getGames reuses the cache only while this is true. It is set to the deserialize argument at
     * the start of each load.
     */
    private boolean gamesAreSerialized = false;

    private GamesLocalDatasource() {
    }

    public static GamesLocalDatasource getInstance() {
        return INSTANCE;
    }

    /**
     * A negative winnings value marks a game whose winnings are not yet known, because
     * createGameFromGridInfo stores -1. Expired games in that state are collected. The contains
     * check keeps each grid id once when several games share a grid.
     */
    public List<Integer> getGridIdsToUpdateWinnings(Context context) {
        List<Integer> results = new ArrayList<>();
        if (context == null) {
            return results;
        }
        ArrayList<Game> games = getGames(context);
        for (Game game : games) {
            if (game.isExpired() && game.getWinnings() < 0 && !results.contains(game.getGridId())) {
                results.add(game.getGridId());
            }
        }
        return results;
    }

    /**
     * Collects the distinct grid ids of games that have not expired, so that their grid data can
     * be downloaded again.
     */
    public List<Integer> getGridIdsToUpdate(Context context) {
        List<Integer> results = new ArrayList<>();
        if (context == null) {
            return results;
        }
        ArrayList<Game> games = getGames(context);
        for (Game game : games) {
            if (!game.isExpired() && !results.contains(game.getGridId())) {
                results.add(game.getGridId());
            }
        }
        return results;
    }

    /**
     * Applies a downloaded result set to every game that uses this grid. Per-rank winnings and
     * match results are written both into the studio's GridInfo and into the Game record, and the
     * archive is rewritten only when the GridInfo changed. Games whose archive cannot be read are
     * deleted after the loop.
     */
    public void updateGridWinnings(Context context, LivescoreGrid grid) {
        if (context == null) {
            return;
        }
        List<Game> gamesToDelete = new ArrayList<>();
        ArrayList<Game> games = getGames(context);
        for (Game game : games) {
            if (game.getGridId() == grid.getId()) {

                LotoFootStudio studio;
                // The current game's state lives in the shared studio, so that studio is updated
                // in place instead of a copy read from disk. The static match count is set to this
                // game's value before its grid data is used.
                if (StudioSingleton.getInstance().getCurrentGame() != null
                        && game.getFilePath().equals(StudioSingleton.getInstance().getCurrentGame().getFilePath())) {
                    studio = StudioSingleton.getInstance().studio;
                    SingleLotoFootGrid.SetNbMatchToShowInGrid(game.getNbMatches());
                } else {
                    // Any other game is read from its own archive into a fresh studio. If reading
                    // fails, the game is queued for deletion and skipped.
                    studio = new LotoFootStudio();
                    File f = new File(game.getFilePath());
                    Archive ar = new Archive(Archive.Mode.READ, f);

                    try {
                        studio.Serialize(ar);
                    } catch (IOException | NullPointerException e) {
                        LogsHelper.logException(e);
                        gamesToDelete.add(game);
                        continue;
                    }
                }
                GridInfo info = studio.GetGridInfo();

                String results;
                List<LivescoreGridWinning> winnings;
                // A game with more than 8 matches uses the 15-match results and winnings, and all
                // others use the 7-match set. For example, a 14-match grid reads getResults15.
                if (info.GetNbMatch() > 8) {
                    results = grid.getResults15();
                    winnings = grid.getWinnings15();
                } else {
                    results = grid.getResults7();
                    winnings = grid.getWinnings7();
                }

                // Without winnings, this game is left unchanged, and match results are not applied
                // either.
                if (winnings == null) {
                    continue;
                }

                boolean hasToSave = false;

                // The sum over all ranks is used only as a flag, in the test below that decides
                // whether game winnings are recomputed.
                double totalWinnings = 0.0;
                for (int i = 0; i < winnings.size(); i++) {
                    LivescoreGridWinning winning = winnings.get(i);
                    totalWinnings += winning.getWinnings();
                    // Each winning is compared with, and written to, the slot of its own rank.
                    if (info.GetWinningsPerRank()[winning.getRank()] != winning.getWinnings()) {
                        // The rank is used directly as an array index, so it must fall within the
                        // GridInfo's winnings array.
                        info.SetWinningsPerRank(winning.getWinnings(), winning.getRank());
                        hasToSave = true;
                    }
                    // Updating the Game copy does not set hasToSave on its own. Only a GridInfo
                    // change triggers a save.
                    if (game.getWinningsPerRank()[winning.getRank()] != winning.getWinnings()) {
                        game.setWinningsPerRank(winning.getWinnings(), winning.getRank());
                    }
                }

                // With winnings but no results, the game is saved only if a per-rank amount
                // changed.
                if (results == null) {
                    if (hasToSave) {
                        saveGame(studio, game, context, true);
                    }
                    continue;
                }

                // Each character maps to a result code. "1" gives 0, "n" or "N" gives 1, "2" gives
                // 2, and anything else gives -1. For example, "1N2x" yields 0, 1, 2, -1 for
                // matches 0 to 3.
                for (int i = 0; i < results.length(); i++) {
                    String match_result = results.substring(i, i + 1).toLowerCase();
                    int res;
                    switch (match_result) {
                        case "1":
                            res = 0;
                            break;
                        case "n":
                            res = 1;
                            break;
                        case "2":
                            res = 2;
                            break;
                        default:
                            res = -1;
                            break;
                    }
                    if (info.GetTeamName().GetMatchResult(i) != res) {
                        info.GetTeamName().SetMatchResult(i, res);
                        hasToSave = true;
                    }
                    if (game.getMatchResult(i) != res) {
                        game.setMatchResult(i, res);
                    }
                }

                // update winnings
                if (totalWinnings > 0 && results != null) {
                    // The game total is the sum of getGridWinnings over every recomposed grid,
                    // computed after the ranks and results above are set. For example, grids
                    // earning 10 and 0 give 10. The total and today's date are stored, but they
                    // reach disk only if hasToSave was set earlier.
                    double gameWinnings = 0;
                    if (game.getGrids() != null) {
                        for (int i = 0; i < game.getGrids().length; i++) {
                            gameWinnings += game.getGridWinnings(i);
                        }
                    }
                    studio.SetGameWinnings(gameWinnings);
                    game.setWinnings(gameWinnings);
                    game.setWinningsDate(new Date());
                }

                if (hasToSave) {
                    saveGame(studio, game, context, true);
                }
            }
        }
        // Deletion waits until the loop ends because deleteGame removes entries from the cached
        // list, which is the list being iterated above.
        for (int i=0; i< gamesToDelete.size(); i++) {
            deleteGame(context, gamesToDelete.get(i));
        }
    }

    /**
     * Merges downloaded grid metadata into every saved game for this grid: difficulty, download
     * and validation dates, match results, team names with handicap, repartition and prono count.
     * Readable change messages go into updatedDates and updatedTeams, and only for the first
     * matching game. The activity is used for the filter dialog and must be a FragmentActivity.
     */
    public void updateGridInfos(Activity activity, Context context, LotosportGrid grid, List<String> updatedTeams, List<String> updatedDates) {
        if (context == null) {
            return;
        }

        List<Game> gamesToDelete = new ArrayList<>();
        boolean showMessages = true; // only for the first game found
        ArrayList<Game> games = getGames(context);
        for (Game game : games) {
            if (game != null &&game.getGridId() == grid.getId()) {

                LotoFootStudio studio;
                // Only the current game can have its repartition updated, because that step may
                // change the filters of the shared studio.
                boolean isCurrentGame = false;
                if (StudioSingleton.getInstance().getCurrentGame() != null
                        && game.getFilePath().equals(StudioSingleton.getInstance().getCurrentGame().getFilePath())) {
                    studio = StudioSingleton.getInstance().studio;
                    SingleLotoFootGrid.SetNbMatchToShowInGrid(game.getNbMatches());
                    isCurrentGame = true;
                } else {
                    studio = new LotoFootStudio();
                    File f = new File(game.getFilePath());
                    Archive ar = new Archive(Archive.Mode.READ, f);

                    try {
                        studio.Serialize(ar);
                    } catch (IOException | NullPointerException e) {
                        LogsHelper.logException(e);
                        gamesToDelete.add(game);
                        continue;
                    }
                }
                GridInfo info = studio.GetGridInfo();

                boolean hasToSave = false;

                // update difficulty
                if (info.GetDifficulty() != grid.getDifficulty()) {
                    info.SetDifficulty(grid.getDifficulty());
                    hasToSave = true;
                }

                // update dates if changed
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // Dates are compared as text in the "yyyy-MM-dd HH:mm:ss" format of the default
                // locale. Any difference in the formatted string counts as a change.
                Date oldDate;
                if (grid.getDownloadDate() != null ) {
                    String downloadDate = sf.format(grid.getDownloadDate());
                    if (!downloadDate.equals(info.GetDownloadDate())) {
                        info.SetDownloadDate(downloadDate);
                        hasToSave = true;
                    }
                }
                // If both dates exist and differ, the stored date is replaced, with a message when
                // the old value parses. If nothing is stored, the downloaded date is written
                // without a message. If the download has no date, the stored one is kept.
                if (grid.getDateStart() != null && info.GetStartValidationDate() != null) {
                    oldDate =DateHelper.dateFromString(context, info.GetStartValidationDate());
                    if (!sf.format(grid.getDateStart()).equals(info.GetStartValidationDate())) {
                        // The message shows the old and new start dates formatted as day/month and
                        // hour. It is added only when the old string could be parsed.
                        if (showMessages && oldDate != null) {
                            //noinspection ConstantConditions
                            updatedDates.add(context.getString(
                                    R.string.validation_start_date_updated,
                                    grid.getType().getName(),
                                    grid.getNum(),
                                    android.text.format.DateFormat.format("dd/MM HH'h'mm", oldDate),
                                    android.text.format.DateFormat.format("dd/MM HH'h'mm", grid.getDateStart())
                            ));
                        }
                        info.SetStartValidationDate(sf.format(grid.getDateStart()));
                        hasToSave = true;
                    }
                } else if (info.GetStartValidationDate() == null && grid.getDateStart() != null) {
                    info.SetStartValidationDate(sf.format(grid.getDateStart()));
                    hasToSave = true;
                }
                // The end date, stored as GridInfo's date, follows the same three cases as the
                // start date above.
                if (grid.getDateEnd() != null && info.GetDate() != null) {
                    oldDate =DateHelper.dateFromString(context, info.GetDate());
                    if (!sf.format(grid.getDateEnd()).equals(info.GetDate())) {
                        if (showMessages && oldDate != null) {
                            //noinspection ConstantConditions
                            updatedDates.add(context.getString(
                                    R.string.validation_date_updated,
                                    grid.getType().getName(),
                                    grid.getNum(),
                                    android.text.format.DateFormat.format("dd/MM HH'h'mm", oldDate),
                                    android.text.format.DateFormat.format("dd/MM HH'h'mm", grid.getDateEnd())
                            ));
                        }
                        info.SetDate(sf.format(grid.getDateEnd()));
                        hasToSave = true;
                    }
                } else if (info.GetDate() == null && grid.getDateEnd() != null) {
                    info.SetDate(sf.format(grid.getDateEnd()));
                    hasToSave = true;
                }

                // update match names if changed; each match keeps its own slot, named or not
                int i = -1;
                // The index is incremented before use, so the first match is slot 0 and every
                // match advances it, including those without team names.
                for (LotosportGridMatch match : grid.getMatchs()) {
                    i++;
                    // The match result is copied for every match, whether or not its teams are
                    // named.
                    if (match.getResult() != info.GetTeamName().GetMatchResult(i)) {
                        info.GetTeamName().SetMatchResult(i, match.getResult());
                        hasToSave = true;
                    }
                    if (match.getTeamHome() != null && match.getTeamAway() != null) {
                        // A handicap is appended to both names with opposite signs. A hand of 2
                        // gives "Home [+2]" and "Away [-2]", a hand of -1 gives "Home [-1]" and
                        // "Away [+1]", and 0 leaves both names bare.
                        int hand = match.getHand();
                        String hometemp = match.getTeamHome();
                        String awaytemp = match.getTeamAway();
                        if (hand > 0) {
                            hometemp = hometemp.concat(" [+"+ hand +"]");
                            awaytemp = awaytemp.concat(" ["+ -hand +"]");
                        } else if (hand < 0) {
                            awaytemp = awaytemp.concat(" [+"+ -hand +"]");
                            hometemp = hometemp.concat(" ["+ hand +"]");
                        }
                        if (!hometemp.equals(info.GetTeamName().GetTeamName(i, 0)) ||
                                !awaytemp.equals(info.GetTeamName().GetTeamName(i, 1))) {
                            // The message carries the names stored before the overwrite that
                            // follows, so it shows both the old and the new pair.
                            if (showMessages) {
                                //noinspection ConstantConditions
                                updatedTeams.add(context.getString(
                                        R.string.match_name_updated,
                                        i + 1,
                                        info.GetTeamName().GetTeamName(i, 0),
                                        studio.GetTeamName().GetTeamName(i, 1),
                                        hometemp,
                                        awaytemp
                                ));
                            }
                            info.GetTeamName().SetTeamName(i, 0, hometemp);
                            info.GetTeamName().SetTeamName(i, 1, awaytemp);
                            hasToSave = true;
                        }
                    }
                }

                // A changed repartition is stored for the current game. If that game's filters use
                // the repartition, the user is asked whether to recompute them. The game is saved
                // whichever answer is given.
                if (isCurrentGame && grid.getFlatRepartition() != null && !grid.getFlatRepartition().equals(info.GetRepartitionString())) {
                    info.SetRepartitionString(grid.getFlatRepartition());
                    if (studio.IsRepartitionFiltersUsed()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(R.string.update_filters_question_message).setTitle(info.GetName());
                        builder.setNegativeButton(R.string.no, (dialog, id) -> {
                            // User cancelled the dialog
                            dialog.cancel();
                        });
                        // On "yes", the filters are rebuilt from the new GridInfo, every
                        // generated-grid count in the view model is reset to -1, and a
                        // confirmation dialog follows.
                        builder.setPositiveButton(R.string.yes, (dialog, id) -> {
                            // User clicked OK button
                            studio.UpdateFiltersFromGridInfo();
                            StudioSingleton.getInstance().studio.multipleLotoFootGridChanged();
                            // This cast requires the activity passed in to be a FragmentActivity.
                            GridResultsViewModel gridResultsViewModel = new ViewModelProvider((FragmentActivity) activity).get(GridResultsViewModel.class);
                            gridResultsViewModel.setPronosticsNumberOfGeneratedGrids(-1);
                            gridResultsViewModel.setReductionNumberOfGeneratedGrids(-1);
                            gridResultsViewModel.setSigns1N2NumberOfGeneratedGrids(-1);
                            gridResultsViewModel.setPreferencesNumberOfGeneratedGrids(-1);
                            gridResultsViewModel.setReportEstimatorNumberOfGeneratedGrids(-1);
                            StudioSingleton.getInstance().studio.filtersChanged();
                            dialog.cancel();

                            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                            builder1.setMessage(R.string.update_filters_confirmation_message).setTitle(info.GetName());
                            builder1.setPositiveButton(R.string.update_filters_ok, (dialog1, which) -> {
                                dialog1.cancel();
                            });
                            builder1.create().show();
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                    hasToSave = true;
                }

                // Both branches make the same save. A changed prono count forces the save even
                // when nothing else changed.
                if (grid.getNbPronos() != info.GetNbPronos()) {
                    info.SetNbPronos(grid.getNbPronos());
                    saveGame(studio, game, context, true);
                } else if (hasToSave) {
                    saveGame(studio, game, context, true);
                }
                showMessages = false; // only the first game displays messages
            }
        }
        for (int i=0; i< gamesToDelete.size(); i++) {
            deleteGame(context, gamesToDelete.get(i));
        }
    }

    /**
     * Returns the first cached game. That is the newest by file name after a load, or the most
     * recently saved game, since saveGame inserts at index 0. The list is loaded first if it has
     * not been loaded.
     */
    public Game getLastGame(Context context, LotoFootStudio studio) {
        if (!gamesAreSerialized) {
            getGames(context);
        }

        if (games == null || games.isEmpty()) {
            return null;
        }

        return games.get(0);
    }

    /**
     * Public callers always get a fully deserialized list.
     */
    public ArrayList<Game> getGames(Context context) {
        return getGames(context, true);
    }

    /**
     * Resets the shared studio for a new grid and binds it to a new Game, which becomes the
     * current game. Winnings start at -1 so that getGridIdsToUpdateWinnings picks the game up once
     * it expires. No file is written here, and a later saveGame with forceSave set is needed to
     * create it.
     */
    public void createGameFromGridInfo(Context context, GridInfo gridInfo, LotoFootStudio studio) {
        SingleLotoFootGrid.SetNbMatchToShowInGrid(gridInfo.GetNbMatch());
        studio.SetGameWinnings(-1);
        studio.SetGameLicensed(CurrentUser.getInstance().isLicenceValid());
        studio.SetGridInfo(gridInfo, true);
        studio.GetMultipleLotoFootGrid().InitHome();
        studio.GetMultipleLotoFootGrid().ResetNonVisibleMatch();
        studio.multipleLotoFootGridChanged();
        studio.ResetFilters();
        studio.GetWinningGrid().ResetGrid();
        GridResultsPersistence.getInstance().reset();
        StudioSingleton.getInstance().setCurrentGame(
                GamesLocalDatasource.getInstance().createGame(context)
        );
    }

    /* private */

    private ArrayList<Game> getGames(Context context, Boolean deserialize) {
        // The cache is reused only after a load that deserialized the archives. Any other state
        // triggers a full rescan.
        if (games != null && gamesAreSerialized) {
            return games;
        }

        // The list is replaced before scanning, so games saved but not yet on disk drop out of the
        // cache on a rescan.
        gamesAreSerialized = deserialize;
        games = new ArrayList<>();
        LotoFootStudio tempStudio = new LotoFootStudio();
        File[] fileList = context.getFilesDir().listFiles();
        // Reverse name order puts "pfep_local_200" before "pfep_local_100", so newer games come
        // first for timestamps of equal length.
        Arrays.sort(fileList, Collections.reverseOrder());
        for (File file : fileList) {
            String filename = file.getName();

            if (filename.startsWith(FILES_PREFIX)) {
                // When the file belongs to the current game, the Game object held by
                // StudioSingleton is reused, so the list and the singleton share that instance.
                Game game = StudioSingleton.getInstance().getCurrentGame();
                if (game == null || !game.getFilePath().equals(file.getAbsolutePath())) {
                    game = new Game();
                }

                Archive ar = new Archive(Archive.Mode.READ, file);
                // Only a deserializing load reads the archive and adds the game to the list.
                if (deserialize) {

                    try {
                        // One studio is reused for every file. initGame copies what the Game needs
                        // before the next file is read into it.
                        tempStudio.Serialize(ar);
                        initGame(tempStudio, game, file, context);
                        games.add(game);
                    } catch (IOException | NullPointerException e) {
                        LogsHelper.logException(e);
                        game.setFileName(file.getName());
                        game.setFilePath(file.getAbsolutePath());
                        deleteGame(context, game);
                        continue;
                    }
                }

                // get additional data from json file
                File file2 = new File(context.getFilesDir(), JSON_FILES_PREFIX + file.getName());
                // A missing side file leaves the game with its default extra fields.
                if (!file2.exists()) {
                    continue;
                }

                // The whole side file is read into one string. readLine strips line endings, so a
                // newline is added back after each line.
                try {
                    FileReader fr = new FileReader(file2);
                    BufferedReader inputStreamReader = new BufferedReader(fr);
                    String line = null;
                    StringBuilder text;
                    text = new StringBuilder();
                    try {
                        line = inputStreamReader.readLine();
                        while (line != null) {
                            text.append(line).append("\n");
                            line = inputStreamReader.readLine();
                        }
                    } finally {
                        inputStreamReader.close();
                    }

                    String jsonString = text.toString();
                    try {
                        // Each key is optional, and a missing key leaves the Game's default. A
                        // malformed document or a value of the wrong type stops parsing at that
                        // point, and keys already applied are kept.
                        JSONObject jsonObject = new JSONObject(jsonString);

                        if (jsonObject.has("bet_amount_warning")) {
                            game.setBetAmountWarning(jsonObject.getInt("bet_amount_warning"));
                        }

                        if (jsonObject.has("custom_title")) {
                            game.setCustomTitle(jsonObject.getString("custom_title"));
                        }

                        if (jsonObject.has("winnings_date")) {
                            game.setWinningsDate(DateHelper.dateFromString(context, jsonObject.getString("winnings_date")));
                        }

                        // Flashcodes are keyed by their index, so a repeated index keeps the last
                        // entry.
                        if (jsonObject.has("flashcodes")) {
                            JSONArray flashcodes = jsonObject.getJSONArray("flashcodes");
                            for (int i = 0; i < flashcodes.length(); i++) {
                                JSONObject flashcodeObject = flashcodes.getJSONObject(i);
                                int index = flashcodeObject.getInt("index");
                                String uid = flashcodeObject.getString("uid");
                                GameFlashcode flashcode = new GameFlashcode(index, uid);
                                game.getFlashcodes().put(index, flashcode);
                            }
                        }

                        if (jsonObject.has("fdj_sport_id")) {
                            game.setFdjSportId(jsonObject.getInt("fdj_sport_id"));
                        }

                        if (jsonObject.has("dm_game_name")) {
                            game.setDmGameName(jsonObject.getString("dm_game_name"));
                        }

                        // Matches are keyed by num_match. Every entry must have date, num_match,
                        // name and fdj_event_id, or parsing stops there.
                        if (jsonObject.has("matchs")) {
                            JSONArray matchs = jsonObject.getJSONArray("matchs");
                            for (int i = 0; i < matchs.length(); i++) {
                                JSONObject matchObject = matchs.getJSONObject(i);
                                Date date = DateHelper.dateFromString(context, matchObject.getString("date"));
                                int numMatch = matchObject.getInt("num_match");
                                String name = matchObject.getString("name");
                                int fdjEventId = matchObject.getInt("fdj_event_id");
                                GameMatch match = new GameMatch(numMatch, name, date, fdjEventId);
                                game.getMatchs().put(match.getNumMatch(), match);
                            }
                        }

                        if (jsonObject.has("uuid")) {
                            game.setUuid(jsonObject.getString("uuid"));
                        }

                    } catch (JSONException e) {
                        LogsHelper.logException(e);
                    }

                    // Once the validation date has passed, each flashcode's image file, named uid
                    // plus ".png", is deleted and the map is cleared. The side file still lists
                    // them until the game is next saved.
                    if (game.getFlashcodes() != null && !game.getFlashcodes().isEmpty()) {
                        // if flashcodes but validation date too old, remove flashcodes
                        if (game.getValidationDate() != null && game.getValidationDate().before(new Date())) {
                            for (Map.Entry<Integer, GameFlashcode> entry: game.getFlashcodes().entrySet()) {
                                GameFlashcode flashcode = entry.getValue();
                                if (flashcode.getUid() == null) {
                                    continue;
                                }
                                try {
                                    File f = new File(context.getFilesDir(), flashcode.getUid() + ".png");
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                } catch (SecurityException | NullPointerException e) {
                                    LogsHelper.logException(e);
                                }
                            }
                            game.getFlashcodes().clear();
                        }
                    }
                } catch (IOException e) {
                    // An unreadable side file leaves that game with its default extra data, as a
                    // missing one does; the listing goes on.
                    LogsHelper.logException(e);
                }
            }
        }

        return games;
    }

    /**
     * Builds a Game for the shared studio under a new timestamped file name without writing
     * anything. It adds sport metadata from the main-type table, keyed by grid type, and matches
     * from the grid cache, keyed by grid id.
     */
    private Game createGame(Context context) {
        LotoFootStudio studio = StudioSingleton.getInstance().studio;

        String filename = FILES_PREFIX + Long.toString(System.currentTimeMillis());
        File file = new File(context.getFilesDir(), filename);

        Game game = new Game();
        initGame(studio, game, file, context);

        // set game infos from main type
        LotosportType mainType = LotosportType.getMainTypes().get(studio.GetGridInfo().GetType());
        if (mainType != null) {
            game.setBetAmountWarning(mainType.getBetAmountWarning());
            game.setFdjSportId(mainType.getFdjSportId());
            game.setDmGameName(mainType.getDmGameName());
        }

        // add matches
        LotosportGrid grid = LotosportGrid.getGridsCache().get(studio.GetGridInfo().GetId());
        if (grid != null && grid.getMatchs() != null) {
            for (LotosportGridMatch match : grid.getMatchs()) {
                // Missing team names become empty strings, so a match with only an away team "B"
                // is named "-B".
                String home = match.getTeamHome() == null ? "" : match.getTeamHome();
                String away = match.getTeamAway() == null ? "" : match.getTeamAway();
                game.getMatchs().put(
                        match.getNumMatch(),
                        new GameMatch(match.getNumMatch(),
                                home.concat("-").concat(away),
                                match.getDate(), match.getFdjEventId()));
            }
        }

        return game;
    }

    /**
     * Writes the studio archive and then the JSON side file. It refreshes the Game from the studio
     * and puts it at the front of the cache if it is not already there. Without forceSave, only a
     * game whose archive already exists is rewritten. A null studio writes nothing.
     */
    public void saveGame(LotoFootStudio studio, Game game, Context context, Boolean forceSave) {
        if (game == null || context == null) {
            return;
        }

        File file = new File(context.getFilesDir(), game.getFileName());
        if (!file.exists() && !forceSave) {
            return;
        }

        // The version is set on LotoFootStudio just before the archive is opened for writing, so
        // the write uses it.
        LotoFootStudio.SetSerializeVersion(SERIALIZE_VERSION);
        Archive ar = new Archive(Archive.Mode.WRITE, file);
        if (studio != null) {
            try {
                try {
                    studio.Serialize(ar);
                } finally {
                    // The archive is closed even when serialization throws. The IOException then
                    // skips the side file and the Game refresh.
                    ar.Close();
                }

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("bet_amount_warning", game.getBetAmountWarning());
                    jsonObject.put("custom_title", game.getCustomTitle());
                    if (game.getWinningsDate() != null) {
                        jsonObject.put("winnings_date", DateHelper.sqlDateStringFromDate(context, game.getWinningsDate()));
                    }
                    if (game.getFlashcodes() != null) {
                        JSONArray flashcodes = new JSONArray();
                        for (Map.Entry<Integer, GameFlashcode> entry: game.getFlashcodes().entrySet()) {
                            GameFlashcode flashcode = entry.getValue();
                            JSONObject flashcodeObject = new JSONObject();
                            flashcodeObject.put("index", flashcode.getIndex());
                            flashcodeObject.put("uid", flashcode.getUid());
                            flashcodes.put(flashcodeObject);
                        }
                        jsonObject.put("flashcodes", flashcodes);
                    }
                    // Optional fields are written only when set: a positive sport id, a non-null
                    // name, a non-null uuid. getGames then leaves the defaults for absent keys.
                    if (game.getFdjSportId() > 0) {
                        jsonObject.put("fdj_sport_id", game.getFdjSportId());
                    }
                    if (game.getDmGameName() != null) {
                        jsonObject.put("dm_game_name", game.getDmGameName());
                    }
                    if (game.getMatchs() != null && !game.getMatchs().isEmpty()) {
                        JSONArray matchs = new JSONArray();
                        for (Map.Entry<Integer, GameMatch> entry: game.getMatchs().entrySet()) {
                            JSONObject matchObject = new JSONObject();
                            GameMatch match = entry.getValue();
                            matchObject.put("num_match", match.getNumMatch());
                            matchObject.put("fdj_event_id", match.getFdjEventId());
                            matchObject.put("date", DateHelper.sqlDateStringFromDate(context, match.getDate()));
                            matchObject.put("name", match.getName());
                            matchs.put(matchObject);
                        }
                        jsonObject.put("matchs", matchs);
                    }
                    if (game.getUuid() != null) {
                        jsonObject.put("uuid", game.getUuid());
                    }

                    File additionalDataFile = new File(context.getFilesDir(), JSON_FILES_PREFIX + game.getFileName());

                    Writer output = new BufferedWriter(new FileWriter(additionalDataFile));
                    try {
                        output.write(jsonObject.toString());
                    } finally {
                        output.close();
                    }
                } catch (JSONException e) {
                    // A JSON error loses only the side file. The Game is still refreshed and
                    // cached below.
                    LogsHelper.logException(e);
                }

                initGame(studio, game, file, context);
                if (games == null) {
                    games = new ArrayList<>();
                }
                // Index 0 makes the just-saved game the one getLastGame returns.
                if (!games.contains(game)) {
                    games.add(0, game);
                }
            } catch (IOException e) {
                LogsHelper.logException(e);
            }
        }
    }

    /**
     * Saves a game without a studio at hand. The current game uses the shared studio, and any
     * other game is first read from its archive, with nothing saved if that read fails.
     * Afterwards, the static match count is set back to the current game's value.
     */
    public void saveGame(Game game, Context context, Boolean forceSave) {

        LotoFootStudio studio;
        if (StudioSingleton.getInstance().getCurrentGame() != null
                && game.getFilePath().equals(StudioSingleton.getInstance().getCurrentGame().getFilePath())) {
            studio = StudioSingleton.getInstance().studio;
        } else {
            studio = new LotoFootStudio();
            File f = new File(game.getFilePath());
            Archive ar = new Archive(Archive.Mode.READ, f);

            try {
                studio.Serialize(ar);
            } catch (IOException | NullPointerException e) {
                LogsHelper.logException(e);
                studio = null;
            }
        }
        if (studio != null) {
            saveGame(studio, game, context, forceSave);
        }
        if (StudioSingleton.getInstance().getCurrentGame() != null) {
            SingleLotoFootGrid.SetNbMatchToShowInGrid(StudioSingleton.getInstance().getCurrentGame().getNbMatches());
        }
    }

    /**
     * Needs both path and name, or nothing happens. With a context, it removes the side file and
     * the flashcode images first. The archive is deleted last, and the game leaves the cache only
     * if that delete succeeds.
     */
    public void deleteGame(Context context, Game game) {
        if (game.getFilePath() == null || game.getFileName() == null) {
            return;
        }

        // delete additional data file
        if (context != null) {
            File file = new File(context.getFilesDir(), JSON_FILES_PREFIX + game.getFileName());
            if (file.exists()) {
                file.delete();
            }

            // delete flashcodes
            if (game.getFlashcodes() != null) {
                for (Map.Entry<Integer, GameFlashcode> entry: game.getFlashcodes().entrySet()) {
                    GameFlashcode flashcode = entry.getValue();
                    if (flashcode.getUid() == null) {
                        continue;
                    }
                    File f = new File(context.getFilesDir(), flashcode.getUid() + ".png");
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
        }

        File f = new File(game.getFilePath());

        if (!f.delete()) {
            Log.d("File not deleted", "deleteGame: " + game.getFileName());
        } else {
            games.remove(game);
        }
    }

    /**
     * Loads the game's archive into the shared studio and refreshes the Game from it. The licence
     * flag is set if the user now holds a valid licence. Filtered and reduced grid counts are
     * restored from the studio, and the other result counts are set to -1.
     */
    public void loadGame(Game game, Context context) {
        LotoFootStudio studio = StudioSingleton.getInstance().studio;
        File dir = context.getFilesDir();
        String filename = game.getFileName();
        if (filename != null) {
            File file = new File(dir, filename);
            Archive ar = new Archive(Archive.Mode.READ, file);
            try {
                studio.Serialize(ar);

                initGame(studio, game, file, context);

                if (!studio.IsGameLicensed() && CurrentUser.getInstance().isLicenceValid()) {
                    studio.SetGameLicensed(true);
                }

                int nbFilteredGrids = studio.GetNbFilteredSingleGrids();
                int nbReducedGrids = studio.GetNbReducedSingleGrids();
                GridResultsPersistence.getInstance().setPronosticsNumberOfGeneratedGrids(nbFilteredGrids);
                GridResultsPersistence.getInstance().setReductionNumberOfGeneratedGrids(nbReducedGrids);
                GridResultsPersistence.getInstance().setPreferencesNumberOfGeneratedGrids(-1);
                GridResultsPersistence.getInstance().setSigns1N2NumberOfGeneratedGrids(-1);
                GridResultsPersistence.getInstance().setReportEstimatorNumberOfGeneratedGrids(-1);

            } catch (IOException e) {
                LogsHelper.logException(e);
            }
        }
    }

    /**
     * Copies the studio's grid data into the Game: id, file, title, price, licence, dates,
     * bulletin count and costs, match results and per-rank winnings. This runs after every archive
     * read and every save.
     */
    private void initGame(LotoFootStudio studio, Game game, File file, Context context) {
        String gridDate = studio.GetGridInfo().GetDate();
        // A missing date, or one of at most one character, is replaced by the current time plus
        // two hours. It is formatted with the French locale in the same pattern.
        if (gridDate == null || gridDate.length() <= 1) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.HOUR_OF_DAY, 2); // plus 2 hours
            gridDate = dateFormat.format(calendar.getTime());
        }

        String startDate = studio.GetGridInfo().GetStartValidationDate();
        if (startDate == null || startDate.length() <= 1) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.HOUR_OF_DAY, 2); // plus 2 hours
            startDate = dateFormat.format(calendar.getTime());
        }

        game.setGridId(studio.GetGridInfo().GetId());
        game.setFilePath(file.getAbsolutePath());
        game.setFileName(file.getName());
        game.setTitle(studio.GetGridInfo().GetName());
        game.setPrice((int) studio.GetSystemFinalPrice());
        game.setLicensed(studio.IsGameLicensed());
        game.setStringDate(DateHelper.formatedDate2(gridDate, context));
        game.setValidationDate(DateHelper.dateFromString(context, gridDate));
        game.setNbMatches(studio.GetGridInfo().GetNbMatch());
        game.setFcCode(studio.GetGridInfo().GetFlashcodeCode());
        game.setStartDate(DateHelper.dateFromString(context, startDate));
        game.setStringStartDate(DateHelper.formatedDate2(startDate, context));
        // The bulletin count is rounded up. For example, 17 grids give 17 / 8 = 2 with remainder
        // 1, so 3 bulletins.
        int nbGrids = studio.GetNbRecomposedMultipleGrids();
        int nbBulletins = nbGrids / NUMBER_OF_GRIDS_IN_BULLETIN;
        if (nbGrids % NUMBER_OF_GRIDS_IN_BULLETIN > 0) {
            nbBulletins++;
        }
        game.setNumberOfBulletin(nbBulletins);

        // Each cost is the number of single grids in that recomposed grid times the single-grid
        // price, for example 4 singles times the price. With no grids, the Game keeps whatever
        // costs it already had.
        if (studio.GetNbRecomposedMultipleGrids() > 0) {
            float[] gridCosts = new float[studio.GetNbRecomposedMultipleGrids()];
            for (int i = 0; i < studio.GetNbRecomposedMultipleGrids(); i++) {
                gridCosts[i] = LotoFootGridFactoryHelper.getLotoFootGridFactory().ComputeNbSingleGrids(studio.GetRecomposedMultipleGrids()[i]) * SingleLotoFootGrid.GetGridPrice();
            }
            game.setBulletinCosts(gridCosts);
        }

        game.setGrids(studio.GetRecomposedMultipleGrids());
        game.setWinnings(
                studio.GetGameWinnings()
        );
        // Results are copied for each of the grid's matches, and winnings for every rank slot in
        // the GridInfo.
        for (int i=0; i < studio.GetGridInfo().GetNbMatch(); i ++) {
            game.setMatchResult(i, studio.GetGridInfo().GetTeamName().GetMatchResult(i));
        }
        for (int i=0; i<studio.GetGridInfo().GetWinningsPerRank().length; i++) {
            game.setWinningsPerRank(studio.GetGridInfo().GetWinningsPerRank()[i], i);
        }
    }
}
