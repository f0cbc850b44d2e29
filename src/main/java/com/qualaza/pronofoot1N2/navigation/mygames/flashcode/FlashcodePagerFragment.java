/*
 * Builds QR flashcodes for stored games and shows them one per page in a ViewPager2, with
 * previous/next buttons and a five-slot numbered page bar. onCreateView fills the flashcodes array
 * through initFlashcodes before anything reads it. The array holds one game's bulletins when a
 * valid game position argument is given, and otherwise every bulletin of the games that are
 * currently open. Buttons and page slots all move the pager through setCurrentItem, and
 * onPageSelected feeds the new page back into updatePagination. The inner adapter reads the same
 * array and keeps one displayDetails flag that all pages share.
 */
package com.qualaza.pronofoot1N2.navigation.mygames.flashcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.data.Game;
import com.qualaza.pronofoot1N2.data.GamesLocalDatasource;
import com.qualaza.pronofoot1N2.utils.GameHelper;
import com.qualaza.pronofoot1N2.utils.QRCodeHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class FlashcodePagerFragment extends Fragment
{
    /**
     * Argument keys. The bulletin position picks the page shown first, and the game position picks
     * which stored game to show; onCreate uses -1 to mean "not set".
     */
    public static final String ARG_BULLETIN_POSITION = "ARG_BULLETIN_POSITION";
    public static final String ARG_GAME_POSITION = "ARG_GAME_POSITION";

    private int mBulletinPosition;
    private int mGamePosition;

    /**
     * Shared by the pagination bar, the adapter and the cumulative cost sums. Entries are filled
     * in index order, so slots at or after the one being built are still null when
     * getCumulatedCostForIndex runs.
     */
    private FlashCode[] flashcodes;

    private ViewPager2 viewPager;

    private AppCompatTextView page1TextView;
    private AppCompatTextView page2TextView;
    private AppCompatTextView page3TextView;
    private AppCompatTextView page4TextView;
    private AppCompatTextView page5TextView;
    private AppCompatTextView pagePrevSeparator;
    private AppCompatTextView pageNextSeparator;
    private AppCompatImageButton nextButton;
    private AppCompatImageButton previousButton;

    /**
     * Static, so every instance of this fragment uses the same helper.
     */
    private static final QRCodeHelper helper = QRCodeHelper.newInstance();

    public static FlashcodePagerFragment newInstance(int position, int gamePosition) {
        FlashcodePagerFragment fragment = new FlashcodePagerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_BULLETIN_POSITION, position);
        args.putInt(ARG_GAME_POSITION, gamePosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing bundle or key falls back to -1, which puts initFlashcodes in all-games mode
        // and leaves the pager on its first page.
        if (getArguments() != null) {
            mBulletinPosition = getArguments().getInt(ARG_BULLETIN_POSITION, -1);
            mGamePosition = getArguments().getInt(ARG_GAME_POSITION, -1);
        } else {
            mBulletinPosition = -1;
            mGamePosition = -1;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view,
      @Nullable Bundle savedInstanceState)
    {
        // Runs after onCreateView. The title is only set when the host has a support action bar,
        // and the cast assumes the host is an AppCompatActivity.
        super.onViewCreated(view, savedInstanceState);

        // Set title
        if (getActivity() == null)
            return;
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null)
            return;
        actionBar.setTitle(getResources().getString(R.string.title_flashcode));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_flashcode_view_pager, container, false);

        page1TextView = v.findViewById(R.id.flashcode_page_1_text_view);
        page2TextView = v.findViewById(R.id.flashcode_page_2_text_view);
        page3TextView = v.findViewById(R.id.flashcode_page_3_text_view);
        page4TextView = v.findViewById(R.id.flashcode_page_4_text_view);
        page5TextView = v.findViewById(R.id.flashcode_page_5_text_view);
        pagePrevSeparator = v.findViewById(R.id.flashcode_page_prev_separator);
        pageNextSeparator = v.findViewById(R.id.flashcode_page_next_separator);
        nextButton = v.findViewById(R.id.flashcode_next_image_button);
        previousButton = v.findViewById(R.id.flashcode_previous_image_button);

        // Must run before updatePagination and the adapter, which both read flashcodes.length.
        initFlashcodes();

        // The page bar uses 1-based page numbers and the pager uses 0-based positions. Slot
        // listeners read the viewPager field only when clicked, so assigning it just below is
        // early enough.
        updatePagination(1);

        viewPager = v.findViewById(R.id.flashcode_view_pager);
        final FlashcodePagerAdapter adapter = new FlashcodePagerAdapter(this);
        viewPager.setAdapter(adapter);

        // The page change is posted to run after pending UI work. At either end the button is
        // disabled, because updatePagination sets its enabled state.
        previousButton.setOnClickListener(view -> viewPager.post(() -> {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }));

        nextButton.setOnClickListener(view -> viewPager.post(() -> {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }));

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback()
        {
            @Override
            public void onPageSelected(int position)
            {
                super.onPageSelected(position);
                // Converts the 0-based pager position into the 1-based page number the bar
                // expects.
                updatePagination(position + 1);
            }
        });

        // The requested bulletin is applied only when it exists; selecting it fires
        // onPageSelected, which updates the bar.
        if (mBulletinPosition != -1
            && adapter.getItemCount() > mBulletinPosition)
            viewPager.setCurrentItem(mBulletinPosition);

        return v;
    }

    private void updatePagination(int currentPage)
    {
        // With zero pages, both buttons are disabled and every slot is hidden.
        int nbPages = flashcodes.length;

        previousButton.setEnabled(currentPage > 1);
        nextButton.setEnabled(currentPage < nbPages);

        page1TextView.setVisibility(nbPages > 0 ? View.VISIBLE : View.GONE);
        page2TextView.setVisibility(nbPages > 1 ? View.VISIBLE : View.GONE);
        page3TextView.setVisibility(nbPages > 2 ? View.VISIBLE : View.GONE);
        page4TextView.setVisibility(nbPages > 3 ? View.VISIBLE : View.GONE);
        page5TextView.setVisibility(nbPages > 4 ? View.VISIBLE : View.GONE);
        pagePrevSeparator.setVisibility(View.GONE);
        pageNextSeparator.setVisibility(View.GONE);
        // Slot 1 always stands for page 1, which is pager index 0.
        page1TextView.setSelected(currentPage == 1);
        page1TextView.setOnClickListener(view -> viewPager.setCurrentItem(0));

        // Slot 5 is the last page only when there are exactly five pages or more than five; with
        // fewer pages it is hidden.
        page5TextView.setSelected(currentPage == nbPages);

        // Above five pages, slot 1 is page 1, slot 5 is the last page, and slots 2–4 form a
        // sliding window with separators marking skipped pages. With 10 pages: page 2 shows
        // 1,2,3,4,10 with only the next separator; page 6 shows 1,5,6,7,10 with both; page 9 shows
        // 1,7,8,9,10 with only the previous one.
        if (nbPages > 5)
        {
            pageNextSeparator.setVisibility(currentPage > nbPages - 3 ? View.GONE : View.VISIBLE);
            pagePrevSeparator.setVisibility(currentPage >= 4 ? View.VISIBLE : View.GONE);
            page5TextView.setText(String.valueOf(nbPages));
            page5TextView.setOnClickListener(view -> viewPager.setCurrentItem(nbPages - 1));

            // Middle case: the current page sits in slot 3 with its neighbours on each side. Every
            // listener targets the shown page number minus one.
            if (currentPage > 3 && currentPage < nbPages - 2)
            {
                page2TextView.setText(String.valueOf(currentPage - 1));
                page2TextView.setSelected(false);
                page2TextView.setOnClickListener(view -> viewPager.setCurrentItem(currentPage - 2));

                page3TextView.setText(String.valueOf(currentPage));
                page3TextView.setSelected(true);
                page3TextView.setOnClickListener(view -> viewPager.setCurrentItem(currentPage - 1));

                page4TextView.setText(String.valueOf(currentPage + 1));
                page4TextView.setSelected(false);
                page4TextView.setOnClickListener(view -> viewPager.setCurrentItem(currentPage));
            }
            else if (currentPage <= 3)
            {
                page2TextView.setText("2");
                page2TextView.setOnClickListener(view -> viewPager.setCurrentItem(1));
                page2TextView.setSelected(currentPage == 2);

                page3TextView.setText("3");
                page3TextView.setSelected(currentPage == 3);
                page3TextView.setOnClickListener(view -> viewPager.setCurrentItem(2));

                page4TextView.setText("4");
                page4TextView.setSelected(false);
                page4TextView.setOnClickListener(view -> viewPager.setCurrentItem(3));
            }
            else
            {
                page2TextView.setText(String.valueOf(nbPages - 3));
                page2TextView.setSelected(false);
                page2TextView.setOnClickListener(view -> viewPager.setCurrentItem(nbPages - 4));

                page3TextView.setText(String.valueOf(nbPages - 2));
                page3TextView.setSelected(nbPages - 2 == currentPage);
                page3TextView.setOnClickListener(view -> viewPager.setCurrentItem(nbPages - 3));

                page4TextView.setText(String.valueOf(nbPages - 1));
                page4TextView.setSelected(nbPages - 1 == currentPage);
                page4TextView.setOnClickListener(view -> viewPager.setCurrentItem(nbPages - 2));
            }
        }
        else
        {
            // Five pages or fewer: the slots keep their own text and map straight to indices 0–4.
            page2TextView.setSelected(currentPage == 2);
            page2TextView.setOnClickListener(view -> viewPager.setCurrentItem(1));

            page3TextView.setSelected(currentPage == 3);
            page3TextView.setOnClickListener(view -> viewPager.setCurrentItem(2));

            page4TextView.setSelected(currentPage == 4);
            page4TextView.setOnClickListener(view -> viewPager.setCurrentItem(3));

            page5TextView.setOnClickListener(view -> viewPager.setCurrentItem(4));
        }
    }

    private void initFlashcodes()
    {

        // Single-game mode needs a game position that is inside the stored list; otherwise the
        // code falls back to all open games.
        if (mGamePosition > -1
            && GamesLocalDatasource.getInstance()
            .getGames(getContext()).size() > mGamePosition)
        {
            Game g = GamesLocalDatasource.getInstance().getGames(getContext()).get(mGamePosition);
            // Bulletin j covers grids from NUMBER_OF_GRIDS_IN_BULLETIN*j up to, but not including,
            // NUMBER_OF_GRIDS_IN_BULLETIN*(j+1).
            flashcodes = new FlashCode[g.getNumberOfBulletin()];
            // Cost of every grid in every bulletin of the game, which is stored as the
            // all-flashcodes total on each entry.
            int totalGameCost = QRCodeHelper.getGameCost(g,
                0,
                g.getNumberOfBulletin() * GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN);
            for (int j = 0; j < g.getNumberOfBulletin(); j++)
            {
                int flashcodeCost = QRCodeHelper.getGameCost(g,
                    GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN * j,
                    GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN + GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN * j);
                // flashcodes[j] is still null here, so this adds the earlier bulletins to this
                // one. Costs 2, 3, 5 give cumulated costs 2, 5, 10.
                int cumulatedCost = getCumulatedCostForIndex(j) + flashcodeCost;
                HashMap<String, HashMap<String, ArrayList<Boolean>>> grids = QRCodeHelper.generateGrids(
                    g.getGrids(),
                    GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN * j,
                    GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN + GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN * j,
                    g.getNbMatches());
                HashMap<String, ArrayList<String>> stringBets = createBetStrings(grids);

                // Maps bulletin-relative grid positions 0..N-1 to their stored costs, skipping
                // positions past the end of the cost array.
                LinkedHashMap<Integer, Integer> bulletinCosts = new LinkedHashMap<>();
                int k = 0;
                for (int i = GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN * j; i < GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN + GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN * j; i++)
                {
                    if (g.getBulletinCosts().length > i)
                        bulletinCosts.put(k, (int) g.getBulletinCosts()[i]);
                    k++;
                }
                // Encodes the validation date, fixed "LF" and "1N2" fields, this bulletin's grids
                // with their count, and the game's fc code.
                String flashcodeString = helper.createQRCodeString(g.getValidationDate(), "LF", true, "1N2", null, 0, 0, null, grids.size(), grids, g.getFcCode());
                // Numbering is 1-based within this game, and the total is the game's own bulletin
                // count.
                FlashCode currentFlashcode = createFlashCode(g, j + 1, g.getNumberOfBulletin(), totalGameCost, flashcodeCost, cumulatedCost, flashcodeString, j);
                currentFlashcode.stringBets = stringBets;
                flashcodes[j] = currentFlashcode;
            }
        }
        else
        {
            // Calculate total bulletin number
            ArrayList<Game> games = GamesLocalDatasource.getInstance().getGames(getContext());
            // A game counts only when its validation date is absent or not yet past, its start
            // date is absent or already reached, and GameHelper.IsGameValid accepts it. The same
            // test is repeated in the second pass so the array size matches the entries written.
            int bulletinsNumber = 0;
            int totalCost = 0;
            for (int i = 0; i < games.size(); i++)
            {
                Game g = games.get(i);
                if ((g.getValidationDate() == null || !g.getValidationDate().before(new Date()))
                    && (g.getStartDate() == null || !g.getStartDate().after(new Date()))
                    && GameHelper.IsGameValid(g))
                {
                    bulletinsNumber += g.getNumberOfBulletin();
                    // Here the grand total is the sum of the stored bulletin costs, skipping games
                    // that have none.
                    if (g.getBulletinCosts() != null)
                    {
                        for (int j = 0; j < g.getBulletinCosts().length; j++)
                        {
                            totalCost += g.getBulletinCosts()[j];
                        }
                    }
                }
            }
            // Create flashcodes
            flashcodes = new FlashCode[bulletinsNumber];
            // Position across all games. It is incremented before createFlashCode, so numbers
            // start at 1 and the entry is stored at flashcodeIndex - 1.
            int flashcodeIndex = 0;
            for (int i = 0; i < games.size(); i++)
            {
                Game g = games.get(i);
                if ((g.getValidationDate() == null || !g.getValidationDate().before(new Date()))
                    && (g.getStartDate() == null || !g.getStartDate().after(new Date()))
                    && GameHelper.IsGameValid(g))
                {
                    // indexInGame restarts at 0 for each game and moves in step with j.
                    for (int j = 0, indexInGame = 0; j < g.getNumberOfBulletin(); j++)
                    {
                        int flashcodeCost = QRCodeHelper.getGameCost(g,
                            GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN * j,
                            GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN + GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN * j);
                        // Read before the increment, while this slot is still null, so the sum
                        // covers every earlier flashcode across all games.
                        int cumulatedCost = getCumulatedCostForIndex(flashcodeIndex) + flashcodeCost;
                        LinkedHashMap<Integer, Integer> bulletinCosts = new LinkedHashMap<>();
                        int k = 0;
                        for (int m = GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN * j; m < GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN + GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN * j; m++)
                        {
                            if (g.getBulletinCosts().length > m)
                                bulletinCosts.put(k, (int) g.getBulletinCosts()[m]);
                            k++;
                        }

                        HashMap<String, HashMap<String, ArrayList<Boolean>>> grids = QRCodeHelper.generateGrids(
                            g.getGrids(),
                            GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN * j,
                            GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN + GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN * j,
                            g.getNbMatches());
                        HashMap<String, ArrayList<String>> stringBets = createBetStrings(grids);

                        String flashcodeString = helper.createQRCodeString(g.getValidationDate(), "LF", true, "1N2", null, 0, 0, null, grids.size(), grids, g.getFcCode());
                        flashcodeIndex++;
                        FlashCode currentFlashcode = createFlashCode(g, flashcodeIndex, bulletinsNumber, totalCost, flashcodeCost, cumulatedCost, flashcodeString, indexInGame);
                        currentFlashcode.stringBets = stringBets;
                        flashcodes[flashcodeIndex - 1] = currentFlashcode;
                        indexInGame++;
                    }
                }
            }
        }
    }

    /**
     * Copies the game's dates and display names and the precomputed numbers into a new FlashCode;
     * the caller sets stringBets afterwards.
     */
    private FlashCode createFlashCode(Game game,
      int currentFlashcodeNumber,
      int totalFlashcodeNumber,
      int allFlashcodesTotalCost,
      int flashcodeCost,
      int cumulatedCost,
      String flashcodeString,
      int indexInGame)
    {
        FlashCode flashCode = new FlashCode();
        flashCode.setGame(game);
        flashCode.setStartDate(game.getStartDate());
        flashCode.setStringStartDate(game.getStringStartDate());
        flashCode.setValidationDate(game.getValidationDate());
        flashCode.setGameName(GameHelper.GetGameShortName(game));
        flashCode.setGameEndDate(game.getStringDate());
        flashCode.setCurrentFlashcodeNumber(currentFlashcodeNumber);
        flashCode.setTotalFlashcodeNumber(totalFlashcodeNumber);
        flashCode.setAllFlashcodesTotalCost(allFlashcodesTotalCost);
        flashCode.setFlashcodeCost(flashcodeCost);
        flashCode.setFlashcodeString(flashcodeString);
        flashCode.setCumulatedCost(cumulatedCost);
        flashCode.setIndexInGame(indexInGame);
        return flashCode;
    }

    /**
     * Grids are keyed "0", "1", … and each holds boolean columns "1", "N" and "2" with one entry
     * per match. Each match becomes a three-character string, so true, false, true gives "1-2".
     * Keys from 0 up to size-1 are tried, absent ones are skipped, and col1's length drives the
     * loop.
     */
    private HashMap<String, ArrayList<String>> createBetStrings(HashMap<String, HashMap<String, ArrayList<Boolean>>> grids)
    {
        HashMap<String, ArrayList<String>> stringBets = new HashMap<>();
        for (int i = 0; i < grids.size(); i++)
        {
            if (grids.get("" + i) != null)
            {
                ArrayList<String> bets = new ArrayList<>();
                HashMap<String, ArrayList<Boolean>> values = grids.get("" + i);
                ArrayList<Boolean> col1 = values.get("1");
                ArrayList<Boolean> colN = values.get("N");
                ArrayList<Boolean> col2 = values.get("2");

                for (int j = 0; j < col1.size(); j++)
                {
                    bets.add(""
                      + (col1.get(j) ? "1" : "-")
                      + (colN.get(j) ? "N" : "-")
                      + (col2.get(j) ? "2" : "-"));
                }
                stringBets.put("" + i, bets);
            }
        }
        return stringBets;
    }

    /**
     * Sums costs of the non-null entries from 0 through index inclusive, ignoring indices past the
     * array.
     */
    private int getCumulatedCostForIndex(int index)
    {
        int cumulatedCost = 0;
        for (int i = 0; i <= index; i++)
        {
            if (flashcodes.length > i && flashcodes[i] != null)
            {
                cumulatedCost += flashcodes[i].getFlashcodeCost();
            }
        }
        return cumulatedCost;
    }


    /**
     * A non-static inner class, so it reads the fragment's current flashcodes array.
     */
    public class FlashcodePagerAdapter extends FragmentStateAdapter
    {
        /**
         * One flag for all pages; each newly created page starts from its current value.
         */
        private boolean displayDetails = false;

        public FlashcodePagerAdapter(Fragment fragment)
        {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position)
        {
            // When a page toggles its details, the flag is stored and up to three items on each
            // side are marked changed, so nearby pages pick up the new value. At position 1 of 10
            // it notifies index 0 and then 2–4; at position 9 it notifies 6–8 only.
            return new FlashcodeFragment(flashcodes[position], displayDetails, displayDetails -> {
                this.displayDetails = displayDetails;

                if (position > 0)
                {
                    int firstToNotifyPosition = Math.max(0, position - 3);
                    notifyItemRangeChanged(firstToNotifyPosition, position - firstToNotifyPosition);
                }

                if (position + 1 < getItemCount())
                {
                    notifyItemRangeChanged(position + 1, Math.min(3, getItemCount() - position - 1));
                }
            });
        }

        @Override
        public int getItemCount()
        {
            // One page per flashcode; an empty array gives an empty pager.
            return flashcodes.length;
        }
    }
}
