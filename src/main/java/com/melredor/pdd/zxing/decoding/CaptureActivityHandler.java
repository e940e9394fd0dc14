package com.melredor.pdd.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.melredor.pdd.activity.MipcaActivityCapture;
import com.melredor.pdd.qrcode.DecodeFormatManager;
import com.melredor.pdd.zxing.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the scan loop of the capture screen: preview frames are decoded one at a time on a
 * background thread until one holds a code, which goes to the activity's handleDecode.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final String BARCODE_BITMAP = "barcode_bitmap";

    private final MipcaActivityCapture activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Read and written on the main thread. After a success or quit() it is false, and every later
     * message is ignored.
     */
    private boolean running = true;

    /**
     * @param decodeFormats formats to look for; null or empty means 1D, QR and Data Matrix
     * @param characterSet  character set of the encoded text, or null to let ZXing guess
     */
    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        // Bound to the main looper whatever thread builds it, so handleDecode and drawViewfinder
        // run there.
        super(Looper.getMainLooper());
        this.activity = activity;
        Vector<BarcodeFormat> formats = decodeFormats;
        if (formats == null || formats.isEmpty()) {
            formats = new Vector<BarcodeFormat>();
            formats.addAll(DecodeFormatManager.ONE_D_FORMATS);
            formats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
            formats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        }
        // Hints are fixed here, and decoding reads the reader only on the decode thread.
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);

        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // Frames are decoded off the main thread. A DECODE message carries the width in arg1, the
        // height in arg2 and the bytes in obj, as requestPreviewFrame sends them.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };

        // The preview must run before a frame is requested, because requestPreviewFrame does
        // nothing otherwise.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    /**
     * Runs on the decode thread.
     */
    private void decode(byte[] data, int width, int height) {
        // The whole frame is searched, not just the viewfinder square: the crop runs from 0,0 to
        // width,height.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        Result result = null;
        try {
            // decodeWithState keeps the hints set in the constructor instead of taking new ones
            // per call.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No code in this frame.
        } finally {
            // Clears reader state between frames, whether or not a code was found.
            reader.reset();
        }
        if (result != null) {
            // This handler's looper is the main one, so the result crosses back to the main
            // thread.
            Message message = obtainMessage(DECODE_SUCCEEDED, result);
            Bundle bundle = new Bundle();
            // Thumbnail pixels as ARGB, with the thumbnail width as the row stride.
            bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(), 0,
                    source.getThumbnailWidth(), source.getThumbnailWidth(), source.getThumbnailHeight(),
                    Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            sendEmptyMessage(DECODE_FAILED);
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Results that arrive after quit() are dropped.
        if (!running) {
            return;
        }
        switch (message.what) {
            case DECODE_SUCCEEDED:
                // Cleared before handleDecode so no frame already queued is handled after a
                // result.
                running = false;
                Bitmap barcode = message.getData().getParcelable(BARCODE_BITMAP);
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                // Only a failure asks for another frame, so at most one frame is in flight at a
                // time.
                CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                break;
            default:
                break;
        }
    }

    private void restartPreviewAndDecode() {
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        activity.drawViewfinder();
    }

    /**
     * Stops the preview and the decode thread. The handler does nothing afterwards.
     */
    public void quit() {
        running = false;
        CameraManager.get().stopPreview();
        // Queued decode requests are dropped. A decode already running still posts its result,
        // which running = false then discards.
        decodeThread.quit();
        // Removes results already posted. Any that arrive later are caught by running = false.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
