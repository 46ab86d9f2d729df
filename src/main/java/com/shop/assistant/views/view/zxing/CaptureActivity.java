/*
 * Scans a barcode or QR code from the camera preview and returns its text to the caller. The
 * camera opens only once the activity is resumed and the preview surface exists, whichever happens
 * last, and it closes on pause or when the surface is lost. Frames are requested with a one-shot
 * preview callback and decoded on a HandlerThread. A miss re-arms the callback from the UI thread,
 * so frames are decoded one after another rather than for every preview frame. A hit ends the
 * activity with the result.
 */
package com.shop.assistant.views.view.zxing;

import java.util.List;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.shop.assistant.R;

/**
 * 扫描条码/二维码：摄像头预览帧在后台线程用zxing解码，识别后响一声并返回 RESULT_OK，
 * 结果放在 extra "result" 中。可传入 extra "title" 作为标题。
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback,
		View.OnClickListener {

	private static final int REQUEST_CAMERA = 1;

	private SurfaceHolder surfaceHolder;
	/**
	 * hasSurface and resumed together gate openCamera, since surfaceCreated may arrive before or
	 * after onResume.
	 */
	private boolean hasSurface = false;
	private boolean resumed = false;
	private Camera camera;
	private HandlerThread decodeThread;
	private Handler decodeHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			((TextView) findViewById(R.id.tv_title)).setText(title);
		}
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);
		findViewById(R.id.btn_cancel_scan).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// A fresh decode thread is started on each resume because onPause quits the old one.
		decodeHandler = new Handler(decodeThread.getLooper());
		openCamera();
	}

	@Override
	protected void onPause() {
		resumed = false;
		// The camera is released before the thread quits, and the handler is set to null so a late
		// onPreviewFrame is dropped.
		closeCamera();
		decodeThread.quit();
		decodeThread = null;
		decodeHandler = null;
		super.onPause();
	}

	/** 打开摄像头并开始预览，取一帧去解码 */
	private void openCamera() {
		if (camera != null || !resumed || !hasSurface) {
			return;
		}
		// Without the permission the camera is not opened; the answer arrives in
		// onRequestPermissionsResult.
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				Toast.makeText(this, "没有可用的摄像头", Toast.LENGTH_SHORT).show();
				return;
			}
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous focus is set only when it is supported, since setting an unsupported mode
			// makes setParameters fail.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// Releases a partly opened camera so a later openCamera call can try again.
			closeCamera();
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_CAMERA
				&& (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
			// An empty grant array, as when the request is interrupted, counts as a denial and
			// closes the scanner.
			Toast.makeText(this, "没有相机权限，无法扫描", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (decodeHandler == null || data == null) {
			return;
		}
		// The preview size is read here on the camera callback because decodeFrame needs it to
		// interpret the buffer.
		Camera.Size size = cam.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				decodeFrame(data, width, height);
			}
		});
	}

	/**
	 * 解码一帧预览图（YUV，亮度在前 width*height 字节）。识别出时在主线程交回结果，
	 * 否则再取下一帧。返回识别出的文字，没有则返回 null。
	 */
	public String decodeFrame(byte[] yuv, int width, int height) {
		String text = null;
		try {
			// Uses the whole frame but only its first width*height luminance bytes; for example, a
			// 640x480 preview uses 307200 bytes, and the chroma bytes are ignored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width,
					height, false);
			text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// 这一帧没有条码
		}
		final String result = text;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread, where camera is also changed. A null camera means it was
				// closed, so no new frame is requested.
				if (result != null) {
					handleDecode(result);
				} else if (camera != null) {
					camera.setOneShotPreviewCallback(CaptureActivity.this);
				}
			}
		});
		return text;
	}

	/** 扫描成功：响一声，返回结果 */
	public void handleDecode(String result) {
		// Prevents a second result once the activity is already finishing.
		if (isFinishing()) {
			return;
		}
		MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Each player releases itself when the beep ends.
					mp.release();
				}
			});
			player.start();
		}
		Intent data = new Intent();
		data.putExtra("result", result);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel_scan) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		closeCamera();
	}
}
