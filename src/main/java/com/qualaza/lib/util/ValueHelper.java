/*
 * Parses doubles treating a lone "-" as zero, and prints doubles without exponent or trailing
 * zeros.
 */
package com.qualaza.lib.util;

import java.math.BigDecimal;

public class ValueHelper	{
	
	public static double parseDouble(String s) {
		if ("-".equals(s))
			return 0.0;
		return Double.parseDouble(s);
	}

	public static String doubleToString(double v) {
		return (BigDecimal.valueOf(v).stripTrailingZeros().toPlainString());
	}
	
}
