/*
 * Drives MainActivityNew under Robolectric through the static helpers of ReductionJobsTest: it
 * opens a game on a coupon, picks results, reduces on tab 1, then opens tab 2 and checks what it
 * shows. The checks are made against the studio and the current Game held by StudioSingleton. The
 * first test waits for the current Game's winnings date, compares the official results and
 * winnings, then finds the saved game among the app's files. The second test presses the logic
 * button and recounts, from the reduced grids and the logical grid, how many grids have each
 * number of right picks.
 */
package com.qualaza.pronofoot1N2.navigation.gametest;

import static com.qualaza.pronofoot1N2.navigation.reduction.ReductionJobsTest.idle;
import static com.qualaza.pronofoot1N2.navigation.reduction.ReductionJobsTest.newGame;
import static com.qualaza.pronofoot1N2.navigation.reduction.ReductionJobsTest.pick;
import static com.qualaza.pronofoot1N2.navigation.reduction.ReductionJobsTest.reduce;
import static com.qualaza.pronofoot1N2.navigation.reduction.ReductionJobsTest.tab;
import static com.qualaza.pronofoot1N2.navigation.reduction.ReductionJobsTest.text;
import static com.qualaza.pronofoot1N2.navigation.reduction.ReductionJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.qualaza.lib.business.logic.lotofoot.LotoFootStudio;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.lib.data.Archive;
import com.qualaza.pronofoot1N2.MainActivityNew;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.data.Game;
import com.qualaza.pronofoot1N2.utils.StringHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The game test tab on a closed coupon: the official results and winnings of the local server's
 * get_results_livescore.php score the game's grids, and the game is saved with its winnings.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTestJobTest {
    /** Coupon 1006 (15 matches, closed): the results of its scores, 0 home, 1 draw, 2 away. */
    private static final int[] RESULTS = {0, 1, 2, 0, 1, 2, 1, 2, 0, 0, 1, 0, 1, 2, 0};

    /**
     * Each rank row is found by its own id first, because the right-hand cell id is the same
     * inside every row.
     */
    private static String rankCell(MainActivityNew activity, int rankId) {
        return ((TextView) activity.findViewById(rankId).findViewById(R.id.custom_estimated_gains_cell_right_textview)).getText().toString();
    }

    @Test
    public void theOfficialResultsAndWinningsOfAClosedCouponScoreTheGame() throws Exception {
        // The list label 510 picks the coupon whose grid id is checked below as 1006.
        MainActivityNew activity = newGame("510").get();
        // every result right, with the draw added on matches 1 and 4: 4 grids, 15, 14, 14 and 13 right
        for (int m = 0; m < RESULTS.length; m++) {
            // For a non-zero result, square 0 is toggled and then the result's square, so the
            // match ends on the result alone only if it started with result 0 picked. Matches
            // whose result is 0 are left untouched.
            if (RESULTS[m] != 0) {
                pick(activity, m, 0);
                pick(activity, m, RESULTS[m]);
            }
        }
        // Matches 1 and 4 (indices 0 and 3) both have result 0, so adding the draw gives 2 × 2 = 4
        // single grids: one with both right, two with one wrong, one with both wrong.
        pick(activity, 0, 1);
        pick(activity, 3, 1);
        tab(activity, 1);
        // Guarantee N on 100 % keeps every single grid, so all 4 remain.
        reduce(activity, R.id.fragment_reduction_garantie_n_custom_checkbox, 100);
        assertEquals("4", text(activity, R.id.fragment_reduction_result));

        tab(activity, 2);
        Game game = StudioSingleton.getInstance().getCurrentGame();
        // waitUntil idles the main looper between polls, so results delivered to the main thread
        // can land.
        waitUntil("the official winnings", () -> game.getWinningsDate() != null);

        LotoFootStudio studio = StudioSingleton.getInstance().studio;
        for (int m = 0; m < RESULTS.length; m++) {
            assertEquals(RESULTS[m], studio.GetGridInfo().GetTeamName().GetMatchResult(m));
        }
        // One grid at rank 1, two at rank 2 and one at rank 3: 184320.50 + 4300.60 + 95.60 =
        // 188716.70.
        double winnings = 184320.50 + 2 * 2150.30 + 95.60;
        assertEquals(winnings, game.getWinnings(), 0.01);
        // grids per score, from 15 right down
        assertEquals("1", rankCell(activity, R.id.custom_estimated_gains_rank_1));
        assertEquals("2", rankCell(activity, R.id.custom_estimated_gains_rank_2));
        assertEquals("1", rankCell(activity, R.id.custom_estimated_gains_rank_3));
        // No grid has 12 right, because at most two matches carry a wrong pick.
        assertEquals("0", rankCell(activity, R.id.custom_estimated_gains_rank_4));
        assertEquals(StringHelper.getCurrencyFormat(winnings, 2), text(activity, R.id.custom_estimated_gains_total_textview));

        // the game was saved with its winnings
        LotoFootStudio saved = new LotoFootStudio();
        // Each game file is deserialized into the same studio until grid id 1006 turns up; if none
        // matches, the last file read stays loaded and the id check below fails.
        for (File file : activity.getFilesDir().listFiles((dir, name) -> name.startsWith("pfep_local_"))) {
            saved.Serialize(new Archive(Archive.Mode.READ, file));
            if (saved.GetGridInfo().GetId() == 1006) {
                break;
            }
        }
        assertEquals(1006, saved.GetGridInfo().GetId());
        assertEquals(winnings, saved.GetGameWinnings(), 0.01);
        // Index 1 of the per-rank winnings is the 14-right rank, counted twice in the total.
        assertEquals(2150.30, saved.GetGridInfo().GetWinningsPerRank()[1], 0.01);
    }

    @Test
    public void theLogicalGridScoresTheGridsOfAnOpenGameWithTheEstimator() {
        // coupon 1001, open: trebles on matches 1 and 2, doubles on 3 and 4, N-1 on every grid
        MainActivityNew activity = newGame("231").get();
        // With result 0 already picked, matches 1 and 2 gain N and 2 (trebles), and matches 3 and
        // 4 gain one more result each (doubles): 3 × 3 × 2 × 2 = 36 grids.
        pick(activity, 0, 1);
        pick(activity, 0, 2);
        pick(activity, 1, 1);
        pick(activity, 1, 2);
        pick(activity, 2, 1);
        pick(activity, 3, 2);
        tab(activity, 1);
        reduce(activity, R.id.fragment_reduction_garantie_n1_custom_checkbox, 100);

        tab(activity, 2);
        // The click's work is posted, so idle runs it before the studio and the cells are read.
        activity.findViewById(R.id.pronostic_fragment_logic_button).performClick();
        idle();

        LotoFootStudio studio = StudioSingleton.getInstance().studio;
        SingleLotoFootGrid logic = studio.GetGridInfo().GetGridLogics();
        // Indexed by the number of right picks, from 0 to 7, on the 7 matches of this coupon.
        int[] grids = new int[8];
        for (int g = 0; g < studio.GetNbReducedSingleGrids(); g++) {
            int right = 0;
            for (int m = 0; m < 7; m++) {
                if (studio.GetReducedSingleGrids()[g].GetMatchNumResultAt(m) == logic.GetMatchNumResultAt(m)) {
                    right++;
                }
            }
            grids[right]++;
        }
        int[] rankCells = {R.id.custom_estimated_gains_rank_1, R.id.custom_estimated_gains_rank_2, R.id.custom_estimated_gains_rank_3,
                R.id.custom_estimated_gains_rank_4, R.id.custom_estimated_gains_rank_5, R.id.custom_estimated_gains_rank_6,
                R.id.custom_estimated_gains_rank_7, R.id.custom_estimated_gains_rank_8};
        // Row rank_1 holds the 7-right grids and rank_8 the 0-right grids, hence rankCells[7 -
        // right]; for example, 5 right reads rankCells[2], the rank_3 row.
        for (int right = 7; right >= 0; right--) {
            assertEquals(right + " right", String.valueOf(grids[right]), rankCell(activity, rankCells[7 - right]));
        }
        // On an open coupon the title shows the estimated-winnings text.
        assertEquals(activity.getString(R.string.game_test_estimated_winnings), text(activity, R.id.custom_estimated_gains_title_text_view));
    }
}
