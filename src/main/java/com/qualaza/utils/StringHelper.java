/*
 * Text helpers: rendering HTML into a text view, checking e-mail syntax against the platform
 * pattern, and formatting euro amounts in the default locale.
 */
package com.qualaza.utils;

import android.os.Build;
import android.text.Html;
import android.util.Patterns;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.NumberFormat;
import java.util.Currency;

public class StringHelper {


    public static void setTextHtml(final AppCompatTextView textView, final String textHtml) {
        if (textHtml == null || textView == null) {
            return;
        }

        // Only exact lowercase tags with no attributes are replaced; <P> or <p class="x"> pass
        // through unchanged.
        String texWithDiv = textHtml.replace("<p>", "<div>").replace("</p>", "</div>");

        // The overload with flags exists from API 24; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(texWithDiv, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(texWithDiv));
        }
    }

    public static boolean isValidEmail(final String email) {
        if (email == null) {
            return false;
        }

        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String formatAmount(final float amount) {
        // Zero prints with no decimals and any other value with exactly two, so 12.5 shows as
        // 12.50 with the locale's separator and euro symbol.
        final int maxFractionDigits = amount == 0 ? 0 : 2;
        final int minFractionDigits = amount == 0 ? 0 : 2;
        final NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setMaximumFractionDigits(maxFractionDigits);
        format.setMinimumFractionDigits(minFractionDigits);
        // The currency is fixed to EUR while symbol placement and separators follow the default
        // locale.
        format.setCurrency(Currency.getInstance("EUR"));

        return format.format(amount);
    }
}
