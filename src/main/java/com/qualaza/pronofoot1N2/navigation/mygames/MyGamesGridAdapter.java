/*
 * Flattens a list of games into typed rows for a RecyclerView. Each game gives a game row, then,
 * if the game is expanded and has bulletins, a bulletins header and one row per bulletin, then a
 * footer. After the games, the current-games view gets one under-age alert row; an empty list
 * gives a single empty-state row instead. Each Cell's type picks the layout in onCreateViewHolder
 * and the cast in onBindViewHolder. setDatasource rebuilds every cell from the games, and a
 * bulletin row's cost and winnings are sums over its slice of grids.
 */
package com.qualaza.pronofoot1N2.navigation.mygames;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.data.Game;
import com.qualaza.pronofoot1N2.data.GamesLocalDatasource;
import com.qualaza.pronofoot1N2.ui.components.CustomIntervalBulletinViewHolder;
import com.qualaza.pronofoot1N2.utils.GameHelper;

import java.util.ArrayList;
import java.util.Date;

class MyGamesGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids. Each value must have a case in onCreateViewHolder and, if it binds data, in
     * onBindViewHolder, because the holder is cast according to this type.
     */
    private static final int TYPE_GAME = 0;
    private static final int TYPE_UNDER_AGE_ALERT = 1;
    private static final int TYPE_EMPTY = 2;

    private static final int TYPE_BULLETINS_HEADER = 3;
    private static final int TYPE_BULLETIN = 4;
    private static final int TYPE_GAME_FOOTER = 5;

    /**
     * Flattened rows, where list index equals adapter position; initCells clears and rebuilds it,
     * so getItemCount is 0 until setDatasource runs.
     */
    private ArrayList<Cell> mCellTypes = new ArrayList<>();
    private final MyGameListener mGameListener;
    private ArrayList<Game> mDatasource;
    /**
     * True when showing current games; it picks the empty-state text, shows the download button
     * and appends the under-age alert row.
     */
    private boolean mDisplayCurrent;

    MyGamesGridAdapter(MyGameListener listener) {
        mGameListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Reading the type from the cell lets RecyclerView recycle a holder only into rows of the
        // same type.
        return mCellTypes.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows with no data to bind use MyGamesDummyViewHolder; an unknown type falls through to
        // the alert layout, so the method never returns null.
        switch (viewType) {
            case TYPE_GAME:
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.custom_game_validation, parent, false);
                return new MyGamesGridViewHolder(view, mGameListener);

            case TYPE_GAME_FOOTER:
                View footer = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.custom_game_validation_footer, parent, false);
                return new MyGamesDummyViewHolder(footer);

            case TYPE_BULLETINS_HEADER:
                View bulletinsHeader = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.custom_individual_bulletin_header, parent, false);
                return new MyGamesDummyViewHolder(bulletinsHeader);

            case TYPE_BULLETIN:
                View bulletin = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.custom_individual_bulletin, parent, false);
                return new CustomIntervalBulletinViewHolder(bulletin);

            case TYPE_UNDER_AGE_ALERT:
                View alertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.under_age_alert_view_holder, parent, false);
                return new MyGamesDummyViewHolder(alertView);

            case TYPE_EMPTY:
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.empty_games_view_holder, parent, false);
                return new EmptyGamesViewHolder(emptyView);
        }
        View dummyView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.under_age_alert_view_holder, parent, false);
        return new MyGamesDummyViewHolder(dummyView);
    }

    /**
     * Holder for static rows (header, footer, alert) whose layout needs no binding.
     */
    static class MyGamesDummyViewHolder extends RecyclerView.ViewHolder {

        public MyGamesDummyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the empty-state text and call-to-action button, which onBindViewHolder fills according
     * to mDisplayCurrent.
     */
    static class EmptyGamesViewHolder extends RecyclerView.ViewHolder {

        final AppCompatButton ctaButton;
        final AppCompatTextView emptyTextView;

        public EmptyGamesViewHolder(@NonNull View itemView) {
            super(itemView);

            ctaButton = (AppCompatButton)itemView.findViewById(R.id.empty_games_button);
            emptyTextView = (AppCompatTextView) itemView.findViewById(R.id.empty_games_text_view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each cast below is valid only because onCreateViewHolder built the matching holder class
        // for the same type.
        Cell cell = mCellTypes.get(position);
        switch (cell.getType()){
            case TYPE_GAME:
            {
                MyGamesGridViewHolder gameVH = (MyGamesGridViewHolder) holder;
                gameVH.initFromGame((Game) cell.getObject());
            }
            break;

            case TYPE_BULLETIN:
            {
                CustomIntervalBulletinViewHolder bulletinVH = (CustomIntervalBulletinViewHolder) holder;
                GameBulletin gameBulletin = (GameBulletin)cell.getObject();
                // Bulletin cells keep their GameBulletin in the payload slot and the owning Game
                // in the third slot.
                final Game game = (Game) cell.getGame();
                bulletinVH.setCost(gameBulletin.getCost());
                bulletinVH.setWinnings(gameBulletin.getWinnings());
                // The index is stored 0-based; the row shows it 1-based, so bulletin 0 displays as
                // 1.
                bulletinVH.setNumber(gameBulletin.getIndex() + 1);

                // The flashcode button is enabled only for a valid game whose start date is
                // already past; a null start date disables it.
                final boolean isEnabled = GameHelper.IsGameValid(game)
                        && (game.getStartDate() != null && game.getStartDate().before(new Date()) );

                bulletinVH.btnFlashCode.setEnabled( isEnabled );
                bulletinVH.btnFlashCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the 0-based bulletin index, unlike the whole-game flashcode call
                        // made from the game row.
                        mGameListener.onFlashcodeGameClick(game, gameBulletin.getIndex());
                    }
                });
            }
            break;

            case TYPE_EMPTY:
            {
                EmptyGamesViewHolder emptyHV = (EmptyGamesViewHolder)holder;
                emptyHV.emptyTextView.setText(mDisplayCurrent
                        ? R.string.my_current_games_empty
                        : R.string.my_ended_games_empty);
                emptyHV.ctaButton.setVisibility(mDisplayCurrent ? View.VISIBLE : View.GONE);
                // The listener is checked at click time because the constructor accepts it without
                // checking it.
                emptyHV.ctaButton.setOnClickListener((v) -> {

                    if( mGameListener != null ){
                        mGameListener.goToDownload();
                    }
                });
            }
            break;

            case TYPE_UNDER_AGE_ALERT:
            case TYPE_BULLETINS_HEADER:

            case TYPE_GAME_FOOTER:
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mCellTypes.size();
    }

    /**
     * Replaces the data and rebuilds the cells but does not notify the RecyclerView, so the caller
     * must trigger a refresh.
     */
    void setDatasource(ArrayList<Game> data, boolean displayCurrent) {
        mDisplayCurrent = displayCurrent;
        mDatasource = data;
        initCells();
    }

    private void initCells() {
        mCellTypes.clear();
        if( !mDatasource.isEmpty()){
            for (Game game : mDatasource) {
                mCellTypes.add(new Cell(TYPE_GAME, game));
                if( game.isExpanded()) {
                    if( game.getGrids() != null && game.getNumberOfBulletin() > 0) {
                        // Per-grid winnings: if the game's total is positive, each grid gets its
                        // own value; otherwise the total (zero or negative) is copied into every
                        // grid slot.
                        double[] winnings = new double[game.getGrids().length];

                        for (int i = 0; i < game.getGrids().length; i++) {
                            if( game.getWinnings() > 0 )
                                winnings[i] = game.getGridWinnings(i);
                            else
                                winnings[i] = game.getWinnings();
                        }
                        mCellTypes.add(new Cell(TYPE_BULLETINS_HEADER));
                        // Bulletin i sums grids NUMBER_OF_GRIDS_IN_BULLETIN*i up to, but not
                        // including, NUMBER_OF_GRIDS_IN_BULLETIN*(i+1); for example, with 4 grids
                        // per bulletin, bulletin 2 covers indices 8 to 11.
                        for (int i = 0; i < game.getNumberOfBulletin(); i++) {
                            // cost is truncated to int at each addition
                            int costs = 0;
                            double w = 0;
                            for (int j = GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN * i;
                                 j < GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN * i + GamesLocalDatasource.NUMBER_OF_GRIDS_IN_BULLETIN; j++) {
                                // Both length checks let a short cost array or a last partial
                                // bulletin add only the entries it has instead of throwing.
                                if( game.getBulletinCosts().length > j )
                                    costs += game.getBulletinCosts()[j];
                                if(winnings.length > j)
                                    w += winnings[j];
                            }
                            mCellTypes.add(new Cell(TYPE_BULLETIN, new GameBulletin(i, costs, w), game));
                        }
                    }
                }
                // A footer follows every game, expanded or not.
                mCellTypes.add(new Cell(TYPE_GAME_FOOTER));
            }

            // The alert comes after all game rows and only when the list is non-empty.
            if( mDisplayCurrent ){
                mCellTypes.add(new Cell(TYPE_UNDER_AGE_ALERT));
            }
        }else{
            // An empty list gives exactly one row, with no alert.
            mCellTypes.add(new Cell(TYPE_EMPTY));
        }
    }

    /**
     * Immutable summary of one bulletin: its 0-based index, summed cost and summed winnings, built
     * in initCells.
     */
    static class GameBulletin{
        private final int index;
        private final int cost;
        private final double winnings;

        public GameBulletin(int index, int cost, double winnings){
            this.index = index;
            this.cost = cost;
            this.winnings = winnings;
        }

        public int getIndex() {
            return index;
        }

        public int getCost() {
            return cost;
        }

        public double getWinnings() {
            return winnings;
        }
    }

    /**
     * One adapter row: a view type plus an optional payload (a Game for game rows, a GameBulletin
     * for bulletin rows) and an owning game used only by bulletin rows; slots left unset stay
     * null.
     */
    static class Cell{
        private final int type;
        private Object payload;
        private Object game;

        public Cell(int type) {
            this.type = type;
        }

        public Cell(int type, Object payload) {
            this.type = type;
            this.payload = payload;
        }

        public Cell(int type, Object payload, Object game) {
            this.type = type;
            this.payload = payload;
            this.game = game;
        }

        public int getType() {
            return type;
        }

        public Object getObject(){
            return payload;
        }

        public Object getGame(){
            return game;
        }
    }
}
