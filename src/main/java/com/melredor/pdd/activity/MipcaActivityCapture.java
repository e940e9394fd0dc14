/*
 * Scans a barcode from the camera preview and returns its decoded text to the calling screen. The
 * camera opens once the preview surface exists, either in onResume or later in surfaceCreated, and
 * initCamera then creates a CaptureActivityHandler that calls back into handleDecode. handleDecode
 * beeps and vibrates, puts the text under the "result" extra and finishes. onPause quits the
 * handler and closes the camera driver, and analytics page tracking is started in onResume and
 * ended in onPause under the same page name.
 */
package com.melredor.pdd.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.Result;
import com.melredor.pdd.R;
import com.melredor.pdd.zxing.camera.CameraManager;
import com.melredor.pdd.zxing.decoding.CaptureActivityHandler;
import com.melredor.pdd.zxing.decoding.CaptureWatcher;
import com.melredor.pdd.zxing.view.ViewfinderView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Vector;

public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Null while paused. initCamera creates it only when it is null, and onPause quits and clears
	 * it, so each resume gets one fresh handler.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Tells onResume whether the preview surface still exists, so it can open the camera at once
	 * instead of waiting for surfaceCreated.
	 */
	private boolean hasSurface;
	private Vector<com.google.zxing.BarcodeFormat> decodeFormats;
	private String characterSet;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	/**
	 * Applied to both the left and right channels of the beep player.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	/**
	 * Vibration length in milliseconds, passed to Vibrator.vibrate(long).
	 */
	private static final long VIBRATE_DURATION = 200L;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_capture);
		setStatusBarViews(findViewById(R.id.head_lyout), findViewById(R.id.rl_head_content));
	    // Runs before the CameraManager.get() calls in initCamera and onPause.
	    CameraManager.init(getApplication()); 
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		// Created here so that handleDecode can report each scan to it and onDestroy can shut it
		// down.
		captureHandler = new CaptureWatcher(this);
	}
	@Override
	public void doBack(View v){
		onBackPressed();
	}
	@Override
	public void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the camera.
			surfaceHolder.addCallback(this);
			// Older Android versions need the push-buffer type on a camera preview surface; newer
			// versions ignore it.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		
		// The beep plays only in normal ringer mode, so silent and vibrate modes turn it off.
		// initBeepSound then builds the player only when playBeep is true.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
		// Uses the "currentpage" argument as the page name when present, falling back to the class
		// name. onPause computes the same name, so start and end calls pair up.
		if(pageArgs!=null){
			MobclickAgent.onPageStart(pageArgs.getString("currentpage",getClass().getSimpleName())); //统计页面
		}else{
			MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The handler is quit and cleared before the driver closes, so the next initCamera builds
		// a new handler for the reopened camera.
		if (handler != null) {
			handler.quit();
			handler = null;
		}
		CameraManager.get().closeDriver();
		
		if(pageArgs!=null){
			MobclickAgent.onPageEnd(pageArgs.getString("currentpage",getClass().getSimpleName())); //统计页面
		}else{
			MobclickAgent.onPageEnd(getClass().getSimpleName()); //统计页面
		}
	}

	@Override
	public void onDestroy() {
		captureHandler.shutdown();
		super.onDestroy();
	}

	private CaptureWatcher captureHandler;

	/**
	 * 处理扫描结果
	 * @param result
	 * @param barcode
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// Tells the watcher a scan happened before the result is handled.
		captureHandler.onActivity();
		playBeepSoundAndVibrate();
		String resultString = result.getText();
		// An empty decode sets no result, so the caller gets the default canceled result and the
		// user sees a toast. Either way the screen finishes. The -1 passed to setResult equals
		// Activity.RESULT_OK.
		if (!resultString.equals("")) {
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", resultString);
			data.putExtras(bundle);
			setResult(-1, data);
		} else {
			Toast.makeText(MipcaActivityCapture.this, "亲，扫不出结果!", Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	/**
	 * If opening the driver throws an IOException or a RuntimeException, no handler is created and
	 * no decoding runs until the camera is opened again on a later resume.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice for the same surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume wait for surfaceCreated instead of opening the
		// camera on a dead surface.
		hasSurface = false;
	}
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}
	public Handler getHandler() {
		return handler;
	}
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
	private void initBeepSound() {
		// The player is built once and reused. If loading fails, the player is set back to null,
		// and playBeepSoundAndVibrate then skips the sound. setVolumeControlStream makes the
		// volume keys adjust the music stream the beep plays on.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = this.getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// MediaPlayer takes its own reference to the descriptor during setDataSource, so
				// the asset descriptor can be closed right away.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
}
