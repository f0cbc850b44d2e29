package com.qualaza.pronofoot1N2.navigation.mygames;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.snackbar.Snackbar;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.pronofoot.tracking.TrackingPiano;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.data.Game;
import com.qualaza.pronofoot1N2.data.GamesLocalDatasource;
import com.qualaza.pronofoot1N2.http.HttpApi;
import com.qualaza.pronofoot1N2.http.get.GetLivescoreCallback;
import com.qualaza.pronofoot1N2.navigation.GridResultsViewModel;
import com.qualaza.pronofoot1N2.navigation.PronosticsMainFragment;
import com.qualaza.pronofoot1N2.utils.GameHelper;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.qualaza.pronofoot1N2.xmlparsers.model.LivescoreGrid;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class MyGamesFragment extends Fragment {
    /**
     * Keys stored in currentFilter; setSelectedFilter compares against these with equals, and any
     * other value selects neither list.
     */
    private static final String FILTER_CURRENT = "current";
    private static final String FILTER_CLOSED = "closed";
    /**
     * The Game List
     */
    private ArrayList<Game> allGames;

    /**
     * Link the button of open all flashcodes
     */
    private LinearLayoutCompat btnAllFlashcode;

    /**
     * View model holding the numbers of generated grids
     */
    private GridResultsViewModel model;

    /**
     * The grid adapter
     */
    private MyGamesGridAdapter mMyGamesGridAdapter;

    /**
     * Link the listener to main activity
     */
    private OnMyGamesFragmentInteractionListener mListener;

    /**
     * The Delete all flashcodes button
     */
    private AppCompatImageButton deleteAllFlashcodeImageButton;

    /**
     * Shows nbQrCodes as "(n)" and is hidden when the count is zero; see loadMyGames.
     */
    private AppCompatTextView nbQrCodesTextView;

    private AppCompatTextView nbCurrentGamesTextView;

    private AppCompatTextView currentFilterTextView;
    private AppCompatTextView closedFilterTextView;

    /**
     * Game list for list1
     * It will contain all games still in progress
     */
    private final ArrayList<Game> todoGames = new ArrayList<>();

    /**
     * Game list for list2
     * It will contain all games finished or expired
     */
    private final ArrayList<Game> doneGames = new ArrayList<>();

    /**
     * Number of scannable flash codes in list1, used for tracking
     */
    private int nbQrCodes;

    /**
     * Survives reloads because loadMyGames ends by reapplying it, so the chosen tab stays selected
     * after a deletion or refresh; it also decides which list a pending position from
     * PreferencesManager refers to.
     */
    private String currentFilter = FILTER_CURRENT;

    /**
     * Sends the page view with the count of current games and of scannable bulletins; onResume
     * calls it right after loadMyGames, so both numbers reflect the fresh load.
     */
    private void trackPageDisplay() {
        LinkedHashMap<String, String> stringProperties = new LinkedHashMap<>();
        stringProperties.put("page", "mes_jeux");
        stringProperties.put("page_chapter1", "mes_jeux");
        stringProperties.put("type_page", "panier");

        LinkedHashMap<String, Integer> intProperties = new LinkedHashMap<>();
        intProperties.put("page_chapter2", todoGames.size());
        intProperties.put("panier_basket_quantity", nbQrCodes);
        TrackingPiano.SendPageDisplay(stringProperties, intProperties);
    }

    /**
     * Reports the all-flashcodes click with nbQrCodes from the last load, before any dialog about
     * unscannable games is shown.
     */
    private void trackClickAllFlashcodes() {
        LinkedHashMap<String, String> stringProperties = new LinkedHashMap<>();
        stringProperties.put("click", "tous_les_qr_codes");
        stringProperties.put("click_chapter1", "mes_jeux");

        LinkedHashMap<String, Integer> intProperties = new LinkedHashMap<>();
        intProperties.put("panier_basket_quantity", nbQrCodes);
        TrackingPiano.SendClickNavigation(stringProperties, intProperties);
    }

    /**
     * Reports the per-game flashcode click with the game's bulletin count as basket quantity; a
     * null game sends nothing.
     */
    private void trackClickGameFlashcodes(Game game) {
        if (game == null) {
            return;
        }
        LinkedHashMap<String, String> stringProperties = new LinkedHashMap<>();
        stringProperties.put("click", "qr_codes");
        stringProperties.put("click_chapter1", "mes_jeux");
        stringProperties.put("click_chapter2", GameHelper.GetGameTrackedName(game));

        LinkedHashMap<String, Integer> intProperties = new LinkedHashMap<>();
        intProperties.put("panier_basket_quantity", game.getNumberOfBulletin());

        TrackingPiano.SendClickNavigation(stringProperties, intProperties);
    }

    private void trackClickGameOneFlashcode(Game game) {
        if (game == null) {
            return;
        }
        LinkedHashMap<String, String> stringProperties = new LinkedHashMap<>();
        // A validation date already past labels the click as bulletins, otherwise as the QR icon;
        // loadMyGames fills a missing validation date with the load time, so games taken from the
        // lists arrive here with one set.
        if (game.getValidationDate().before(new Date())) {
            stringProperties.put("click", "bulletins");
        } else {
            stringProperties.put("click", "icone_qr_code");
        }
        stringProperties.put("click_chapter1", "mes_jeux");
        stringProperties.put("click_chapter2", GameHelper.GetGameTrackedName(game));

        LinkedHashMap<String, Integer> intProperties = new LinkedHashMap<>();
        // Only one bulletin is targeted, so the basket quantity is fixed at 1.
        intProperties.put("panier_basket_quantity", 1);

        TrackingPiano.SendClickNavigation(stringProperties, intProperties);
    }

    private void trackClickDeleteAllGames() {
        LinkedHashMap<String, String> stringProperties = new LinkedHashMap<>();
        stringProperties.put("click", "tout_supprimer");
        stringProperties.put("click_chapter1", "mes_jeux");

        LinkedHashMap<String, Integer> intProperties = new LinkedHashMap<>();
        intProperties.put("panier_basket_quantity", nbQrCodes);

        TrackingPiano.SendClickNavigation(stringProperties, intProperties);
    }

    private void trackClickDeleteGame(Game game) {
        if (game == null) {
            return;
        }
        LinkedHashMap<String, String> stringProperties = new LinkedHashMap<>();
        stringProperties.put("click", "supprimer");
        stringProperties.put("click_chapter1", "mes_jeux");
        stringProperties.put("click_chapter2", GameHelper.GetGameTrackedName(game));
        // isExpired decides whether the deleted game is reported as expired or in progress.
        stringProperties.put("click_chapter3", game.isExpired() ? "expire" : "en_cours");

        LinkedHashMap<String, Integer> intProperties = new LinkedHashMap<>();
        intProperties.put("panier_basket_quantity", game.getNumberOfBulletin());
        TrackingPiano.SendClickNavigation(stringProperties, intProperties);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mGameListener is a field initialiser, so it already exists here; the adapter is created
        // once per fragment instance and reused when the view is recreated.
        mMyGamesGridAdapter = new MyGamesGridAdapter(mGameListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_my_games, container, false);
        btnAllFlashcode = mView.findViewById(R.id.fragment_my_games_show_all_flashcodes_button);
        deleteAllFlashcodeImageButton = mView.findViewById(R.id.fragment_my_games_delete_flashcodes_image_button);
        nbQrCodesTextView = mView.findViewById(R.id.fragment_my_games_nb_qr_codes_text_view);
        nbCurrentGamesTextView = mView.findViewById(
                R.id.fragment_my_games_nb_current_games_text_view);
        // Asks for confirmation before deleting every game, current and closed alike.
        deleteAllFlashcodeImageButton.setOnClickListener((v) -> {
            if (getContext() == null) {
                return;
            }
            new AlertDialog.Builder(getContext())
                    .setTitle("Supprimer tous vos jeux ?")
                    .setMessage("Voulez-vous vraiment supprimer tous vos jeux en cours et terminés ?")
                    .setNegativeButton("Non", (d, i) -> {
                        d.dismiss();
                    })
                    .setPositiveButton("Oui", (d, i) -> {
                        // Tracking runs first because it reads nbQrCodes, which the first
                        // deleteGame call resets through loadMyGames.
                        trackClickDeleteAllGames();
                        d.dismiss();
                        Integer index;
                        // Each deleteGame reloads allGames through loadMyGames, so every pass
                        // reads the reassigned list; if the stored list shrinks by one per
                        // deletion, counting down keeps each index inside it, e.g. with 3 games it
                        // reads index 2, then 1, then 0.
                        for (index = allGames.size() - 1; index >= 0; index--) {
                            Game mGame = allGames.get(index);
                            if (null != mGame) {
                                deleteGame(mGame);
                            }
                        }
                        // With no game left the studio is reset: no current game, an empty winning
                        // grid and recomputed generated grids. The new counts are then pushed to
                        // the shared view model for the other screens, using the model set in
                        // onResume.
                        StudioSingleton.getInstance().setCurrentGame(null);
                        StudioSingleton.getInstance().studio.GetWinningGrid().ResetGrid();
                        StudioSingleton.getInstance().studio.invalidateRecomposedMultipleGrids();
                        StudioSingleton.getInstance().studio.generatedAllSingleGridsChanged();
                        this.model.setPronosticsNumberOfGeneratedGrids(StudioSingleton.getInstance().studio.GetNbFilteredSingleGrids());
                        this.model.setReductionNumberOfGeneratedGrids(StudioSingleton.getInstance().studio.GetNbReducedSingleGrids());
                    })
                    .show();
        });

        btnAllFlashcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickAllFlashcodes();
            }
        });
        // The filter tabs may be absent from the layout, so each is wired only when found; without
        // them the list stays on the default current filter.
        currentFilterTextView = mView.findViewById(R.id.my_games_current_filter_text_view);
        if (currentFilterTextView != null) {
            currentFilterTextView.setOnClickListener(v -> setSelectedFilter(FILTER_CURRENT));
        }

        closedFilterTextView = mView.findViewById(R.id.my_games_closed_filter_text_view);
        if (closedFilterTextView != null) {
            closedFilterTextView.setOnClickListener(v -> setSelectedFilter(FILTER_CLOSED));
        }

        RecyclerView recyclerView = mView.findViewById(R.id.my_games_recyclerView);
        if (recyclerView != null) {
            // Turning off change animations makes updated rows redraw in place instead of
            // cross-fading.
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(mMyGamesGridAdapter);
        }

        // Only grids the local store flags as needing a winnings update are sent for livescores;
        // with none, no request is made and the list comes only from the loads in onViewCreated
        // and onResume.
        List<Integer> gridIdsToUpdateWinnings = GamesLocalDatasource.getInstance().getGridIdsToUpdateWinnings(getContext());
        if (!gridIdsToUpdateWinnings.isEmpty()) {
            HttpApi.getLivescores(getContext(), gridIdsToUpdateWinnings, new GetLivescoreCallback() {
                @Override
                public void onLivescoresLoaded(List<LivescoreGrid> livescores) {
                    if (livescores != null) {
                        for (LivescoreGrid livescore : livescores) {
                            // Each returned livescore updates the stored winnings for its grid; a
                            // null list skips the updates but still reloads below.
                            GamesLocalDatasource.getInstance().updateGridWinnings(getContext(), livescore);
                        }
                    }
                    // Reapplies the current game's match count to the grid display before the
                    // reload.
                    if (StudioSingleton.getInstance().getCurrentGame() != null) {
                        SingleLotoFootGrid.SetNbMatchToShowInGrid(
                                StudioSingleton.getInstance().getCurrentGame().getNbMatches());
                    }
                    // The reload re-sorts games into current and closed, since a new winnings date
                    // can move a game to the closed list.
                    loadMyGames();
                }

                // On error the lists already shown stay as they are.
                @Override
                public void onError(String message) {
                    // nothing to do
                }
            });
        }
        return mView;
    }

    private void setSelectedFilter(String filter) {
        currentFilter = filter;
        if (currentFilterTextView != null) {
            currentFilterTextView.setSelected(FILTER_CURRENT.equals(filter));
        }
        if (closedFilterTextView != null) {
            closedFilterTextView.setSelected(FILTER_CLOSED.equals(filter));
        }
        if (FILTER_CURRENT.equals(filter)) {
            updateListGrid(todoGames, true);
        } else if (FILTER_CLOSED.equals(filter)) {
            updateListGrid(doneGames, false);
        }
    }

    /**
     * Update grid
     * @param gameList Game list
     * @param mListStatus boolean
     */
    private void updateListGrid(ArrayList<Game> gameList, boolean mListStatus) {
        if (this.mMyGamesGridAdapter != null) {
            this.mMyGamesGridAdapter.setDatasource(gameList, mListStatus);
            // Rebinds every row, since the whole list may have changed.
            this.mMyGamesGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * set button all games enabled
     * @param flash boolean
     */
    private void setButtonAllGameEnabled(boolean flash) {
        btnAllFlashcode.setEnabled(flash);
    }

    /**
     * Open intermediate activity for flashcodes
     */
    private void openFlashcodeActivity() {
        // flashcode for all games and for all bulletins
        Integer gameIndex = -1;
        Integer bulletinIndex = -1;
        createIntentAndOpenFlashcodeActivity(gameIndex, bulletinIndex);
    }

    /**
     * Open intermediate activity for flashcodes
     * @param gameIndex Index of the game
     */
    private void openFlashcodeActivity(Integer gameIndex) {
        // flashcode for a single game and for all bulletins
        Integer bulletinIndex = -1;
        createIntentAndOpenFlashcodeActivity(gameIndex, bulletinIndex);
    }

    /**
     * Open intermediate activity for flashcodes
     * @param gameIndex Index of the game
     * @param bulletinIndex Index of the bulletin
     */
    private void openFlashcodeActivity(Integer gameIndex, Integer bulletinIndex) {
        // flashcode for a single game and for a single bulletin
        createIntentAndOpenFlashcodeActivity(gameIndex, bulletinIndex);
    }

    /**
     * Create intent to open flashcode activity
     * @param gameIndex Index of the game
     * @param bulletinIndex Index of the bulletin
     */
    private void createIntentAndOpenFlashcodeActivity(Integer gameIndex, Integer bulletinIndex) {
        // With no attached host, mListener is null and the request is dropped; indexes are
        // positions in allGames, or -1 as set by the overloads above.
        if (mListener != null) {
            mListener.onOpenFlashcode(gameIndex, bulletinIndex);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load after the view exists; loadMyGames needs the views found in onCreateView.
        loadMyGames();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen so games saved or changed elsewhere appear.
        loadMyGames();
        trackPageDisplay();

        int mPosition = PreferencesManager.getGamePosition();
        if (mPosition != -1) {
            PreferencesManager.setGamePosition(-1);
            clickFlashcodeAtIndex(mPosition);
        }
        // The view model is the activity's, which the other screens read. Nothing called earlier
        // in onResume reads it; only the open and delete handlers do.
        this.model = new ViewModelProvider(getActivity()).get(GridResultsViewModel.class);
    }

    /**
     * click flashcode at specified index
     * @param pos Integer
     */
    private void clickFlashcodeAtIndex(Integer pos) {
        if (FILTER_CLOSED.equals(currentFilter)) {
            clickDoneFlashcodeAtIndex(pos);
        } else {
            clickTodoFlashcodeAtIndex(pos);
        }
    }

    /**
     * Open all flash codes, first listing the games that cannot be scanned
     */
    private void clickAllFlashcodes() {
        trackClickAllFlashcodes();
        StringBuilder myStringBuilder = new StringBuilder();

        // Iterate through list1 and collect the games that cannot be scanned
        if (!todoGames.isEmpty()) {
            // Only current games are checked, and each gets at most one line, for the first check
            // it fails in this order: not finalised, not valid, start date still ahead, validation
            // date past; e.g. an unfinalised game whose validation has expired is listed only as
            // not finalised.
            for (Game mGame : todoGames) {
                if (!GameHelper.IsGameFinalised(mGame)) {
                    if (myStringBuilder.length() > 0) {
                        myStringBuilder.append("\n");
                    }
                    myStringBuilder.append(GameHelper.GetGameShortName(mGame)).append(" : jeu non finalisé");
                } else if (!GameHelper.IsGameValid(mGame)) {
                    if (myStringBuilder.length() > 0) {
                        myStringBuilder.append("\n");
                    }
                    myStringBuilder.append(GameHelper.GetGameShortName(mGame)).append(" : le jeu nécessite un abonnement");
                } else if (mGame.getStartDate() != null && mGame.getStartDate().after(new Date())) {
                    if (myStringBuilder.length() > 0) {
                        myStringBuilder.append("\n");
                    }
                    myStringBuilder.append(GameHelper.GetGameShortName(mGame)).append(" : validation non débutée");
                } else if (mGame.getValidationDate() != null && mGame.getValidationDate().before(new Date())) {
                    if (myStringBuilder.length() > 0) {
                        myStringBuilder.append("\n");
                    }
                    myStringBuilder.append(GameHelper.GetGameShortName(mGame)).append(" : validation expirée");
                }
            }
        }
        // With any unscannable game the user must acknowledge the list before the flashcodes open;
        // with none, or with no context to build the dialog, they open at once.
        if (myStringBuilder.length() > 0 && getContext() != null) {
            String message = "Les jeux suivants ne peuvent être scannés et ne seront donc pas affichés :\n\n";
            message += myStringBuilder.toString();
            new androidx.appcompat.app.AlertDialog.Builder(getContext())
                    .setTitle("Information")
                    .setMessage(message)
                    .setPositiveButton("OK", (dialog, which) -> {
                        dialog.dismiss();
                        openFlashcodeActivity();
                    })
                    .show();
        } else {
            openFlashcodeActivity();
        }
    }

    /**
     * Load my games and split them into two separate lists
     * List1 : games to be played
     * List2 : expiredGames or done games
     */
    private void loadMyGames() {
        // Rebuilds everything from the local store each time; the delete-all button is enabled
        // only if at least one game exists.
        allGames = GamesLocalDatasource.getInstance().getGames(getContext());
        Boolean datasourceExists = !allGames.isEmpty();
        deleteAllFlashcodeImageButton.setEnabled(datasourceExists);

        Calendar todayDate = Calendar.getInstance();

        // reset list of games to be played (list1)
        this.todoGames.clear();
        // reset list of gamesExpired games or done game(list2)
        this.doneGames.clear();
        nbQrCodes = 0;

        for (Game mGame : allGames) {
            // A missing validation date is filled with the load time, so the comparisons below and
            // in trackClickGameOneFlashcode always have a value.
            if (mGame.getValidationDate() == null) {
                mGame.setValidationDate(new Date());
            }
            // a game whose winnings date is less than 12 hours old is still considered current
            Date oldValidationWinningDate = new Date();
            // 12 * 3600 * 1000 is 43,200,000 ms, within int range.
            oldValidationWinningDate.setTime(oldValidationWinningDate.getTime() - (12 * 3600 * 1000));
            // prepare definitive separation, in lists 1 and 2
            if (
                    (mGame.getWinnings() >= 0.0 && mGame.getWinningsDate() == null) ||
                            (mGame.getWinningsDate() != null && mGame.getWinningsDate().before(oldValidationWinningDate))) {
                this.doneGames.add(mGame);
            } else {
                // count the bulletins of started, still valid, paid games
                if (mGame.getValidationDate().getTime() > todayDate.getTime().getTime() &&
                        mGame.getStartDate() != null && mGame.getStartDate().before(new Date()) &&
                        mGame.getPrice() > 0 && GameHelper.IsGameValid(mGame)) {
                    nbQrCodes += mGame.getNumberOfBulletin();
                }
                this.todoGames.add(mGame);
            }
        }

        if (nbCurrentGamesTextView != null) {
            nbCurrentGamesTextView.setText(String.valueOf(todoGames.size()));
        }

        // The flashcode button follows the count only when the counter view exists; a count of 5
        // shows "(5)", while zero disables the button and hides the counter.
        if (nbQrCodesTextView != null) {
            if (nbQrCodes > 0) {
                btnAllFlashcode.setEnabled(true);
                nbQrCodesTextView.setVisibility(View.VISIBLE);
                nbQrCodesTextView.setText("(" + nbQrCodes + ")");
            } else {
                btnAllFlashcode.setEnabled(false);
                nbQrCodesTextView.setVisibility(View.GONE);
            }
        }
        // Reapplies the selected tab so the adapter gets the refilled list.
        setSelectedFilter(currentFilter);
    }

    /**
     * Open the selected game
     */
    private void openGame(Integer pos) {
        // The index is checked against a fresh read of the local store rather than allGames; the
        // chosen game is loaded, made current in the studio and its grid counts pushed to the view
        // model before the host opens it.
        if (mListener != null && GamesLocalDatasource.getInstance().getGames(getContext()).size() > pos) {
            Game mGame = GamesLocalDatasource.getInstance().getGames(getContext()).get(pos);
            GamesLocalDatasource.getInstance().loadGame(mGame, getContext());
            StudioSingleton.getInstance().setCurrentGame(mGame);
            this.model.setPronosticsNumberOfGeneratedGrids(StudioSingleton.getInstance().studio.GetNbFilteredSingleGrids());
            this.model.setReductionNumberOfGeneratedGrids(StudioSingleton.getInstance().studio.GetNbReducedSingleGrids());
            mListener.onOpenGame();
        }
    }

    /**
     * Click on the flashcode in the first list (to be played)
     * @param pos Integer
     */
    private void clickTodoFlashcodeAtIndex(Integer pos) {
        // Positions at or beyond the list size are ignored, which covers a stored position that no
        // longer matches after games were deleted.
        if (this.todoGames.size() <= pos) {
            // error this game doesn't exist
            return;
        }
        Game mGame = this.todoGames.get(pos);
        clickFlashcode(mGame);
    }

    /**
     * Click on the flashcode in the second list (done)
     * @param pos Integer
     */
    private void clickDoneFlashcodeAtIndex(Integer pos) {
        if (this.doneGames.size() <= pos) {
            // error this game doesn't exist
            return;
        }
        Game mGame = this.doneGames.get(pos);
        clickFlashcode(mGame);
    }

    /**
     * Display alert to confirm delete current game
     * @param game Game
     */
    private void displayDeleteCurrentGameAlert(final Game game) {
        // Deleting the current game also clears the studio state and updates the shared counts, as
        // deleting all games does; the dialog cannot be dismissed without a choice.
        if (getActivity() != null) {
            AlertDialog.Builder mAlert = new AlertDialog.Builder(getActivity());
            mAlert.setMessage(R.string.fragment_my_games_delete_current_game_are_you_sure)
                    .setTitle(R.string.fragment_my_games_delete_current_game_title)
                    .setCancelable(false)
                    .setPositiveButton(R.string.fragment_my_games_delete_current_game_yes,
                            (dialog, id) -> {
                                trackClickDeleteGame(game);
                                deleteGame(game);
                                StudioSingleton.getInstance().setCurrentGame(null);
                                StudioSingleton.getInstance().studio.GetWinningGrid().ResetGrid();
                                StudioSingleton.getInstance().studio.invalidateRecomposedMultipleGrids();
                                StudioSingleton.getInstance().studio.generatedAllSingleGridsChanged();
                                this.model.setPronosticsNumberOfGeneratedGrids(StudioSingleton.getInstance().studio.GetNbFilteredSingleGrids());
                                this.model.setReductionNumberOfGeneratedGrids(StudioSingleton.getInstance().studio.GetNbReducedSingleGrids());
                            })
                    .setNegativeButton(R.string.fragment_my_games_delete_current_game_no,
                            (dialog, id) -> dialog.cancel());
            AlertDialog alert = mAlert.create();
            alert.show();
        }
    }

    /**
     * Delete game from list if it is not the current game
     * @param game Game
     */
    private void deleteGameIfNotCurrent(Game game) {
        // Compared by reference, so only the exact object the studio holds as current gets the
        // dialog that also resets the studio.
        if (game == StudioSingleton.getInstance().getCurrentGame()) {
            displayDeleteCurrentGameAlert(game);
        } else if (getActivity() != null) {
            AlertDialog.Builder mAlert = new AlertDialog.Builder(getActivity());
            mAlert.setMessage(R.string.fragment_my_games_delete_game_are_you_sure)
                    .setTitle(R.string.fragment_my_games_delete_game_title)
                    .setCancelable(false)
                    .setPositiveButton(R.string.fragment_my_games_delete_current_game_yes,
                            (dialog, id) -> {
                                trackClickDeleteGame(game);
                                deleteGame(game);
                            })
                    .setNegativeButton(R.string.fragment_my_games_delete_current_game_no,
                            (dialog, id) -> dialog.cancel());
            AlertDialog alert = mAlert.create();
            alert.show();
        }
    }

    /**
     * Delete Game from the list of game
     * @param game Game
     */
    private void deleteGame(Game game) {
        // The title is read before deletion so the snackbar can name the game afterwards; the
        // reload then drops it from both lists.
        String title = game.getTitle();
        GamesLocalDatasource.getInstance().deleteGame(getContext(), game);
        loadMyGames();
        if (getActivity() != null) {
            // Needs the host activity's layout to contain appCoordinatorLayout to anchor the
            // snackbar.
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.appCoordinatorLayout), "".concat(title).concat(" supprimé"),
                    Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.button_orange_selected_inner_color));
            TextView snackbarText = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            snackbarText.setTextColor(getResources().getColor(R.color.colorWhite));
            snackbarText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            snackbar.show();
        }
    }

    /**
     * Click on the flashcode
     * @param game Game
     */
    private void clickFlashcode(Game game) {
        trackClickGameFlashcodes(game);
        // The host is given the game's position in allGames, with all of its bulletins.
        openFlashcodeActivity(allGames.indexOf(game));
    }

    /**
     * Click on the flashcode of one bulletin in the expanded list and open intermediate activity for single flashcode
     * @param game Game
     * @param bulletinIndex index in list
     */
    private void clickFlashcode(Game game, Integer bulletinIndex) {
        trackClickGameOneFlashcode(game);
        // Opens a single bulletin's flashcode; the bulletin index is passed through as given.
        openFlashcodeActivity(allGames.indexOf(game), bulletinIndex);
    }

    /**
     * Created with the fragment, before onCreate hands it to the adapter; each callback forwards
     * to a fragment method.
     */
    private final MyGameListener mGameListener = new MyGameListener() {
        @Override
        public void onDeleteGameClick(Game game) {
            deleteGameIfNotCurrent(game);
        }

        @Override
        public void onFlashcodeGameClick(Game game) {
            clickFlashcode(game);
        }

        @Override
        public void onFlashcodeGameClick(Game game, int bulletinIndex) {
            clickFlashcode(game, bulletinIndex);
        }

        @Override
        public void goToDownload() {
            // The parent fragment is cast to PronosticsMainFragment, so any other parent type
            // would throw ClassCastException.
            if (getParentFragment() != null) {
                ((PronosticsMainFragment)getParentFragment()).goToDownload();
            }
        }

        @Override
        public void onExpandClick() {
            // Expanding a row reloads and rebinds the whole list.
            loadMyGames();
        }

        @Override
        public void onOpenGameClick(Game game) {
            openGame(game);
        }
    };

    private void openGame(Game game) {
        // Reopening the game already current in the studio skips reloading it and only switches
        // screen in the parent: the test screen when expired, otherwise the pronostics screen.
        // Other games are looked up in allGames and opened by position; a game not found gives -1
        // and nothing happens.
        if (game != null && StudioSingleton.getInstance().getCurrentGame() != null &&
                game == StudioSingleton.getInstance().getCurrentGame() &&
                getParentFragment() != null) {
            if (StudioSingleton.getInstance().getCurrentGame().isExpired()) {
                ((PronosticsMainFragment) getParentFragment()).goToTest();
            } else {
                ((PronosticsMainFragment) getParentFragment()).goToPronostics();
            }
        } else {
            int pos = allGames.indexOf(game);
            if (pos >= 0) {
                openGame(pos);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interaction interface; otherwise attaching fails
        // with a RuntimeException.
        if (context instanceof OnMyGamesFragmentInteractionListener) {
            mListener = (OnMyGamesFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnMyGamesFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing it turns open and flashcode requests after detachment into no-ops.
        mListener = null;
    }

    /**
     * To communicate events between MyGamesFragment and its hosting activity
     **/
    public interface OnMyGamesFragmentInteractionListener {
        /**
         * gameIndex is a position in allGames and bulletinIndex a bulletin position, with -1
         * meaning all.
         */
        void onOpenFlashcode(Integer gameIndex, Integer bulletinIndex);
        /**
         * Called after openGame has loaded the game and made it current.
         */
        void onOpenGame();
    }

}
