/*
 * Reads a text file from the app's assets into one string. It returns null when the context is
 * null or when opening or reading fails.
 */
package com.cmcm.cmgame.config;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetUtils {

    public static String readAssetFile(Context context, String fileName) {
        if (context == null) {
            return null;
        }

        InputStream in = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            in = context.getAssets().open(fileName);
            if (in == null) {
                return null;
            }
            isr = new InputStreamReader(in);
            reader = new BufferedReader(isr);
            String str;
            String jsonStr = "";
            // Lines are joined without separators, so the lines "{" and "\"a\":1}" give
            // "{\"a\":1}". An empty file gives "" rather than null.
            while ((str = reader.readLine()) != null) {
                jsonStr += str;
            }
            return jsonStr;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.close(in);
            IoUtils.close(isr);
            IoUtils.close(reader);
        }
    }
}
