/*
 * Decodes a barcode from a Bitmap with ZXing. The bitmap is wrapped in a BitmapLuminanceSource,
 * binarized by a HybridBinarizer and passed to a new MultiFormatReader on each call.
 * initDecodeHints assembles a format list before each decode, while the reader itself is given
 * null hints.
 */
package com.melredor.pdd.qrcode;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.common.HybridBinarizer;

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
            return "null";
        }

        // 调用解码设置
        initDecodeHints(null, null, "UTF8");
        // Each call builds its own reader, so concurrent calls share no reader state.
        MultiFormatReader multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints((Hashtable<DecodeHintType, Object>) null);
        BitmapLuminanceSource bitmapLuminanceSource = new BitmapLuminanceSource(bitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(bitmapLuminanceSource));

        try {
            // 解码
            return multiFormatReader.decodeWithState(binaryBitmap).getText();
        } catch (Exception e) {
            // Any failure, including ZXing's NotFoundException when no code is found in the image,
            // becomes a null result.
            return null;
        } finally {
            // reset runs after both the successful return and the catch, so reader state is
            // cleared on every path.
            multiFormatReader.reset();
        }
    }

    /**
     * 初始化解码变量
     *
     * @param hints        Hashtable<DecodeHintType, Object>
     * @param decodeFormat Vector<BarcodeFormat>
     * @param characterSet String
     */
    private static void initDecodeHints(Hashtable<DecodeHintType, Object> hints,
                                        Vector<BarcodeFormat> decodeFormat, String characterSet) {
        Hashtable<DecodeHintType, Object> hintMap = new Hashtable<DecodeHintType, Object>(
                2);
        // 解码的参数
        Vector<BarcodeFormat> decodeFormats = decodeFormat;
        // A null or empty format list falls back to the 1D, QR Code and Data Matrix groups, added
        // in that order.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        }
        hintMap.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        // The character set is only logged here and is not put into hintMap.
        if (characterSet != null) {
            Log.i("initHints", "-----------------------4");
        }
    }
}
