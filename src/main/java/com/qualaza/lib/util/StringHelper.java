/*
 * Static string helpers that strip leading spaces and format integers with French-locale digit
 * grouping.
 */
package com.qualaza.lib.util;

import java.text.NumberFormat;
import java.util.Locale;

public class StringHelper	{
	
	public static String trimLeft(String s) {
		int index = -1;
		// Only ' ' counts as blank, so a tab stops the scan. All-space or empty input gives "",
		// and null throws.
		for (int i=0;index==-1 && i<s.length();i++) {
			if (s.charAt(i)!=' ')
				index = i;
		}
		if (index!=-1)
			return s.substring(index);
		return "";
	}

	public static String FormatInt(int num) {
		// get formatter
		NumberFormat formatter = NumberFormat.getInstance(Locale.FRENCH);
		return formatter.format(num);
	}
}
