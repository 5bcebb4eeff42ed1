/*
 * Scanner screen that opens the camera in onResume, shows its preview on a SurfaceView and tries
 * to decode each preview frame as a QR code. The first frame that decodes stops the frame
 * callback, returns the text under the extra code with RESULT_OK, and finishes the activity. The
 * camera is released in onPause, and a camera that cannot be opened gives a toast and closes the
 * screen.
 */
package com.garritia.xb.utils.zxing.view;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.garritia.xb.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: 相机预览的每一帧交给zxing解码, 解出二维码后以 "code" 返回 RESULT_OK
 */
public class ActivityCaptureZxing extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private SurfaceHolder holder;
    /**
     * One reader is reused for every frame; the hints set in onCreate limit it to QR codes read as
     * UTF-8.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_capture_zxing);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        reader.setHints(hints);
        SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview);
        holder = preview.getHolder();
        // The surface may be ready before or after the camera opens, so both onResume and
        // surfaceCreated attach the preview display.
        holder.addCallback(this);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Opening and starting the preview happen on every resume, because onPause releases
            // the camera; a camera held elsewhere fails with a RuntimeException, which is caught
            // below.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, R.string.capture_camera_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before stopping and releasing so no frame arrives for a
            // released camera, and the field is set to null so surfaceCreated skips it.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame size comes from the camera parameters and fixes how many bytes of data are
        // read as luminance.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // 预览帧是NV21格式, 前 width*height 个字节就是灰度
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            // A frame without a readable code throws here, which skips the rest of the try.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            // Clearing the callback first stops later frames from producing a second result while
            // the activity finishes.
            camera.setPreviewCallback(null);
            Intent intent = new Intent();
            intent.putExtra("code", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException | IllegalArgumentException e) {
            // 这一帧没有二维码, 等下一帧
        } finally {
            // The reader is reset after every frame, found or not, so no state carries over to the
            // next frame.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If the camera is already open, the new surface is attached to it; an IOException is only
        // printed.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
