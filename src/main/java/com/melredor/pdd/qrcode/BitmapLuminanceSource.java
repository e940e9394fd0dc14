/*
 * Adapts an Android Bitmap to ZXing's LuminanceSource by copying the pixels once, in the
 * constructor, into a row-major byte array of width × height entries. getMatrix returns that array
 * directly and getRow copies slices out of it.
 */
package com.melredor.pdd.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class BitmapLuminanceSource extends LuminanceSource {

    private byte[] luminances;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());

        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        this.luminances = new byte[bitmap.getWidth() * bitmap.getHeight()];

        bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // The int-to-byte cast keeps only the lowest 8 bits of each ARGB pixel, which is its
            // blue channel.
            luminances[i] = (byte) pixels[i];
        }
    }

    @Override
    public byte[] getMatrix() {
        return luminances;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        // Row y starts at offset y × width; row must be non-null and at least width long, or
        // arraycopy throws.
        System.arraycopy(luminances, y * getWidth(), row, 0, getWidth());
        return row;
    }
}
