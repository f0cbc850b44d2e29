/*
 * Builds a titled box of six report rows, each a CustomEstimationOfReportsCell found by id in the
 * inflated layout. The constructor reads the size, numberOfRanks and title attributes, hides every
 * row and puts "-" in each right column, then passes the values to setTitle, setSize and
 * setNumberOfVisibleRanks. Callers then fill the right column through setRightTextAtIndex and
 * switch between official and estimated styling with setOfficial, which replaces the title and
 * recolours the separator. The shown row count, the row labels and the title each live in their
 * own field and change only through their setters.
 */
package com.qualaza.pronofoot1N2.ui.components.estimationofreports;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.ui.components.CustomSeparator;

public class CustomEstimationOfReports extends RelativeLayout {

    private final CustomSeparator mTitleCustomseparator;
    private final LinearLayout mBackgroundLinearLayout;

    private int mNumberOfVisibleRanks;
    private int mSize;
    private String mTitle;
    private boolean isOfficial;

    /**
     * Ids of the six rows in top-to-bottom order; the position in this array is the index every
     * per-row setter uses, and its length sets the size of cells.
     */
    private final int[] cellsId ={
            R.id.custom_estimation_of_report_cell_rank_1,
            R.id.custom_estimation_of_report_cell_rank_2,
            R.id.custom_estimation_of_report_cell_rank_3,
            R.id.custom_estimation_of_report_cell_rank_4,
            R.id.custom_estimation_of_report_cell_rank_5,
            R.id.custom_estimation_of_report_cell_rank_6
    };

    private final CustomEstimationOfReportsCell[] cells = new CustomEstimationOfReportsCell[cellsId.length];

    public CustomEstimationOfReports(Context context) {
        this(context, null);
    }

    public CustomEstimationOfReports(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEstimationOfReports(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both integer attributes default to 0 when absent, and 0 equals the fields' initial
        // values, so the later setters then change nothing: rows stay hidden and keep whatever
        // left text the cell got from its own attributes.
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.customEstimationOfReports, 0, 0);
        int numberOfVisibleRanks = styledAttributes.getInteger(R.styleable.customEstimationOfReports_size, 0);
        int numberOfRanks = styledAttributes.getInteger(R.styleable.customEstimationOfReports_numberOfRanks, 0);
        mTitle = styledAttributes.getString(R.styleable.customEstimationOfReports_title);
        styledAttributes.recycle();

        inflate(context, R.layout.custom_estimation_of_reports, this);

        mTitleCustomseparator = findViewById(R.id.custom_estimation_of_report_cell_title_customseparator);
        mBackgroundLinearLayout = findViewById(R.id.custom_estimation_of_report_background_linear_layout);

        // Starting state before the setters run is every row hidden with "-" on the right, so
        // setSize only has to reveal the first rows.
        for (int i = 0; i < cellsId.length; i++){
            cells[i] = findViewById(cellsId[i]);
            cells[i].setVisibility(GONE);
            setRightTextAtIndex("-", i);
        }

        // Each setter keeps its own stored value, so the row labels and the visible rows are set
        // independently of each other.
        setTitle(mTitle);
        setSize(numberOfVisibleRanks);
        setNumberOfVisibleRanks(numberOfRanks);
    }

    /**
     * Besides the title, the flag picks the separator colour, help tint and help text: green
     * resources for official, blue ones for estimated. The stored flag is read only inside this
     * method.
     */
    public void setOfficial(boolean official){

        isOfficial = official;

        if(isOfficial){
            setTitle(getContext().getString(R.string.custom_official_reports_title));

            mTitleCustomseparator.setBackgroundColor(getResources().getColor(R.color.main_green));
            mTitleCustomseparator.setHelpTint(getResources().getColor(R.color.help_tint_green));
            mTitleCustomseparator.setHelpStringId(getResources().getString(R.string.help_test_official_reports));
        } else {
            setTitle(getContext().getString(R.string.custom_estimation_of_reports_title));

            mTitleCustomseparator.setBackgroundColor(getResources().getColor(R.color.main_blue));
            mTitleCustomseparator.setHelpTint(getResources().getColor(R.color.help_blue));
            mTitleCustomseparator.setHelpStringId(getResources().getString(R.string.help_test_estimated_reports));
        }
    }

    /**
     * Row i gets (n - i) sur n, so n = 18 gives "18 sur 18" down to "13 sur 18". With n under 6
     * the lower rows get zero or negative counts, e.g. n = 2 gives "-1 sur 2" at index 3. Nothing
     * is rewritten when n equals the value last stored by this setter.
     */
    public void setNumberOfVisibleRanks(int numberOfVisibleRanks) {
        if (mNumberOfVisibleRanks != numberOfVisibleRanks)
        {
            mNumberOfVisibleRanks = numberOfVisibleRanks;

            for (int i = 0; i < cellsId.length; i++) {
                int rank = (mNumberOfVisibleRanks - i);
                setLeftTextAtIndex(rank + " sur " + mNumberOfVisibleRanks, i);
            }
        }
    }

    /**
     * Indices of six or more are ignored, so callers can pass a larger index without effect.
     */
    private void setLeftTextAtIndex(String text, int index){
        if(cells.length > index) cells[index].setLeftText(text);
    }

    /**
     * Same bound as the left side: indices of six or more are ignored; this is the column callers
     * fill with values after construction.
     */
    public void setRightTextAtIndex(String text, int index){
        if(cells.length > index) cells[index].setRightText(text);
    }

    /**
     * Shows the first size rows and hides the rest, e.g. size 4 shows rows 0 to 3 and hides 4 and
     * 5; zero or a negative size hides all rows. Repeating the stored value does nothing.
     */
    public void setSize(int size) {
        if (mSize != size) {
            mSize = size;

            // A size above six is still stored, but visibility is left as it was, so a later call
            // with that same value also changes nothing.
            if (mSize > cells.length) return;

            // Only the first "size" cells are shown
            int count = 0;
            for (CustomEstimationOfReportsCell view : cells) {
                view.setVisibility(count++ < size ? VISIBLE : GONE);
            }
        }
    }

    private void setTitle(String text){
        mTitle = text;
        if(mTitleCustomseparator == null) return;
        // A null title is stored as null in mTitle but shown as an empty string.
        mTitleCustomseparator.setText(text == null ? "" : text);
    }
}
