package com.cmcm.cmgame.report;

import android.content.ContentValues;
import android.net.Uri;

import com.cm.base.infoc.InfocCore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of an infoc table. put collects fields in order; send turns them into
 * "key=value&key=value" (values URL-encoded) and queues the row through InfocCore.
 */
public class BaseReport {
    private final String tableName;
    /**
     * Insertion order is kept. Putting the same key again replaces its value but keeps its first
     * position.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public BaseReport(String tableName) {
        this.tableName = tableName;
    }

    protected void put(String key, Object value) {
        fields.put(key, value);
    }

    public void send() {
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            if (data.length() > 0) {
                data.append('&');
            }
            // Only values are encoded, so keys must already be URL-safe. For example, put("a", "x
            // y") sends "a=x%20y", and a null value sends "null".
            data.append(field.getKey()).append('=').append(Uri.encode(String.valueOf(field.getValue())));
        }
        send(data.toString());
    }

    /**
     * Queues an already formatted row; it is dropped while reporting is off.
     */
    public void send(String data) {
        ContentValues values = new ContentValues();
        values.put("table", tableName);
        values.put("data", data);
        // Always asks for notification, so every row wakes the reporting service.
        InfocCore.getInstance().insert(values, true);
    }
}
