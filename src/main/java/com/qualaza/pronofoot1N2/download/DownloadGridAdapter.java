/*
 * Turns the downloaded grids held by GridsDownloadedPersistence into a flat list of typed cells
 * for a RecyclerView. Grids already open come first under their own header, then grids still to
 * come under a second header, each section split into per-sport sub-headers with their grid cards,
 * and a footer closes the list. refreshDatasource rebuilds that list; it runs in the constructor
 * and must be followed by notifyDataSetChanged, which the owning fragment does whenever its view
 * model publishes new grids. getItemViewType, onCreateViewHolder and onBindViewHolder all read the
 * same mCells list, so a cell's type picks both its layout and how its payload is cast.
 */
package com.qualaza.pronofoot1N2.download;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.ui.components.CustomSeparator;
import com.qualaza.pronofoot1N2.utils.DateHelper;
import com.qualaza.pronofoot1N2.utils.StringHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class DownloadGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Receives grid-card clicks; it may be null, in which case a click does nothing.
     */
    private final DownloadGridFragment.DownloadGridListener mListener;
    /**
     * Last list read from persistence; when it is null the adapter has no cells at all, not even
     * the footer.
     */
    private List<GridInfo> datasource = null;
    /**
     * Display model indexed by adapter position; each Cell carries a view type and, except for the
     * footer, the object bound to it.
     */
    private final List<Cell> mCells = new ArrayList<>();

    DownloadGridAdapter(Context context, DownloadGridFragment.DownloadGridListener listener) {
        this.context = context;
        this.mListener = listener;
        refreshDatasource();
    }

    void refreshDatasource() {
        // Fetch downloaded grids
        datasource = GridsDownloadedPersistence.getInstance().getGrids();

        // Clearing first makes each refresh replace the previous cells rather than append to them.
        mCells.clear();
        if (datasource != null) {
            // Each grid is placed by its start validation date: already started goes into the
            // current lists, starting later into the coming lists, so one grid never appears in
            // both sections.
            List<GridInfo> currentLotoFoot = getGrids("lf", true);
            List<GridInfo> currentLotoBasket = getGrids("lb", true);
            List<GridInfo> currentLotoRugby = getGrids("lr", true);
            List<GridInfo> comingLotoFoot = getGrids("lf", false);
            List<GridInfo> comingLotoBasket = getGrids("lb", false);
            List<GridInfo> comingLotoRugby = getGrids("lr", false);

            // A section header is added only if one of its three sport lists is non-empty, and a
            // sub-header only for a non-empty sport, so no empty heading shows. Example: one "lf"
            // grid started yesterday and one "lb" grid starting tomorrow give HEADER(true),
            // SUB_HEADER "lf", GRID, HEADER(false), SUB_HEADER "lb", GRID, FOOTER, seven cells.
            if (!currentLotoFoot.isEmpty() || !currentLotoBasket.isEmpty() || !currentLotoRugby.isEmpty()) {
                // The Boolean payload tells onBindViewHolder which title and help text to show:
                // true for the current section, false for the coming one.
                mCells.add(new Cell(TYPE_HEADER, true));
                if (!currentLotoFoot.isEmpty()) {
                    mCells.add(new Cell(TYPE_SUB_HEADER, "lf"));
                    addGrids(currentLotoFoot);
                }
                if (!currentLotoBasket.isEmpty()) {
                    mCells.add(new Cell(TYPE_SUB_HEADER, "lb"));
                    addGrids(currentLotoBasket);
                }
                if (!currentLotoRugby.isEmpty()) {
                    mCells.add(new Cell(TYPE_SUB_HEADER, "lr"));
                    addGrids(currentLotoRugby);
                }
            }

            if (!comingLotoFoot.isEmpty() || !comingLotoBasket.isEmpty() || !comingLotoRugby.isEmpty()) {
                mCells.add(new Cell(TYPE_HEADER, false));
                if (!comingLotoFoot.isEmpty()) {
                    mCells.add(new Cell(TYPE_SUB_HEADER, "lf"));
                    addGrids(comingLotoFoot);
                }
                if (!comingLotoBasket.isEmpty()) {
                    mCells.add(new Cell(TYPE_SUB_HEADER, "lb"));
                    addGrids(comingLotoBasket);
                }
                if (!comingLotoRugby.isEmpty()) {
                    mCells.add(new Cell(TYPE_SUB_HEADER, "lr"));
                    addGrids(comingLotoRugby);
                }
            }

            // Added whenever the datasource is non-null, even if it holds no grids, so an empty
            // download list still has one footer cell.
            mCells.add(new Cell(TYPE_FOOTER));
        }
    }

    /**
     * These values serve both as RecyclerView view types and as Cell type tags.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SUB_HEADER = 1;
    private static final int TYPE_GRID = 2;
    private static final int TYPE_FOOTER = 3;

    /**
     * Get grids of the given type with a start date after now if insideDates == false,
     * otherwise get grids with a start date before now
     */
    private List<GridInfo> getGrids(String gridType, boolean insideDates) {
        // Relies on datasource being non-null; refreshDatasource only calls this inside its null
        // check.
        List<GridInfo> result = new ArrayList<>();
        for (GridInfo grid : datasource) {
            // Skips grids of another sport and grids with no start date; a gridType other than the
            // three tags keeps every grid that has a start date.
            if (("lf".equals(gridType) && !grid.isLotoFoot())
                    || ("lb".equals(gridType) && !grid.isLotoBasket())
                    || ("lr".equals(gridType) && !grid.isLotoRugby()) || grid.GetStartValidationDate() == null) {
                continue;
            }

            // An unparsable date string yields null, and the grid is left out of both sections.
            Date startDate = DateHelper.dateFromString(context, grid.GetStartValidationDate());
            if (startDate == null) {
                continue;
            }

            // A start date exactly equal to now is neither before nor after it, so such a grid
            // lands in no list.
            if (insideDates && startDate.before(new Date())) {
                result.add(grid);
            } else if (!insideDates && startDate.after(new Date())) {
                result.add(grid);
            }
        }

        return result;
    }

    /**
     * Appends in the given order, so within each sport the grids keep the order they had in
     * persistence.
     */
    private void addGrids(List<GridInfo> grids) {
        for (GridInfo grid : grids) {
            mCells.add(new Cell(TYPE_GRID, grid));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case TYPE_HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_grid_header, parent, false);
                return new DownloadGridHeaderViewHolder(v);
            case TYPE_SUB_HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_grid_sub_header, parent, false);
                return new DownloadGridSubHeaderViewHolder(v);
            case TYPE_GRID:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_grid_cell, parent, false);
                return new DownloadGridCellViewHolder(v);
        }

        // TYPE_FOOTER
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_grid_footer, parent, false);
        // Any viewType not matched above, including TYPE_FOOTER, gets the footer layout.
        return new DownloadGridFooterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Cell cell = mCells.get(position);
        switch (cell.getType()) {
            case TYPE_HEADER:
                // The cast unboxes the Boolean stored for headers; a header cell built without a
                // payload would throw here.
                boolean isCurrent = (boolean) cell.getObject();
                ((DownloadGridHeaderViewHolder) holder).customSeparator
                        .setText(context.getString(isCurrent ? R.string.download_grid_current_header : R.string.download_grid_coming_header));
                ((DownloadGridHeaderViewHolder) holder).customSeparator
                        .setHelpStringId(context.getString(isCurrent ? R.string.help_download_grid_current : R.string.help_download_grid_coming));
                break;
            case TYPE_SUB_HEADER:
                // The payload is a sport tag; an unknown tag leaves text null and imgResId 0, so
                // the recycled view keeps whatever it showed before.
                String s = (String) cell.getObject();
                String text = null;
                int imgResId= 0;
                switch (s) {
                    case "lf":
                        text = "Loto Foot";
                        imgResId = R.drawable.ic_sport_football;
                        break;

                    case "lb":
                        text = "Loto Basket";
                        imgResId = R.drawable.ic_sport_basket;
                        break;

                    case "lr":
                        text = "Loto Rugby";
                        imgResId = R.drawable.ic_sport_rugby;
                        break;
                }

                if (imgResId > 0) {
                    ((DownloadGridSubHeaderViewHolder) holder).imageView.setImageDrawable(AppCompatResources.getDrawable(context, imgResId));
                }

                if (text != null) {
                    ((DownloadGridSubHeaderViewHolder) holder).textView.setText(text);
                }
                break;
            // Footer cells have nothing to bind and fall through.
            case TYPE_GRID:
                ((DownloadGridCellViewHolder) holder).bind((GridInfo) cell.getObject());
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mCells.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mCells.size();
    }

    /**
     * Holds the separator that onBindViewHolder fills with a section title and a help string.
     */
    static class DownloadGridHeaderViewHolder
            extends RecyclerView.ViewHolder {
        final CustomSeparator customSeparator;

        public DownloadGridHeaderViewHolder(View v) {
            super(v);
            customSeparator = v.findViewById(R.id.download_grid_header_custom_separator);
        }
    }

    static class DownloadGridSubHeaderViewHolder
            extends RecyclerView.ViewHolder {
        final AppCompatTextView textView;
        final AppCompatImageView imageView;

        public DownloadGridSubHeaderViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.download_grid_sub_header_text_view);
            imageView = v.findViewById(R.id.download_grid_sub_header_image_view);
        }
    }

    static class DownloadGridFooterViewHolder
            extends RecyclerView.ViewHolder {
        public DownloadGridFooterViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Non-static so that bind can use the adapter's context and mListener.
     */
    class DownloadGridCellViewHolder
            extends RecyclerView.ViewHolder {

        private final CardView cardView;
        private final TextView gridNameTextView;
        private final ImageView gridImageView;
        private final AppCompatTextView pactoleTextView;
        private final AppCompatTextView startDateTextView;

        public DownloadGridCellViewHolder(View v) {
            super(v);

            cardView = v.findViewById(R.id.download_grid_cell_card_view);
            gridNameTextView = v.findViewById(R.id.download_grid_cell_textView);
            gridImageView = v.findViewById(R.id.download_grid_cell_imageView);
            pactoleTextView = v.findViewById(R.id.download_grid_pactole_text_view);
            startDateTextView = v.findViewById(R.id.download_grid_start_date_text_view);
        }

        /**
         * Each part of the row is reset on every bind (visibility, text, image, click listener),
         * since RecyclerView reuses this holder for other grids.
         */
        public void bind(final GridInfo info) {
            // The pactole line is shown, with the amount formatted by StringHelper and a euro
            // sign, only when the grid asks for it; otherwise it is removed from the layout.
            if (info.IsDisplayPactole()) {
                pactoleTextView.setVisibility(View.VISIBLE);
                pactoleTextView.setText(String.format("PACTOLE %s €", StringHelper.getFormattedNumber(info.GetPactoleAmount())));
            } else {
                pactoleTextView.setVisibility(View.GONE);
            }

            // Cell click
            cardView.setOnClickListener(v -> {
                // The field is read when the click happens, not when the row is bound.
                if (mListener != null) {
                    mListener.onGridClick(info);
                }
            });

            // Start date grid
            startDateTextView.setVisibility(View.GONE);
            // The start-date line appears only for grids starting after now, which are the ones in
            // the coming section; current grids keep it hidden.
            if (info.GetStartValidationDate() != null) {
                Date startValidationDate = DateHelper.dateFromString(context, info.GetStartValidationDate());
                if (startValidationDate != null && startValidationDate.after(new Date())) {
                    startDateTextView.setVisibility(View.VISIBLE);
                    String dateString = new SimpleDateFormat(context.getResources().getString(R.string.dates_output_format_3), Locale.FRENCH).format(startValidationDate);
                    startDateTextView.setText(String.format("À partir du %s", dateString));
                }
            }

            // Name and date
            gridNameTextView.setText(R.string.custom_download_grid_cell_default_text_value);
            // The default text stays when the grid date is missing or unparsable; otherwise the
            // name combines the grid number and the formatted end-of-validation date.
            if (info.GetDate() != null) {
                Date myDate = DateHelper.dateFromString(context, info.GetDate());
                if (myDate != null) {
                    String dateString = new SimpleDateFormat(context.getResources().getString(R.string.dates_output_format_3), Locale.FRENCH).format(myDate);
                    String name = String.format("N°%1$d - fin de valid. %2$s", info.GetNumGrid(), dateString);
                    gridNameTextView.setText(name);
                }
            }

            // Logo
            Drawable logoDrawable = null;
            // Matching ignores case; an unlisted type leaves the drawable null, which clears any
            // logo left from a recycled row.
            switch (info.GetType().toLowerCase()) {
                case "lf7":
                    logoDrawable = ContextCompat.getDrawable(context, R.drawable.lf7);
                    break;
                case "lf8":
                    logoDrawable = ContextCompat.getDrawable(context, R.drawable.lf8);
                    break;
                case "lf12":
                    logoDrawable = ContextCompat.getDrawable(context, R.drawable.lf12);
                    break;
                case "lf15":
                    logoDrawable = ContextCompat.getDrawable(context, R.drawable.lf15);
                    break;
                case "lb7":
                    logoDrawable = ContextCompat.getDrawable(context, R.drawable.lb7);
                    break;
                case "lb15":
                    logoDrawable = ContextCompat.getDrawable(context, R.drawable.lb15);
                    break;
                case "lr7":
                    logoDrawable = ContextCompat.getDrawable(context, R.drawable.lr7);
                    break;
                case "lr15":
                    logoDrawable = ContextCompat.getDrawable(context, R.drawable.lr15);
                    break;
            }
            gridImageView.setImageDrawable(logoDrawable);
        }
    }

    /**
     * Pairs a view type with an optional payload: a Boolean for headers, a sport tag String for
     * sub-headers, a GridInfo for grids and nothing for the footer.
     */
    static class Cell {
        private final int type;
        private Object object;

        public Cell(int type) {
            this.type = type;
        }

        public Cell(int type, Object object) {
            this.type = type;
            this.object = object;
        }

        public int getType() {
            return type;
        }

        public Object getObject() {
            return object;
        }
    }
}
