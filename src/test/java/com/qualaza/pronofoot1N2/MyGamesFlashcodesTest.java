package com.qualaza.pronofoot1N2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.qualaza.pronofoot1N2.data.Game;
import com.qualaza.pronofoot1N2.data.GamesLocalDatasource;
import com.qualaza.pronofoot1N2.navigation.GridResultsViewModel;
import com.qualaza.pronofoot1N2.services.ReductionService;
import com.qualaza.pronofoot1N2.utils.GameHelper;
import com.qualaza.pronofoot1N2.utils.QRCodeHelper;
import com.qualaza.pronofoot1N2.utils.StringHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * My games, the flashcodes of a game's bulletins and the licence check that guards them, from the
 * launcher as a user reaches them: each game is made on the download screen (a click on a coupon
 * of the local server) and reduced on the reduction tab, whose service the test runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyGamesFlashcodesTest {
    private MainActivityNew activity;
    private NavController nav;
    /** The archive file of each game made here. */
    private final java.util.Map<Game, String> archives = new java.util.HashMap<>();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; background tasks get short sleeps. */
    private static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    private static View find(View root, Predicate<View> p) {
        if (p.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), p);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private View shown(int id, Predicate<View> p) {
        return find(activity.getWindow().getDecorView(), v -> v.getId() == id && v.isShown() && p.test(v));
    }

    private View shownText(int id, String prefix) {
        return shown(id, v -> ((TextView) v).getText().toString().startsWith(prefix));
    }

    /** Scrolls a list until a view of it matches. */
    private View inList(int listId, Predicate<View> p) {
        RecyclerView list = (RecyclerView) shown(listId, v -> true);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = find(list, p);
            if (v != null) {
                return v;
            }
            list.scrollToPosition(i);
            idle();
        }
        return find(list, p);
    }

    /** A new process: the launcher, with the app's in-memory games and current game of earlier tests gone. */
    private void start() throws Exception {
        TestPronofoot1N2.newProcess();
        activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        idle();
    }

    /** From the download screen, a click on coupon n°num; then the reduction tab's calculate. */
    private Game newReducedGame(String num) {
        if (nav.getCurrentDestination().getId() != R.id.nav_download) {
            // the pronostics tab's new-game button
            pager().setCurrentItem(0, false);
            waitFor("the new game button", () -> inList(R.id.content_recycler, v -> v.getId() == R.id.new_game_button_linear_layout) != null);
            inList(R.id.content_recycler, v -> v.getId() == R.id.new_game_button_linear_layout).performClick();
        }
        waitFor("the coupon list", () -> nav.getCurrentDestination().getId() == R.id.nav_download
                && shown(R.id.activity_download_grid_list_view, v -> ((RecyclerView) v).getAdapter().getItemCount() > 1) != null);
        View cell = inList(R.id.activity_download_grid_list_view, v -> v.getId() == R.id.download_grid_cell_textView
                && ((TextView) v).getText().toString().startsWith("N°" + num + " "));
        while (!cell.isClickable()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        waitFor("the pronostics", () -> nav.getCurrentDestination().getId() == R.id.nav_pronostics && pager() != null);
        List<String> before = gameFiles();
        pager().setCurrentItem(1, false);
        waitFor("the reduction tab", () -> shown(R.id.fragment_reduction_calculate_number_of_reduced_grids_button, View::isEnabled) != null);
        shown(R.id.fragment_reduction_calculate_number_of_reduced_grids_button, v -> true).performClick();
        idle();
        Intent service;
        do {
            service = shadowOf(activity.getApplication()).getNextStartedService();
        } while (!ReductionService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildIntentService(ReductionService.class, service).create().handleIntent();
        idle();
        Game game = StudioSingleton.getInstance().getCurrentGame();
        List<String> made = gameFiles();
        made.removeAll(before);
        assertEquals(2, made.size());
        archives.put(game, made.get(1));
        return game;
    }

    private ViewPager2 pager() {
        return (ViewPager2) shown(R.id.view_pager, v -> true);
    }

    private void openMyGames() {
        pager().setCurrentItem(3, false);
        waitFor("my games", () -> shown(R.id.my_games_recyclerView, v -> true) != null);
    }

    /** The row of a game in my games: the list item that holds its name. */
    private View row(Game game) {
        View name = inList(R.id.my_games_recyclerView, v -> v.getId() == R.id.fragment_my_games_game_name_textView
                && ((TextView) v).getText().toString().equals(GameHelper.GetGameShortName(game)));
        assertNotNull("row of " + game.getTitle(), name);
        while (!(name.getParent() instanceof RecyclerView)) {
            name = (View) name.getParent();
        }
        return name;
    }

    private static View in(View row, int id) {
        return row.findViewById(id);
    }

    private void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private List<String> gameFiles() {
        return java.util.Arrays.stream(activity.getFilesDir().list()).filter(n -> n.contains("pfep_local_")).sorted().collect(Collectors.toList());
    }

    private int posts() {
        return (int) TestPronofoot1N2.server().requests().stream().filter(r -> r.startsWith("POST /service-cart/")).count();
    }

    /** The text of the DataMatrix that the page shows (a transparent pixel counts as white). */
    private String shownCode() {
        ImageView image = (ImageView) shown(R.id.activity_flashcode_flashcode_imageview, v -> ((ImageView) v).getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int margin = 40;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] framed = new int[(w + 2 * margin) * (h + 2 * margin)];
        java.util.Arrays.fill(framed, 0xffffffff);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                framed[(y + margin) * (w + 2 * margin) + x + margin] = (p >>> 24) == 0 ? 0xffffffff : p;
            }
        }
        try {
            return new DataMatrixReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w + 2 * margin, h + 2 * margin, framed)))).getText();
        } catch (Exception e) {
            throw new AssertionError("no DataMatrix on the page", e);
        }
    }

    private JSONObject sideFile(Game game) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(activity.getFilesDir(), "json_" + archives.get(game)).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void myGamesListWinningsOpenAndDelete() throws Exception {
        start();
        Game closed = newReducedGame("510");
        Game open = newReducedGame("231");
        openMyGames();

        // the closed coupon's pending winnings come from get_results_livescore.php: its grid (all
        // home wins) wins nothing, shown as 0 €; the open game has none yet
        waitFor("the winnings", () -> closed.getWinnings() >= 0 && in(row(closed), R.id.fragment_my_games_winnings_linear_layout).isShown());
        assertTrue(TestPronofoot1N2.server().requests().contains("GET /fr/appli/pfep/get_results_livescore.php?ids[]=" + closed.getGridId()));
        assertEquals(0.0, closed.getWinnings(), 0);
        assertEquals(StringHelper.getCurrencyFormat(0, 0), ((TextView) in(row(closed), R.id.fragment_my_games_winnings_text_view)).getText().toString());
        assertFalse(in(row(open), R.id.fragment_my_games_winnings_linear_layout).isShown());
        assertEquals("2", ((TextView) shown(R.id.fragment_my_games_nb_current_games_text_view, v -> true)).getText().toString());

        // the details list each bulletin with its cost and winnings
        in(row(closed), R.id.fragment_my_games_details_button).performClick();
        idle();
        View bulletin = inList(R.id.my_games_recyclerView, v -> v.getId() == R.id.custom_individual_bulletin_cost_textview_value);
        assertTrue(((TextView) bulletin).getText().toString().startsWith("1"));

        // an expired game's button opens its bulletins: details only, no code
        in(row(closed), R.id.fragment_my_games_flashcode_button).performClick();
        waitFor("the bulletins", () -> nav.getCurrentDestination().getId() == R.id.nav_flashcodes
                && shown(R.id.activity_flashcode_error_text_view, v -> true) != null);
        assertEquals(activity.getString(R.string.error_expired), ((TextView) shown(R.id.activity_flashcode_error_text_view, v -> true)).getText().toString());
        assertNull(shown(R.id.activity_flashcode_flashcode_imageview, v -> true));
        assertNotNull(shown(R.id.activity_flashcode_grid_textview, v -> true));
        nav.popBackStack();
        waitFor("my games again", () -> pager() != null);
        openMyGames();

        // deleting the open game (the current one) clears the studio's counts, which the other
        // screens read from the activity's view model
        GridResultsViewModel counts = new ViewModelProvider(activity).get(GridResultsViewModel.class);
        in(row(open), R.id.fragment_my_games_delete_game).performClick();
        confirm();
        assertEquals(1, gameFiles().size() / 2);
        assertNull(StudioSingleton.getInstance().getCurrentGame());
        assertEquals(Integer.valueOf(-1), counts.getReductionNumberOfGeneratedGrids().getValue());

        // opening the other game loads it into the studio; an expired one goes to the test tab
        in(row(closed), R.id.fragment_my_games_open_button).performClick();
        waitFor("the game test tab", () -> pager() != null && pager().getCurrentItem() == 2);
        assertEquals(closed.getGridId(), StudioSingleton.getInstance().studio.GetGridInfo().GetId());
        assertEquals(Integer.valueOf(1), counts.getReductionNumberOfGeneratedGrids().getValue());

        // delete all: archives and side files are gone, the list is empty
        openMyGames();
        shown(R.id.fragment_my_games_delete_flashcodes_image_button, v -> true).performClick();
        confirm();
        assertEquals(List.of(), gameFiles());
        assertNotNull(shown(R.id.empty_games_text_view, v -> true));
    }

    @Test
    public void savingAGameWhoseArchiveCannotBeReadLeavesItsFile() throws Exception {
        start();
        Game other = newReducedGame("510");
        newReducedGame("231"); // now the open game
        File archive = new File(activity.getFilesDir(), archives.get(other));
        byte[] cut = java.util.Arrays.copyOf(Files.readAllBytes(archive.toPath()), 16);
        Files.write(archive.toPath(), cut);
        GamesLocalDatasource.getInstance().saveGame(other, activity, false);
        assertArrayEquals(cut, Files.readAllBytes(archive.toPath()));
    }

    @Test
    public void freeGameFlashcodeComesFromTheServiceCart() throws Exception {
        start();
        int postsBefore = posts();
        Game game = newReducedGame("231");
        // the reduction's end fetches the first bulletin's code from the service cart
        waitFor("the code fetched at the reduction's end", () -> game.getFlashcodes().get(0) != null);
        openMyGames();
        in(row(game), R.id.fragment_my_games_flashcode_button).performClick();
        waitFor("the service cart's code", () -> nav.getCurrentDestination().getId() == R.id.nav_flashcodes
                && game.getFlashcodes().get(0) != null
                && shown(R.id.activity_flashcode_flashcode_imageview, v -> ((ImageView) v).getDrawable() instanceof BitmapDrawable) != null);

        // the service cart's code: its cart id, the game's type and stake, the grid's outcomes
        // (1 = home win for each of the 7 matches)
        String uid = game.getFlashcodes().get(0).getUid();
        assertEquals("CART;" + uid + ";7;1;1111111", shownCode());
        assertEquals(postsBefore + 1, posts());
        assertTrue(new File(activity.getFilesDir(), uid + ".png").exists());
        assertEquals(uid, sideFile(game).getJSONArray("flashcodes").getJSONObject(0).getString("uid"));
        // the bet names each match by its FDJ event id (get_grids.php: 700000 + coupon id * 100 + match)
        JSONArray bets = QRCodeHelper.getJsonObjectFromBulletin(game, 0, "device").getJSONObject("betslips")
                .getJSONArray("sport_details").getJSONObject(0).getJSONArray("bets");
        for (int j = 0; j < 7; j++) {
            assertEquals(800101 + j, bets.getJSONObject(j).getInt("sportevent_id"));
        }

        // shown again, the saved image is used
        nav.popBackStack();
        waitFor("my games again", () -> pager() != null);
        openMyGames();
        in(row(game), R.id.fragment_my_games_flashcode_button).performClick();
        waitFor("the code again", () -> nav.getCurrentDestination().getId() == R.id.nav_flashcodes
                && shown(R.id.activity_flashcode_flashcode_imageview, v -> ((ImageView) v).getDrawable() instanceof BitmapDrawable) != null);
        assertEquals("CART;" + uid + ";7;1;1111111", shownCode());
        assertEquals(postsBefore + 1, posts());
    }

    @Test
    public void gameWithoutServiceCartNameGetsTheLocalDataMatrix() throws Exception {
        start();
        Game game = newReducedGame("231");
        waitFor("the code fetched at the reduction's end", () -> game.getFlashcodes().get(0) != null);
        // the side file as a version without the service cart wrote it: no dm_game_name, and none
        // of the cart's codes (the reduction's end fetched the first bulletin's)
        JSONObject side = sideFile(game);
        side.remove("dm_game_name");
        side.remove("flashcodes");
        Files.write(new File(activity.getFilesDir(), "json_" + archives.get(game)).toPath(), side.toString().getBytes(StandardCharsets.UTF_8));
        int postsBefore = posts();

        start();
        waitFor("the last game", () -> StudioSingleton.getInstance().getCurrentGame() != null && pager() != null);
        openMyGames();
        in(row(StudioSingleton.getInstance().getCurrentGame()), R.id.fragment_my_games_flashcode_button).performClick();
        waitFor("the code", () -> nav.getCurrentDestination().getId() == R.id.nav_flashcodes
                && shown(R.id.activity_flashcode_flashcode_imageview, v -> ((ImageView) v).getDrawable() instanceof BitmapDrawable) != null);

        // drawn here from the bet string: the validation date, the game's code and the grid
        String code = shownCode();
        assertTrue(code, code.matches("1;FDJ;PDJ;\\d+,\\d{4};7;1111111"));
        assertEquals(postsBefore, posts());
    }

    @Test
    public void licenceCheckGuardsTheCodesOfGamesAboveTheFreeAmount() throws Exception {
        start();
        Game paid = newReducedGame("513");
        Game free = newReducedGame("231");
        openMyGames();

        // 30 € is above the free 24 €: the row tells why, its codes and details are off, and
        // only the free game's bulletin counts
        View paidRow = row(paid);
        assertEquals(30, paid.getPrice());
        assertTrue(in(paidRow, R.id.fragment_my_games_error_constraint_layout).isShown());
        assertEquals(activity.getString(R.string.dialog_invalid_licence_text, 24),
                ((TextView) in(paidRow, R.id.fragment_my_games_error_text_view)).getText().toString());
        assertFalse(in(paidRow, R.id.fragment_my_games_flashcode_button).isEnabled());
        assertFalse(in(paidRow, R.id.fragment_my_games_details_button).isEnabled());
        assertTrue(in(row(free), R.id.fragment_my_games_flashcode_button).isEnabled());
        assertEquals("(1)", ((TextView) shown(R.id.fragment_my_games_nb_qr_codes_text_view, v -> true)).getText().toString());

        // a licence of the open game (as a licensed session marks it) is no licence of the other
        StudioSingleton.getInstance().studio.SetGameLicensed(true);
        try {
            shown(R.id.my_games_current_filter_text_view, v -> true).performClick();
            idle();
            assertFalse(GameHelper.IsGameValid(paid));
            assertFalse(in(row(paid), R.id.fragment_my_games_flashcode_button).isEnabled());
        } finally {
            StudioSingleton.getInstance().studio.SetGameLicensed(false);
        }

        // all codes: the paid game is named as needing a subscription, and left out
        shown(R.id.fragment_my_games_show_all_flashcodes_button, v -> true).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains(GameHelper.GetGameShortName(paid) + " : le jeu nécessite un abonnement"));
        assertFalse(message, message.contains(GameHelper.GetGameShortName(free)));
        confirm();
        waitFor("the codes", () -> nav.getCurrentDestination().getId() == R.id.nav_flashcodes
                && shown(R.id.flashcode_view_pager, v -> true) != null);
        assertEquals(1, ((ViewPager2) shown(R.id.flashcode_view_pager, v -> true)).getAdapter().getItemCount());
        waitFor("the page", () -> shown(R.id.activity_flashcode_textview_name, v -> true) != null);
        assertEquals(GameHelper.GetGameShortName(free), ((TextView) shown(R.id.activity_flashcode_textview_name, v -> true)).getText().toString());
    }
}
