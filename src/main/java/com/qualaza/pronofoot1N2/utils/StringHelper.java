package com.qualaza.pronofoot1N2.utils;

import android.content.Context;

import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.pronofoot1N2.R;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * The shared string helpers plus the app's number, amount and grid name formats (French).
 */
public class StringHelper extends com.qualaza.utils.StringHelper {

    /**
     * Grouped French digits: 1234567 gives "1 234 567".
     */
    public static String getFormattedNumber(long number) {
        return NumberFormat.getIntegerInstance(Locale.FRENCH).format(number);
    }

    /**
     * Euro amount with exactly the given number of decimals: (3.5, 2) gives "3,50 €".
     */
    public static String getCurrencyFormat(double amount, int fractionDigits) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.FRANCE);
        format.setCurrency(Currency.getInstance("EUR"));
        format.setMinimumFractionDigits(fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);
        return format.format(amount);
    }

    /**
     * Share of part in total as a whole percentage: (50, 200) gives "25 %". A total of 0 or less
     * gives "-".
     */
    public static String getPercentNumber(long part, long total) {
        if (total <= 0) {
            return "-";
        }
        return NumberFormat.getPercentInstance(Locale.FRENCH).format((double) part / total);
    }

    /**
     * The grid name shown in titles; a grid without a name shows the default name.
     */
    public static String gridName(GridInfo info, Context context) {
        if (info == null || info.GetName() == null || info.GetName().isEmpty()) {
            return context == null ? "" : context.getString(R.string.fragment_pronostic_name_default_value);
        }
        return info.GetName();
    }

    /**
     * The grid as analytics name it: its type and number, e.g. "lf15_123".
     */
    public static String getGridTrackedName(GridInfo info) {
        if (info == null) {
            return "";
        }
        return info.GetType().toLowerCase(Locale.ROOT) + "_" + info.GetNumGrid();
    }
}
