package com.cm.base.infoc.core;

import android.content.ContentValues;

import com.cm.base.infoc.nativeload.InfocNative;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reporting service: keeps inserted rows until the reporting core takes them, all at once, as
 * one JSON array of row objects.
 */
public class InfocService implements InfocServiceHolder.IInfocService {
    /**
     * Every read and change of this list happens under the instance lock.
     */
    private final List<ContentValues> rows = new ArrayList<>();

    /** Wakes the reporting core, which then reads the waiting rows. */
    @Override
    public void notifyChange() {
        InfocNative.notifyChange();
    }

    @Override
    public synchronized boolean hasItem() {
        return !rows.isEmpty();
    }

    /** Null when no row waits. */
    @Override
    public synchronized String getJson() {
        if (rows.isEmpty()) {
            return null;
        }
        JSONArray batch = new JSONArray();
        for (ContentValues row : rows) {
            // The row's fields are copied into a map so JSONObject can build one object per row.
            Map<String, Object> fields = new HashMap<>();
            for (Map.Entry<String, Object> field : row.valueSet()) {
                fields.put(field.getKey(), field.getValue());
            }
            batch.put(new JSONObject(fields));
        }
        // The list is cleared under the same lock as the read. A row inserted during a take goes
        // into the next batch and is never sent twice.
        rows.clear();
        return batch.toString();
    }

    @Override
    public synchronized int insert(ContentValues values) {
        // The row is copied, so later changes by the caller do not alter the queued row.
        rows.add(new ContentValues(values));
        // Queuing here never fails, so the result is always 1.
        return 1;
    }
}
