package com.melredor.pdd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melredor.pdd.R;
import com.melredor.pdd.zxing.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    @Test
    public void aQrCodeInACameraFrameIsReturnedAsTheResult() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back camera with id 0 is registered so the capture screen has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_VIBRATE);   // phone on vibrate: no beep
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // The surface is never created here, so the test calls this by hand to open the camera and
        // start the preview.
        capture.surfaceCreated(preview.getHolder());   // the device's surface is ready

        // The opened Camera sits in a private field, and the test needs it to push a frame through
        // its preview callback.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame is width*height luminance bytes plus half that for colour. For example,
        // 640x480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];   // NV21: luminance plane first
        // 255 is white in the luminance plane, and 0 marks the code's dark modules.
        java.util.Arrays.fill(frame, (byte) 255);
        BitMatrix code = new QRCodeWriter().encode("http://127.0.0.1/scan", BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (code.get(x, y)) {
                    // The code is drawn 20 pixels in from the top-left, so the preview must be at
                    // least 220x220.
                    frame[(y + 20) * size.width + x + 20] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Decoding finishes off the test thread, so this sleeps for real and advances the main
        // looper. It gives up after 500 rounds of 20 ms, about 10 s.
        for (int i = 0; i < 500 && !capture.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("http://127.0.0.1/scan", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }
}
