/*
 * Builds the single scrolling pronostics screen as a RecyclerView adapter whose rows come from a
 * flat list of PronosticsSourceModel entries. initCells fills that list from the grid info and the
 * current game held by StudioSingleton. getItemViewType hands each entry's type to
 * onCreateViewHolder, which inflates the matching layout, and onBindViewHolder then fills that
 * layout. Every row edit or click is forwarded to one PronosticsAdapterListener. The adapter's own
 * state is the row list, the editable flag and the filter-button flag, and refresh rebuilds the
 * first two.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.data.Game;
import com.qualaza.pronofoot1N2.data.GridResultsPersistence;
import com.qualaza.pronofoot1N2.navigation.pronostics.holders.ItemButtonApplyViewHolder;
import com.qualaza.pronofoot1N2.navigation.pronostics.holders.ItemButtonEstimViewHolder;
import com.qualaza.pronofoot1N2.navigation.pronostics.holders.ItemButtonPrefsViewHolder;
import com.qualaza.pronofoot1N2.navigation.pronostics.holders.ItemButtonSignsViewHolder;
import com.qualaza.pronofoot1N2.navigation.pronostics.holders.ItemButtonsViewHolder;
import com.qualaza.pronofoot1N2.navigation.pronostics.holders.ItemGameExpiredAlertViewHolder;
import com.qualaza.pronofoot1N2.navigation.pronostics.holders.ItemHeaderFiletringViewHolder;
import com.qualaza.pronofoot1N2.navigation.pronostics.holders.ItemMatchCellViewHolder;
import com.qualaza.pronofoot1N2.navigation.pronostics.holders.ItemNameAndDateViewHolder;
import com.qualaza.pronofoot1N2.navigation.pronostics.holders.ItemNameViewHolder;
import com.qualaza.pronofoot1N2.navigation.pronostics.holders.ItemNbFilteredViewHolder;
import com.qualaza.pronofoot1N2.navigation.pronostics.holders.ItemNbGeneratedViewHolder;
import com.qualaza.pronofoot1N2.navigation.pronostics.holders.ItemNewGameButtonViewHolder;
import com.qualaza.pronofoot1N2.navigation.pronostics.holders.ItemNumbersViewHolder;
import com.qualaza.pronofoot1N2.navigation.pronostics.interfaces.ItemButtonInterface;
import com.qualaza.pronofoot1N2.navigation.pronostics.interfaces.ItemMatchInterface;
import com.qualaza.pronofoot1N2.navigation.pronostics.interfaces.ItemNameInterface;
import com.qualaza.pronofoot1N2.utils.GameHelper;

import java.util.ArrayList;

public class PronosticsAdapter extends RecyclerView.Adapter {

    /**
     * Reflects the flag computed by the last initCells run, so it changes only at construction or
     * on refresh.
     */
    public boolean isEditable() {
        return mIsEditable;
    }

    /**
     * Set only in initCells. With no current game the grid stays editable and no expired alert
     * row is added.
     */
    private boolean mIsEditable;

    /**
     * Handed to the name-and-date, numbers and generated-count rows at bind time; inflation uses
     * the parent's context instead.
     */
    private Context mContext;

    /**
     * May be null: every forwarding callback checks it first, so with no listener all edits and
     * clicks are dropped.
     */
    private PronosticsAdapterListener mListener;

    /**
     * Row list in display order. getItemCount, getItemViewType and onBindViewHolder all index it
     * by adapter position, so replacing it must go with a notify call.
     */
    private ArrayList<PronosticsSourceModel> dataTypes;

    /**
     * One shared callback object for the buttons, signs, prefs, estimator, apply and
     * filtered-count rows. It is built after initCells in the constructor, which works because no
     * row can be bound before the constructor returns.
     */
    private ItemButtonInterface buttonsListener;

    /**
     * Fixed at construction. Its match count sets how many match rows initCells adds, and refresh
     * reuses the same instance.
     */
    private GridInfo mGridInfo;
    /**
     * False until setEnableFilterButton is called; read only when the apply row is bound.
     */
    private boolean enableFilterButton;

    /**
     * Builds the row list immediately, so getItemCount is valid as soon as the adapter exists.
     */
    public PronosticsAdapter(GridInfo gridInfo, Context context, PronosticsAdapterListener listener) {
        mGridInfo = gridInfo;
        mContext = context;
        mListener = listener;

        initCells();

        // Each callback forwards to the listener under a null check. The three filter-opening
        // callbacks map to differently named listener methods; for example, the winnings button
        // calls onOpenEstimatorFilterClicked.
        buttonsListener = new ItemButtonInterface() {
            @Override
            public void onGoToReductionClicked() {
                if (mListener != null) {
                    mListener.onGoToReductionClicked();
                }
            }

            @Override
            public void onButtonLogicalClicked() {
                if (mListener != null) {
                    mListener.onButtonLogicalClicked();
                }
            }

            @Override
            public void onButtonRandomClicked() {
                if (mListener != null) {
                    mListener.onButtonRandomClicked();
                }
            }

            @Override
            public void onButtonDeleteClicked() {
                if (mListener != null) {
                    mListener.onButtonDeleteClicked();
                }
            }

            @Override
            public void onButtonOpenSignsClicked() {
                if (mListener != null) {
                    mListener.onOpenSignsFilterClicked();
                }
            }

            @Override
            public void onButtonOpenPrefsClicked() {
                if (mListener != null) {
                    mListener.onOpenPrefsFilterClicked();
                }
            }

            @Override
            public void onButtonOpenWinningsClicked() {
                if (mListener != null) {
                    mListener.onOpenEstimatorFilterClicked();
                }
            }

            @Override
            public void onButtonApplyFilterClicked() {
                if (mListener != null) {
                    mListener.onApplyFilterClicked();
                }
            }
        };
    }

    /**
     * Rebuilds the rows from scratch: the new-game button, an expired alert only when not
     * editable, name, name-and-date, one row per match, then nine fixed action and filter rows.
     * With 3 matches and an editable grid, positions 0-2 are the top rows, 3-5 are matches 0-2 and
     * 6-14 are the rest, giving 15 rows. A non-editable grid inserts the alert at 1 and shifts
     * everything after it down, giving 16 rows.
     */
    private void initCells() {

        Game current = StudioSingleton.getInstance().getCurrentGame();

        // The grid stays editable when the current game's price is negative, even if the game has
        // expired; otherwise it is editable only while the game is not expired. Example: price 2.0
        // on an expired game gives false, while price -1.0 gives true either way.
        if (current != null) {
            mIsEditable = StudioSingleton.getInstance().getCurrentGame().getPrice() < 0.0f || !StudioSingleton.getInstance().getCurrentGame().isExpired();
        } else {
            mIsEditable = true;
        }

        dataTypes = new ArrayList<>();
        dataTypes.add(new PronosticsSourceModel(PronosticsSourceModel.TYPE_NEW_GAME_BUTTON));

        // This optional row is the only one whose presence depends on game state. For that reason,
        // binding always looks rows up by position instead of assuming fixed positions.
        if (!mIsEditable) {
            dataTypes.add(new PronosticsSourceModel(PronosticsSourceModel.TYPE_EXPIRED_ALERT));
        }

        dataTypes.add(new PronosticsSourceModel(PronosticsSourceModel.TYPE_NAME));
        dataTypes.add(new PronosticsSourceModel(PronosticsSourceModel.TYPE_NAME_AND_DATE));

        // The loop index is stored as the entry's row, which the match cell binding receives as
        // the match number.
        for (int i = 0; i < mGridInfo.GetNbMatch(); i++) {
            dataTypes.add(new PronosticsSourceModel(PronosticsSourceModel.TYPE_MATCH_CELL, i));
        }

        // These trailing rows always follow the match rows, in this fixed order.
        dataTypes.add(new PronosticsSourceModel(PronosticsSourceModel.TYPE_BUTTONS));
        dataTypes.add(new PronosticsSourceModel(PronosticsSourceModel.TYPE_NUMBERS));
        dataTypes.add(new PronosticsSourceModel(PronosticsSourceModel.TYPE_NB_GENERATED));
        dataTypes.add(new PronosticsSourceModel(PronosticsSourceModel.TYPE_HEADER_FILTERING));
        dataTypes.add(new PronosticsSourceModel(PronosticsSourceModel.TYPE_BUTTON_SIGNS));
        dataTypes.add(new PronosticsSourceModel(PronosticsSourceModel.TYPE_BUTTON_PREFS));
        dataTypes.add(new PronosticsSourceModel(PronosticsSourceModel.TYPE_BUTTON_ESTIM));
        dataTypes.add(new PronosticsSourceModel(PronosticsSourceModel.TYPE_BUTTON_APPLY));
        dataTypes.add(new PronosticsSourceModel(PronosticsSourceModel.TYPE_NB_FILTERED));
    }

    /**
     * Re-reads the current game and recomputes editability. The full notifyDataSetChanged is
     * needed because the alert row can appear or vanish and shift every later position.
     */
    public void refresh() {
        initCells();
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag. The apply button picks it up the next time its row is bound, so
     * callers need a notify or refresh to see the change.
     */
    public void setEnableFilterButton(boolean enable) {
        enableFilterButton = enable;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is the model type returned by getItemViewType, so each constant needs a
        // distinct value and its own case here.
        switch (viewType) {
            case PronosticsSourceModel.TYPE_NAME:
                View nameView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_name, parent, false);
                return new ItemNameViewHolder(nameView);

            case PronosticsSourceModel.TYPE_NAME_AND_DATE:
                View dateView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_name_and_date, parent, false);
                return new ItemNameAndDateViewHolder(dateView);

            case PronosticsSourceModel.TYPE_MATCH_CELL:
                View matchCellView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_match_cell, parent, false);
                return new ItemMatchCellViewHolder(matchCellView);

            case PronosticsSourceModel.TYPE_BUTTONS:
                View buttonsView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_buttons, parent, false);
                return new ItemButtonsViewHolder(buttonsView);

            case PronosticsSourceModel.TYPE_NUMBERS:
                View numbersView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_numbers, parent, false);
                return new ItemNumbersViewHolder(numbersView);

            case PronosticsSourceModel.TYPE_NB_GENERATED:
                View nbGeneratedView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_nb_generated_grid, parent, false);
                return new ItemNbGeneratedViewHolder(nbGeneratedView);

            case PronosticsSourceModel.TYPE_HEADER_FILTERING:
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_header_filter, parent, false);
                return new ItemHeaderFiletringViewHolder(headerView);

            case PronosticsSourceModel.TYPE_BUTTON_SIGNS:
                View buttonSignsView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_button_signs, parent, false);
                return new ItemButtonSignsViewHolder(buttonSignsView);

            case PronosticsSourceModel.TYPE_BUTTON_PREFS:
                View buttonPrefsView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_button_prefs, parent, false);
                return new ItemButtonPrefsViewHolder(buttonPrefsView);

            case PronosticsSourceModel.TYPE_BUTTON_ESTIM:
                View buttonWinningsView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_button_winnings, parent, false);
                return new ItemButtonEstimViewHolder(buttonWinningsView);

            case PronosticsSourceModel.TYPE_BUTTON_APPLY:
                View buttonApplyView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_button_apply, parent, false);
                return new ItemButtonApplyViewHolder(buttonApplyView);

            case PronosticsSourceModel.TYPE_NB_FILTERED:
                View nbFilteredView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_nb_filtered, parent, false);
                return new ItemNbFilteredViewHolder(nbFilteredView);

            case PronosticsSourceModel.TYPE_EXPIRED_ALERT:
                View alertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_game_expired_alert, parent, false);
                return new ItemGameExpiredAlertViewHolder(alertView);

            case PronosticsSourceModel.TYPE_NEW_GAME_BUTTON:
                View newGameButtonView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_new_game_button, parent, false);
                return new ItemNewGameButtonViewHolder(newGameButtonView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the model entry at this position. Header, alert and new-game rows have no
        // case here and keep the content they were inflated with.
        switch (dataTypes.get(position).type) {
            case PronosticsSourceModel.TYPE_NAME:
                ((ItemNameViewHolder) holder).bind(mGridInfo, mIsEditable, new ItemNameInterface(){
                    @Override
                    public void onGridNameChanged(String newValue) {
                        if (mListener != null) {
                            mListener.onGridNameChanged(newValue);
                        }
                    }

                    @Override
                    public void onButtonRepartClicked() {
                        if (mListener != null) {
                            mListener.onButtonRepartClicked();
                        }
                    }

                    @Override
                    public void onButtonRefreshClicked() {
                        if (mListener != null) {
                            mListener.onButtonRefreshClicked();
                        }
                    }
                });
                break;

            case PronosticsSourceModel.TYPE_NAME_AND_DATE:
                ((ItemNameAndDateViewHolder) holder).bind(mGridInfo, mContext);
                break;

            case PronosticsSourceModel.TYPE_MATCH_CELL:
                ((ItemMatchCellViewHolder) holder).bind(StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid(), mGridInfo, mIsEditable, dataTypes.get(position).row, new ItemMatchInterface() {
                    @Override
                    public void updateGrid(int match, int cellState, Boolean showError) {
                        if (mListener != null) {
                            mListener.updateGrid(match, cellState, showError);
                        }
                    }
                });
                break;

            case PronosticsSourceModel.TYPE_BUTTONS:
                ((ItemButtonsViewHolder) holder).bind(mIsEditable, buttonsListener);
                break;

            case PronosticsSourceModel.TYPE_NUMBERS:
                ((ItemNumbersViewHolder) holder).bind(mContext);
                break;

            case PronosticsSourceModel.TYPE_NB_GENERATED:
                ((ItemNbGeneratedViewHolder) holder).bind(mContext);
                break;

            case PronosticsSourceModel.TYPE_BUTTON_SIGNS:
                ((ItemButtonSignsViewHolder) holder).bind(buttonsListener);
                break;

            case PronosticsSourceModel.TYPE_BUTTON_PREFS:
                ((ItemButtonPrefsViewHolder) holder).bind(buttonsListener);
                break;

            case PronosticsSourceModel.TYPE_BUTTON_ESTIM:
                ((ItemButtonEstimViewHolder) holder).bind(buttonsListener);
                break;

            case PronosticsSourceModel.TYPE_BUTTON_APPLY:
                ((ItemButtonApplyViewHolder) holder).bind(enableFilterButton, buttonsListener);
                break;

            case PronosticsSourceModel.TYPE_NB_FILTERED:
                ((ItemNbFilteredViewHolder) holder).onBind(
                        GridResultsPersistence.getInstance().getPronosticsNumberOfGeneratedGrids(),
                        buttonsListener,
                        GameHelper.IsCurrentGameExpired()
                );
                break;
        }
    }

    @Override
    public int getItemCount() {
        return dataTypes.size();
    }

    /**
     * Returns the model's type constant, which RecyclerView passes back to onCreateViewHolder as
     * viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return dataTypes.get(position).type;
    }

}
