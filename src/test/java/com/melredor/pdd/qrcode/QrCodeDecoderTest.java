package com.melredor.pdd.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class QrCodeDecoderTest {

    @Test
    public void aQrCodeInALongPressedWebImageOpensItsUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fixed text: ZXing 3.3.0 cannot read ~7% of clean codes (it takes a finder-like run in the data),
        // so a URL carrying the server's random port made the result depend on the port.
        String page = "https://example.com/web/aboutus.aspx";
        // 240 × 240 modules, copied below into row-major pixels (index y * 240 + x).
        BitMatrix matrix = new QRCodeWriter().encode(page, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // BitMatrix.get takes the column first; true is a dark module.
                pixels[y * 240 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap code = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        code.setPixels(pixels, 0, 240, 0, 0, 240, 240);
        Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // An all-white image holds no code, so nothing may be opened from it.
        blank.eraseColor(Color.WHITE);

        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("webview_url", page)).setup().get();
        // Drops the activities started during setup, so the next started activity can only come
        // from the decode.
        shadowOf(app).clearNextStartedActivities();
        // messageHandler is private to BaseActivity; renaming it breaks this reflective read.
        Field field = BaseActivity.class.getDeclaredField("messageHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(web);

        // the image downloaded after the long press arrives as message 1
        handler.sendMessage(handler.obtainMessage(1, blank));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        handler.sendMessage(handler.obtainMessage(1, code));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // The decoded text is passed on unchanged as the new page's URL.
        assertEquals(page, opened.getStringExtra("webview_url"));
    }
}
