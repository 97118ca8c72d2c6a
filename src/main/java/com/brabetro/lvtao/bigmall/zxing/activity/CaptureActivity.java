/*
 * Ties the camera's life to both the activity and the preview surface. surfaceCreated opens the
 * camera if none is open, onResume reopens it when the surface already exists, and onPause always
 * closes it, with hasSurface recording which case applies. Scanning is a loop of one-shot preview
 * callbacks: each frame is decoded on a new thread, and then the UI thread either asks for the
 * next frame or closes the camera and acts on the text. closeCamera nulls the camera field, so a
 * decode result that arrives after onPause finds it null and is dropped.
 */
package com.brabetro.lvtao.bigmall.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.Common.RegisterActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Home.WebActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.List;

/**
 * 扫一扫: reads QR codes from the camera preview, one frame at a time, decoded off the main
 * thread. An agent register link (WXAPI/Article/reg?agentid=...) opens RegisterActivity with that
 * inviter as "user_id", another http(s) link opens WebActivity, any other text is shown in a
 * toast; then the screen closes. The callers check the camera permission before starting it.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback,
        View.OnClickListener {
    private static final String AGENT_LINK = "WXAPI/Article/reg";

    private RelativeLayout layout_back;
    private SurfaceView surfaceView;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to tell whether the
     * camera can be opened straight away.
     */
    private boolean hasSurface;
    private Camera camera;
    private Camera.Size previewSize;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        surfaceView = findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // Prevents opening a second camera when one is already open for this screen.
        if (camera == null) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // Camera.open() returns null on a device without a back-facing camera. Throwing here
            // sends that case down the same close, toast and finish path as any other failure.
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when it is listed as supported, because setParameters
            // throws on an unsupported value.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Read back from the camera so that decode uses the size the frames actually have.
            previewSize = camera.getParameters().getPreviewSize();
            // The 90° turn affects only what is drawn on screen; frame data stays in sensor
            // orientation, and that is what decode receives.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // A one-shot callback delivers a single frame; another is requested only after that
            // frame's decode has finished.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            closeCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // The worker thread gets the size as locals and reads no fields of the activity.
        final int width = previewSize.width;
        final int height = previewSize.height;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (camera == null) {
                            return;
                        }
                        // No code in this frame: one more frame is requested, so the loop
                        // continues until a code is read or the camera is closed.
                        if (text == null) {
                            camera.setOneShotPreviewCallback(CaptureActivity.this);
                        } else {
                            closeCamera();
                            // The camera is closed before handleResult, so no further frames
                            // arrive while the result is being handled. trim removes surrounding
                            // whitespace so the prefix checks there see the link's first
                            // character.
                            handleResult(text.trim());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the text of the QR code in an NV21 frame, or null when the frame holds none.
     */
    private static String decode(byte[] data, int width, int height) {
        // The crop covers the whole frame without mirroring, and only its luminance plane is used.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private void handleResult(String text) {
        Intent intent = new Intent();
        // contains, not startsWith, so the marker may appear anywhere in the text. If the marker
        // is present but there is no agentid parameter, the result is null and the text falls
        // through to the link and toast checks. For example, text ending in reg?agentid=25 opens
        // RegisterActivity with user_id "25".
        String agentId = text.contains(AGENT_LINK) ? Uri.parse(text).getQueryParameter("agentid") : null;
        if (agentId != null) {
            intent.setClass(this, RegisterActivity.class);
            intent.putExtra("user_id", agentId);
            startActivity(intent);
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            intent.setClass(this, WebActivity.class);
            intent.putExtra("url", text);
            intent.putExtra("title", "扫描结果");
            startActivity(intent);
        } else {
            // Any other text is only shown in a long toast; the screen still closes below.
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        // Every branch closes the scanner, so another scan needs a new start of this screen.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
        }
    }
}
