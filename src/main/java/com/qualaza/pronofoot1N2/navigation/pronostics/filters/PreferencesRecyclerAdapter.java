/*
 * Drives a RecyclerView listing the user's preferred-result conditions, each shown as a
 * collapsible card with a lotofoot grid and a min/max interval, followed by one footer card
 * holding the apply and add buttons and the filtered-grid count. Every edit made through a card
 * writes straight into the shared LotoFootConditionPreferred model, then runs the same three
 * steps: invalidateNumberOfGrids marks the stored counts stale, checkApplyButtonEnabled re-enables
 * apply, and displayNumberOfFilteredGrids shows "-". The footer's views are stored in adapter
 * fields, so those last two steps do nothing until the footer has been created. Applying hands the
 * work to a service and disables the button until the next edit.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.filters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.lib.business.model.lotofoot.LotoFootConditionPreferred;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.data.GridResultsPersistence;
import com.qualaza.pronofoot1N2.services.ServicesHelper;
import com.qualaza.pronofoot1N2.ui.components.CustomButton;
import com.qualaza.pronofoot1N2.ui.components.interval.CustomInterval;
import com.qualaza.pronofoot1N2.ui.components.lotofootgrid.CustomLotofootGrid;
import com.qualaza.pronofoot1N2.ui.components.lotofootgrid.CustomLotofootGridInterface;
import com.qualaza.pronofoot1N2.utils.LogsHelper;
import com.qualaza.pronofoot1N2.utils.StringHelper;

public class PreferencesRecyclerAdapter extends RecyclerView.Adapter<PreferencesRecyclerAdapter.ViewHolder> {

    /**
     * View type returned for the footer row; normal cards keep the default type from
     * super.getItemViewType.
     */
    private static final int FOOTER_VIEW = 1;

    /**
     * Model shared with the caller; cards read from and write to its conditions by adapter
     * position, so position i maps to condition i.
     */
    private final LotoFootConditionPreferred mLotoFootConditionPreferred;
    private final Context mContext;
    /**
     * Reference grid copied into new conditions and used as the source by the double, treble and
     * multiples shortcuts.
     */
    private final MultipleLotoFootGrid mDefaultGrid;
    /**
     * Expanded state keyed by adapter position; a missing key reads as collapsed, and the
     * constructor marks position 0 as expanded.
     */
    private final SparseBooleanArray openIndexes = new SparseBooleanArray();
    private final boolean mIsEditable;
    /**
     * Set by the FooterViewHolder constructor and null until then; checkApplyButtonEnabled and
     * displayNumberOfFilteredGrids check for that null before use.
     */
    private AppCompatButton applyButton;
    private TextView resultTextView;

    // Provide a suitable constructor (depends on the kind of dataset)
    PreferencesRecyclerAdapter(LotoFootConditionPreferred lotoFootConditionPreferred, Context context, MultipleLotoFootGrid defaultGrid, boolean isEditable) {
        this.mLotoFootConditionPreferred = lotoFootConditionPreferred;
        this.mContext = context;
        this.mDefaultGrid = defaultGrid;
        openIndexes.put(0, true);
        this.mIsEditable = isEditable;
    }

    // Create new views (invoked by the layout manager)
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View footerView = layoutInflater.inflate(R.layout.preferences_last_group, parent, false);
            return new FooterViewHolder(footerView);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View normalView = layoutInflater.inflate(R.layout.preference_group, parent, false);
            return new NormalViewHolder(normalView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            if (holder instanceof NormalViewHolder) {
                NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
                normalViewHolder.bindView(position);
            } else if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.bindView(position);
            }
        } catch (Exception e) {
            LogsHelper.logException(e);
        }
    }

    /**
     * Renames the condition at the given adapter position in the model only; no notify call
     * follows, so a bound title keeps its text until it is rebound.
     */
    private void changeNameAt(int position, String name) {
        LotoFootConditionPreferred.ConditionPreferred conditionPreferred = mLotoFootConditionPreferred.GetConditionPreferedAt(position);
        conditionPreferred.SetPreferencesName(name);
    }

    @Override
    public int getItemCount() {
        // to count footer view
        return mLotoFootConditionPreferred.GetNbConditionPrefered() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == mLotoFootConditionPreferred.GetNbConditionPrefered())
            return FOOTER_VIEW;
        return super.getItemViewType(position);
    }

    /**
     * Clears all three result choices (three columns) for every match of this condition's grid,
     * rebinds only that card, then runs the invalidate, display and apply-button steps.
     */
    private void razChildAtIndex(int index) {
        LotoFootConditionPreferred.ConditionPreferred conditionPreferred = mLotoFootConditionPreferred.GetConditionPreferedAt(index);
        MultipleLotoFootGrid lotoFootGrid = conditionPreferred.GetMultipleLotoFootGridPreferences();
        for (int i = 0; i < SingleLotoFootGrid.GetNbMatchToShowInGrid(); ++i)
            for (int result = 0; result < 3; result++)
                lotoFootGrid.SetMatchResultSelected(i, result, false);
        notifyItemRangeChanged(index, 1);
        invalidateNumberOfGrids();
        displayNumberOfFilteredGrids();
        checkApplyButtonEnabled();
    }

    /**
     * Copies the default grid, then clears every match whose default result count is not exactly
     * 2, so only the default's doubled matches stay selected. For example, a default with matches
     * of 1, 2 and 3 results keeps just the middle one.
     */
    private void doubleChildAtIndex(int index) {
        LotoFootConditionPreferred.ConditionPreferred conditionPreferred = mLotoFootConditionPreferred.GetConditionPreferedAt(index);
        MultipleLotoFootGrid lotoFootGrid = conditionPreferred.GetMultipleLotoFootGridPreferences();
        lotoFootGrid.Copy(mDefaultGrid);
        for (int i = 0; i < SingleLotoFootGrid.GetNbMatchToShowInGrid(); ++i) {
            if (mDefaultGrid.GetMatchNbResultAt(i) != 2)
                for (int result = 0; result < 3; result++)
                    lotoFootGrid.SetMatchResultSelected(i, result, false);
        }
        notifyItemRangeChanged(index, 1);
        invalidateNumberOfGrids();
        checkApplyButtonEnabled();
        displayNumberOfFilteredGrids();
    }

    /**
     * Same approach as doubleChildAtIndex, but keeps only matches where the default grid has all 3
     * results selected.
     */
    private void trebleChildAtIndex(int index) {
        LotoFootConditionPreferred.ConditionPreferred conditionPreferred = mLotoFootConditionPreferred.GetConditionPreferedAt(index);
        MultipleLotoFootGrid lotoFootGrid = conditionPreferred.GetMultipleLotoFootGridPreferences();
        lotoFootGrid.Copy(mDefaultGrid);
        for (int i = 0; i < SingleLotoFootGrid.GetNbMatchToShowInGrid(); ++i) {
            if (mDefaultGrid.GetMatchNbResultAt(i) != 3)
                for (int result = 0; result < 3; result++)
                    lotoFootGrid.SetMatchResultSelected(i, result, false);
        }
        notifyItemRangeChanged(index, 1);
        invalidateNumberOfGrids();
        checkApplyButtonEnabled();
        displayNumberOfFilteredGrids();

    }

    /**
     * Keeps every match where the default grid has 2 or more results, so both doubles and trebles
     * of the default survive and single picks are cleared.
     */
    private void multipleChildAtIndex(int index) {
        LotoFootConditionPreferred.ConditionPreferred conditionPreferred = mLotoFootConditionPreferred.GetConditionPreferedAt(index);
        MultipleLotoFootGrid lotoFootGrid = conditionPreferred.GetMultipleLotoFootGridPreferences();
        lotoFootGrid.Copy(mDefaultGrid);
        for (int i = 0; i < SingleLotoFootGrid.GetNbMatchToShowInGrid(); ++i) {
            if (mDefaultGrid.GetMatchNbResultAt(i) < 2)
                for (int result = 0; result < 3; result++)
                    lotoFootGrid.SetMatchResultSelected(i, result, false);
        }
        notifyItemRangeChanged(index, 1);
        invalidateNumberOfGrids();
        checkApplyButtonEnabled();
        displayNumberOfFilteredGrids();
    }

    /**
     * Removes the condition and rebinds the whole list, because every later card and the footer
     * shift down one position.
     */
    private void deleteChildAtIndex(int index) {
        mLotoFootConditionPreferred.RemoveConditionPreferedAt(index);
        invalidateNumberOfGrids();
        notifyDataSetChanged();
        displayNumberOfFilteredGrids();
        checkApplyButtonEnabled();
    }

    /**
     * Shows the count stored in GridResultsPersistence, with -1 meaning stale and shown as "-".
     */
    void displayNumberOfFilteredGrids() {
        // the result text view only exists once the footer has been created
        if (resultTextView == null) return;

        int nGrids = GridResultsPersistence.getInstance().getPreferencesNumberOfGeneratedGrids();
        resultTextView.setText(nGrids == -1 ? "-" : StringHelper.getFormattedNumber(nGrids));
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position itself, so it changes when a condition above is deleted
        // or inserted.
        return position;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View v) {
            super(v);
        }

        void bindView(int position) {

        }
    }

    /**
     * Card for one condition; it stores its bound position in mPosition, and each click listener
     * reads that field at click time, so rebinding a recycled holder redirects the existing
     * handlers.
     */
    public class NormalViewHolder extends ViewHolder {

        final AppCompatTextView titleTextView;
        final CustomLotofootGrid lotofootGrid;
        final CustomInterval interval;
        final AppCompatImageButton btnRaz;
        final CustomButton btnDouble;
        final CustomButton btnTreble;
        final CustomButton btnMultiples;
        final AppCompatImageButton btnDelete;
        /**
         * Separate from titleTextView: this one shows the grid name taken from the studio's grid
         * info, not the condition name.
         */
        final TextView titleTextview;
        final AppCompatImageView expandImageView;
        final ConstraintLayout titleConstraintLayout;
        final LinearLayout contentView;
        int mPosition;

        NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.preferences_title_text_view);

            //contentView
            lotofootGrid = itemView.findViewById(R.id.preferences_child_lotofoot_grid);
            interval = itemView.findViewById(R.id.preferences_child_customInterval);
            btnRaz = itemView.findViewById(R.id.preferences_child_reset_button);
            btnDouble = itemView.findViewById(R.id.preferences_child_double_button);
            btnTreble = itemView.findViewById(R.id.preferences_child_trebles_button);
            btnMultiples = itemView.findViewById(R.id.preferences_child_multiples_button);
            btnDelete = itemView.findViewById(R.id.preferences_title_delete_button);
            titleTextview = itemView.findViewById(R.id.preferences_child_title_textview);
            expandImageView = itemView.findViewById(R.id.preferences_title_expand_image_view);
            titleConstraintLayout = itemView.findViewById(R.id.preferences_title_constraint_layout);
            contentView = itemView.findViewById(R.id.preferences_child_content_view);

            // Toggles the content area, picks the expand-more icon when collapsed and expand-less
            // when open, and flips the stored state so that a later rebind restores the same look.
            titleConstraintLayout.setOnClickListener(v -> {
                contentView.setVisibility(contentView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                expandImageView.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(),
                        contentView.getVisibility() == View.GONE ? R.drawable.baseline_expand_more_24 : R.drawable.baseline_expand_less_24,
                        null));
                openIndexes.put(mPosition, !openIndexes.get(mPosition, false));
            });
        }

        private void hideDetails() {
            contentView.setVisibility(View.GONE);
        }

        private void showDetails() {
            contentView.setVisibility(View.VISIBLE);
        }

        /**
         * Runs after the interval widget has already accepted the step, so the model is lowered by
         * exactly the amount the widget moved.
         */
        private void minIntervalLessAtPosition(int position) {
            LotoFootConditionPreferred.ConditionPreferred conditionPreferred = mLotoFootConditionPreferred.GetConditionPreferedAt(position);
            conditionPreferred.SetNbGoodPreferencesMin(conditionPreferred.GetNbGoodPreferencesMin() - 1);
            invalidateNumberOfGrids();
            checkApplyButtonEnabled();
            displayNumberOfFilteredGrids();
        }

        private void minIntervalPlusAtPosition(int position) {
            LotoFootConditionPreferred.ConditionPreferred conditionPreferred = mLotoFootConditionPreferred.GetConditionPreferedAt(position);
            conditionPreferred.SetNbGoodPreferencesMin(conditionPreferred.GetNbGoodPreferencesMin() + 1);
            invalidateNumberOfGrids();
            checkApplyButtonEnabled();
            displayNumberOfFilteredGrids();
        }

        private void maxIntervalLessAtPosition(int position) {
            LotoFootConditionPreferred.ConditionPreferred conditionPreferred = mLotoFootConditionPreferred.GetConditionPreferedAt(position);
            conditionPreferred.SetNbGoodPreferencesMax(conditionPreferred.GetNbGoodPreferencesMax() - 1);
            invalidateNumberOfGrids();
            checkApplyButtonEnabled();
            displayNumberOfFilteredGrids();
        }

        private void maxIntervalPlusAtPosition(int position) {
            LotoFootConditionPreferred.ConditionPreferred conditionPreferred = mLotoFootConditionPreferred.GetConditionPreferedAt(position);
            conditionPreferred.SetNbGoodPreferencesMax(conditionPreferred.GetNbGoodPreferencesMax() + 1);
            invalidateNumberOfGrids();
            checkApplyButtonEnabled();
            displayNumberOfFilteredGrids();
        }

        @Override
        void bindView(int position) {
            // Handlers are reassigned on every bind; they capture the holder rather than the
            // position, so the mPosition update below is what points them at the right condition.
            super.bindView(position);
            mPosition = position;
            LotoFootConditionPreferred.ConditionPreferred conditionPreferred = mLotoFootConditionPreferred.GetConditionPreferedAt(position);
            titleTextView.setText(conditionPreferred.GetPreferencesName());
            titleTextview.setText(StringHelper.gridName(StudioSingleton.getInstance().studio.GetGridInfo(), mContext));
            // The editable-flag calls that follow also set enabled on these widgets, and they run
            // after this one, so for the widgets both touch, the editable flag sets the final
            // enabled state.
            setDisplayActivated(conditionPreferred.IsActivated());

            interval.setEnabled(mIsEditable);
            btnRaz.setEnabled(mIsEditable);
            btnDouble.setEnabled(mIsEditable);
            btnTreble.setEnabled(mIsEditable);
            btnMultiples.setEnabled(mIsEditable);
            btnDelete.setEnabled(mIsEditable);
            lotofootGrid.setEnabled(mIsEditable);

            // The card widget is given the model's grid itself, so taps on the grid change the
            // condition, and the listener below only has to invalidate and refresh the count.
            lotofootGrid.setMultipleLotofootGridAndGridInfo(conditionPreferred.GetMultipleLotoFootGridPreferences(),
                    StudioSingleton.getInstance().studio.GetGridInfo());
            lotofootGrid.setOnClickListener(new CustomLotofootGridInterface() {
                @Override
                public void onGridUpdated(int row, int column, @Nullable Boolean just1N2Mode) {
                    invalidateNumberOfGrids();
                    checkApplyButtonEnabled();
                    displayNumberOfFilteredGrids();
                }

                @Override
                public void onExclusiveMatchUpdated(int column, @Nullable SparseBooleanArray exclusiveMatches) {
                    invalidateNumberOfGrids();
                    checkApplyButtonEnabled();
                    displayNumberOfFilteredGrids();
                }
            });


            // Both ends of the interval may range from 0 to the number of matches shown in a grid.
            interval.setMinAndMaxValues(0, SingleLotoFootGrid.GetNbMatchToShowInGrid());
            interval.setActualValues(conditionPreferred.GetNbGoodPreferencesMin(), conditionPreferred.GetNbGoodPreferencesMax());
            interval.getMinIntervalChooser().getButtonLess().setOnClickListener(v -> {
                // removeOne reports whether the chooser actually moved, which keeps the model from
                // going past the limits the widget enforces.
                if (interval.getMinIntervalChooser().removeOne())
                    minIntervalLessAtPosition(mPosition);
            });

            interval.getMinIntervalChooser().getButtonPlus().setOnClickListener(v -> {
                if (interval.getMinIntervalChooser().addOne())
                    minIntervalPlusAtPosition(mPosition);
            });

            interval.getMaxIntervalChooser().getButtonLess().setOnClickListener(v -> {
                if (interval.getMaxIntervalChooser().removeOne())
                    maxIntervalLessAtPosition(mPosition);
            });

            interval.getMaxIntervalChooser().getButtonPlus().setOnClickListener(v -> {
                if (interval.getMaxIntervalChooser().addOne())
                    maxIntervalPlusAtPosition(mPosition);
            });

            // Each shortcut acts on whichever condition this holder shows at click time.
            btnRaz.setOnClickListener(view -> razChildAtIndex(mPosition));
            btnDouble.setOnClickListener(view -> doubleChildAtIndex(mPosition));
            btnTreble.setOnClickListener(view -> trebleChildAtIndex(mPosition));
            btnMultiples.setOnClickListener(view -> multipleChildAtIndex(mPosition));
            btnDelete.setOnClickListener(view -> deleteChildAtIndex(mPosition));

            // Positions never marked in openIndexes default to collapsed, so only position 0 and
            // newly added conditions open by default.
            if (!openIndexes.get(mPosition, false)) {
                hideDetails();
            } else {
                showDetails();
            }
        }

        /**
         * Toggles the editing widgets with the condition's activated flag; the delete button is
         * not part of this set.
         */
        private void setDisplayActivated(boolean activate) {
            btnDouble.setEnabled(activate);
            btnTreble.setEnabled(activate);
            btnMultiples.setEnabled(activate);
            btnRaz.setEnabled(activate);
            lotofootGrid.setEnabled(activate);
            interval.setEnabled(activate);
        }
    }

    /**
     * Footer row; its constructor publishes the apply button and result view into adapter fields,
     * so the rest of the adapter can reach them through those fields.
     */
    public class FooterViewHolder extends ViewHolder {

        final AppCompatButton newPrefButton;
        final LinearLayoutCompat footerLinearLayout;

        FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            applyButton = itemView.findViewById(R.id.activity_preferences_apply_button);
            newPrefButton = itemView.findViewById(R.id.activity_preferences_new_preference_button);
            resultTextView = itemView.findViewById(R.id.preferences_result);
            footerLinearLayout = itemView.findViewById(R.id.preferences_last_group_footer_linear_layout);
        }

        @Override
        void bindView(int position) {
            super.bindView(position);
            // The editable flag is applied here on every bind, so a rebind enables apply even if
            // applyPreferences had disabled it.
            applyButton.setEnabled(mIsEditable);
            newPrefButton.setEnabled(mIsEditable);
            // A count above 1 means at least one condition exists besides the footer, which
            // switches the button label and shows the footer layout; with no conditions, only the
            // add button remains visible.
            newPrefButton.setText(getItemCount() > 1 ? R.string.activity_preferences_new_preference_button : R.string.activity_preferences_add_preference_button);
            footerLinearLayout.setVisibility(getItemCount() > 1 ? View.VISIBLE : View.GONE);
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyPreferences();
                }
            });
            newPrefButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addNewPreference();
                }
            });
            // Refreshes the count now that resultTextView is certain to exist.
            displayNumberOfFilteredGrids();
        }
    }

    /**
     * Appends a condition initialised from the default grid, names it, shows it expanded and
     * refreshes the footer below it.
     */
    private void addNewPreference() {
        // warn when the last preference is still identical to a default one
        if (mLotoFootConditionPreferred.GetNbConditionPrefered() > 0) {
            // Builds a throwaway condition that matches what a fresh one looks like (interval 0 to
            // the match count, activated, default grid) purely to compare against the last
            // condition.
            LotoFootConditionPreferred.ConditionPreferred conditionPreferred =
                    new LotoFootConditionPreferred().new ConditionPreferred();
            conditionPreferred.SetNbGoodPreferencesMin(0);
            conditionPreferred.SetNbGoodPreferencesMax(SingleLotoFootGrid.GetNbMatchToShowInGrid());
            conditionPreferred.SetActivated(true);
            conditionPreferred.GetMultipleLotoFootGridPreferences().Copy(mDefaultGrid);
            // The dialog only informs; the method does not return here, so a new condition is
            // still added after it is shown.
            if (mLotoFootConditionPreferred.GetConditionPreferedAt(mLotoFootConditionPreferred.GetNbConditionPrefered() - 1).Equals(conditionPreferred)) {
                new AlertDialog.Builder(mContext)
                        .setMessage(R.string.preference_by_default)
                        .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                        .show();
            }
        }
        // create element
        int id = mLotoFootConditionPreferred.CreateAndAddConditionPrefered();
        LotoFootConditionPreferred.ConditionPreferred conditionPreferred =
                mLotoFootConditionPreferred.GetConditionPreferedAt(id);
        // init elements
        conditionPreferred.GetMultipleLotoFootGridPreferences().Copy(mDefaultGrid);
        // The count already includes the new condition, so the third condition added gets the
        // default title followed by " 3".
        int nPreferedCondition = mLotoFootConditionPreferred.GetNbConditionPrefered();
        conditionPreferred.SetPreferencesName(mContext.getResources().getString(R.string.preference_default_title) + " " + nPreferedCondition);
        notifyItemInserted(id);
        // The footer below it shows a different button and layout once a condition exists.
        notifyItemChanged(id + 1);
        // Set right after the insert notification so that, when the new card is bound, it reads as
        // expanded.
        openIndexes.put(id, true);
    }

    /**
     * Marks the studio's filters as changed, then starts the filtering service with the current
     * preferences.
     */
    private void applyPreferences() {
        StudioSingleton.getInstance().studio.filtersChanged();
        // apply grid filters and show preference
        ServicesHelper.launchFilterPreferences(mContext);
        // disable to not reapply again
        applyButton.setEnabled(false);

    }

    /**
     * Apply is allowed only when the list is editable and the stored count is negative, which
     * happens after invalidateNumberOfGrids; a count written back later keeps the button disabled.
     */
    private void checkApplyButtonEnabled() {
        if (applyButton == null) return;

        applyButton.setEnabled(mIsEditable && GridResultsPersistence.getInstance().getPreferencesNumberOfGeneratedGrids() < 0);
    }

    /**
     * Indicates that number of generated number of grid needs to be recomputed
     */
    private void invalidateNumberOfGrids() {
        // -1 is the stale marker read by displayNumberOfFilteredGrids and checkApplyButtonEnabled;
        // the pronostics count is reset too, since a change to the preferences also affects it.
        GridResultsPersistence.getInstance().setPreferencesNumberOfGeneratedGrids(-1);
        // invalidate also the pronostics number of generated grids
        GridResultsPersistence.getInstance().setPronosticsNumberOfGeneratedGrids(-1);
    }
}
