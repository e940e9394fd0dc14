package com.cm.base.infoc.nativeload;

import android.util.SparseIntArray;

/**
 * Per-process counters of reporting operations, one per operation type.
 */
public class OpCounter {
    private static final SparseIntArray counts = new SparseIntArray();

    public static synchronized int getOpCount(int opType) {
        // A type never added reads as 0.
        return counts.get(opType);
    }

    /**
     * Adds opCount to the counter of opType and returns the new total.
     */
    public static synchronized int addOpCount(int opCount, int opType) {
        // A new type starts at 0. For example, adding 2 and then 3 returns 2 and then 5.
        int total = counts.get(opType) + opCount;
        counts.put(opType, total);
        return total;
    }
}
