package com.melredor.pdd.util;

import java.math.BigDecimal;

/**
 * Number rounding and formatting.
 */
public class NumberUtils {

	/** The value rounded half-up to the given decimals, e.g. (12.345, 2) gives "12.35". */
	public static String formatNumber(double value, int decimals) {
		// Going through String.valueOf rounds the shortest decimal text of the double. The exact
		// binary value of 12.345 can lie just below the half and round down. NaN or infinite
		// values throw NumberFormatException.
		return new BigDecimal(String.valueOf(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static float roundValue(float value, int decimals) {
		// The rounded result is converted back to float, so it may not be exact in binary.
		return new BigDecimal(String.valueOf(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).floatValue();
	}
}
