/*
 * Shows a table of up to seventeen rank rows and a winnings total with a title and help text. XML
 * attributes set how many rows are visible and the rank count used to label the rows. Each row's
 * left label is computed as remaining rank over total, and callers fill the right text by row
 * index. The winnings call switches the title and help between estimated and official and formats
 * the amount as currency.
 */
package com.qualaza.pronofoot1N2.ui.components.estimatedgains;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.ui.components.HelpImageView;
import com.qualaza.pronofoot1N2.utils.StringHelper;

public class CustomEstimatedGains extends RelativeLayout {

    /**
     * The order of these ids fixes each row's index for the text setters, with index 0 holding
     * rank_1.
     */
    private final int[] cellsId = new int[] {
            R.id.custom_estimated_gains_rank_1,
            R.id.custom_estimated_gains_rank_2,
            R.id.custom_estimated_gains_rank_3,
            R.id.custom_estimated_gains_rank_4,
            R.id.custom_estimated_gains_rank_5,
            R.id.custom_estimated_gains_rank_6,
            R.id.custom_estimated_gains_rank_7,
            R.id.custom_estimated_gains_rank_8,
            R.id.custom_estimated_gains_rank_9,
            R.id.custom_estimated_gains_rank_10,
            R.id.custom_estimated_gains_rank_11,
            R.id.custom_estimated_gains_rank_12,
            R.id.custom_estimated_gains_rank_13,
            R.id.custom_estimated_gains_rank_14,
            R.id.custom_estimated_gains_rank_15,
            R.id.custom_estimated_gains_rank_16,
            R.id.custom_estimated_gains_rank_17
    };

    private final CustomEstimatedGainsCell[] cells = new CustomEstimatedGainsCell[cellsId.length];

    private final TextView estimatedWinningAmountTextView;
    private final HelpImageView helpImageView;

    private int mSize;

    private int mNumberOfRanks;

    private final AppCompatTextView winningsTitle;

    public CustomEstimatedGains(Context context) {
        this(context, null);
    }

    public CustomEstimatedGains(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEstimatedGains(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Get attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.customEstimatedGains, 0, 0);
        // Both attributes default to 0, and the stored fields also start at 0, so with the
        // defaults the setters below return at once and leave the layout's own visibility and
        // text.
        int size = a.getInteger(R.styleable.customEstimatedGains_size, 0);
        int numberOfRanks = a.getInteger(R.styleable.customEstimatedGains_numberOfRanks, 0);
        a.recycle();

        inflate(context, R.layout.custom_estimated_gains, this);

        estimatedWinningAmountTextView = findViewById(R.id.custom_estimated_gains_total_textview);
        helpImageView = findViewById(R.id.custom_estimated_gains_help_image_view);

        for (int i = 0; i < cellsId.length; i++) {
            cells[i] = findViewById(cellsId[i]);
        }

        winningsTitle = findViewById(R.id.custom_estimated_gains_title_text_view);

        setSize(size);
        setNumberOfVisibleRanks(numberOfRanks);
    }

    public void setRightTextAtIndex(String text, int index) {
        // Only the upper bound is checked, so callers must pass an index from 0 to 16.
        if (cells.length <= index) {
            return;
        }

        cells[index].setRightText(text);
    }

    public void setWinningAmount(double winningAmount, boolean isEstimated) {
        if (estimatedWinningAmountTextView == null) {
            return;
        }

        if (isEstimated){
            winningsTitle.setText(getResources().getString(R.string.game_test_estimated_winnings));
            helpImageView.setHelpStringId(getResources().getString(R.string.help_test_estimated_winnings));
        } else {
            winningsTitle.setText(getResources().getString(R.string.game_test_official_winnings));
            helpImageView.setHelpStringId(getResources().getString(R.string.help_test_official_winnings));
        }

        // An estimated amount above 100 drops the decimals: estimated 1234.56 gets 0 places,
        // estimated 80.5 gets 2, and an official amount always gets 2.
        int decimalPlaces = (isEstimated && winningAmount > 100) ? 0 : 2;
        String winningAmountString = StringHelper.getCurrencyFormat(winningAmount, decimalPlaces);
        estimatedWinningAmountTextView.setText(winningAmountString);
    }

    public void setSize(int size) {
        // mSize starts at 0, so setSize(0) right after construction changes nothing.
        if (mSize == size) {
            return; // size is already set
        }
        mSize = size;

        // Show or hide left ranks depending on size
        if (mSize > cells.length) {
            return;
        }
        int index = 0;
        for (CustomEstimatedGainsCell cell : cells) {
            // The pre-increment makes index run from 1 to 17. For example, size 3 shows rows 0 to
            // 2 and hides the other fourteen.
            cell.setVisibility((++index<=mSize) ? View.VISIBLE : View.GONE);
        }
    }

    public void setNumberOfVisibleRanks(int numberOfRanks) {
        if (mNumberOfRanks == numberOfRanks) {
            return; // numberOfRanks is already set
        }

        mNumberOfRanks = numberOfRanks;
        for (int i = 0; i < cellsId.length; i++) {
            // Labels are written for all seventeen rows whatever the rank count. With 14 ranks,
            // row 0 reads "14/14", row 13 reads "1/14", and row 16 reads "-2/14", so setSize
            // decides which rows are seen.
            String text = (mNumberOfRanks - i) + "/" + mNumberOfRanks;
            setLeftTextAtIndex(text, i);
        }
    }

    private void setLeftTextAtIndex(String text, int index) {
        if (cells.length <= index) {
            return;
        }

        cells[index].setLeftText(text);
    }
}
