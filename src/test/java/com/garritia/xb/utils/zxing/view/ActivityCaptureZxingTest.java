/*
 * Starts ActivityCaptureZxing, reads its private camera field by reflection and sets the preview
 * to 200x200. It then pushes frames through Robolectric's ShadowCamera preview callback. An
 * all-white frame must leave the screen open. A frame drawn from a zxing QR matrix of a link must
 * finish it with RESULT_OK and the link in the code extra.
 */
package com.garritia.xb.utils.zxing.view;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan screen decodes the camera's frames with zxing: a frame without a code is skipped, a
 * frame holding a QR code ends the screen with the code's text.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCaptureZxingTest {

    /**
     * This is both the preview size and the QR matrix size, so each matrix cell maps to exactly
     * one pixel.
     */
    private static final int SIZE = 200;

    /** The frame as the camera hands it over (NV21: the grey plane first), from black and white pixels. */
    private static byte[] frame(BitMatrix matrix) {
        // NV21 holds width*height grey bytes followed by half as many colour bytes: 200*200*3/2 =
        // 60000. Only the first 40000 are written, so the colour bytes stay 0.
        byte[] data = new byte[SIZE * SIZE * 3 / 2];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // A set matrix cell is a dark module, written as 0. Every other pixel, and every
                // pixel when matrix is null, is 255.
                data[y * SIZE + x] = (byte) (matrix != null && matrix.get(x, y) ? 0 : 255);
            }
        }
        return data;
    }

    @Test
    public void scannedCodeIsReturned() throws Exception {
        ActivityController<ActivityCaptureZxing> controller = Robolectric.buildActivity(ActivityCaptureZxing.class).setup();
        Activity activity = controller.get();
        Camera camera = findCamera(activity);
        Camera.Parameters parameters = camera.getParameters();
        // Set before any frame is sent, so the 200x200 frames match the preview size the camera
        // reports.
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        ShadowCamera shadowCamera = shadowOf(camera);

        shadowCamera.invokePreviewCallback(frame(null));
        assertFalse(activity.isFinishing());

        String link = "http://example.org/app/h5/#/proxy?code=123456";
        shadowCamera.invokePreviewCallback(frame(new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, SIZE, SIZE)));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(link, shadowOf(activity).getResultIntent().getStringExtra("code"));
    }

    private static Camera findCamera(Activity activity) throws Exception {
        // getDeclaredField only sees fields declared on ActivityCaptureZxing itself. If the field
        // is renamed, the test fails with NoSuchFieldException.
        java.lang.reflect.Field field = ActivityCaptureZxing.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(activity);
    }
}
