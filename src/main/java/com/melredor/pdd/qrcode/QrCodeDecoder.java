package com.melredor.pdd.qrcode;

import android.graphics.Bitmap;
import android.util.Log;

import com.c.b.b.m;
import com.c.b.c_2;
import com.c.b.e_2;
import com.c.b.i;

import java.util.Hashtable;
import java.util.Vector;

public class QrCodeDecoder {

    /**
     * 解析图片
     *
     * @param bitmap 二维码图片
     * @return 解码结果，bitmap为空时返回"null"，解码失败时返回null
     */

    public static String decodeQrCode(Bitmap bitmap) {

        // 判断是否为空
        if (bitmap == null) {
            Log.i("deCode", "-----------------------null");
            // A null bitmap gives the literal string "null", not a null reference, so callers must
            // tell the two apart.
            return "null";
        }

        // 调用解码设置
        initDecodeHints(null, null, "UTF8");
        i multiFormatReader = new i();
        multiFormatReader.a((Hashtable<e_2, Object>) null);
        BitmapLuminanceSource bitmapLuminanceSource = new BitmapLuminanceSource(bitmap);
        c_2 binaryBitmap = new c_2(new m(bitmapLuminanceSource));

        try {
            // 解码
            return multiFormatReader.b(binaryBitmap).a();
        } catch (Exception e) {
            // Any decode failure, including no code found, is reported as null.
            return null;
        } finally {
            // Resets the reader whether decoding succeeded or not.
            multiFormatReader.a();
        }
    }

    /**
     * 初始化解码变量
     *
     * @param hints        Hashtable<DecodeHintType, Object>
     * @param decodeFormat Vector<BarcodeFormat>
     * @param characterSet String
     */
    private static void initDecodeHints(Hashtable<e_2, Object> hints,
                                        Vector<com.c.b.a_2> decodeFormat, String characterSet) {
        Hashtable<e_2, Object> hintMap = new Hashtable<e_2, Object>(
                2);
        // 解码的参数
        Vector<com.c.b.a_2> decodeFormats = decodeFormat;
        // A null or empty format list is replaced by 1D, QR and Data Matrix formats together.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<com.c.b.a_2>();
            decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        }
        hintMap.put(e_2.c, decodeFormats);

        if (characterSet != null) {
            Log.i("initHints", "-----------------------4");
        }
    }
}
