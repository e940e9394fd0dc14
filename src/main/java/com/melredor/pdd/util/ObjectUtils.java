package com.melredor.pdd.util;

/**
 * Null-safe comparisons.
 */
public class ObjectUtils {

	/** True when both are null or equal. */
	public static boolean isEqual(String a, String b) {
		// Two nulls count as equal. The comparison is case-sensitive.
		return a == null ? b == null : a.equals(b);
	}
}
