/*
 * Feeds made-up camera frames to the capture screen through the shadow camera's preview callback.
 * It checks where the decoded phone number goes for each "style" extra. The camera is read from
 * the activity's private field by reflection. A blank frame must keep the screen open, and a frame
 * holding a QR code of the number must finish it.
 */
package com.zalveno.sdfyy.section.eye;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalveno.sdfyy.section.eye.activity.CaptureActivity;
import com.zalveno.sdfyy.section.eye.activity.CaptureResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 任务 4：扫患者二维码。 */
public class ScanTest extends AppTestBase {

    private static final String PHONE = "13800000003";

    @Test
    public void scannedPhoneGoesWhereTheStyleSays() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        CaptureActivity dept = scan("dept");
        Intent result = shadowOf(dept).getNextStartedActivity();
        assertEquals(CaptureResult.class.getName(), result.getComponent().getClassName());
        assertEquals(PHONE, result.getStringExtra("result"));

        CaptureActivity addclass = scan("addclass");
        // With "addclass" the number goes back to the caller with result code 2 instead of opening
        // a new screen. "appointmentLook" does the same with result code 3.
        assertEquals(2, shadowOf(addclass).getResultCode());
        assertEquals(PHONE, shadowOf(addclass).getResultIntent().getStringExtra("result"));

        CaptureActivity look = scan("appointmentLook");
        assertEquals(3, shadowOf(look).getResultCode());
        assertEquals(PHONE, shadowOf(look).getResultIntent().getStringExtra("result"));
    }

    /** 打开扫一扫，先给一帧空白画面（继续扫描），再给一帧患者电话的二维码。 */
    private static CaptureActivity scan(String style) throws Exception {
        CaptureActivity capture = start(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("style", style));
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is sized as YUV 4:2:0: width*height luma bytes plus half as many again for
        // chroma. For a 640x480 preview that is 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 0xff makes the luma plane white, so the first frame has nothing to decode.
        Arrays.fill(frame, (byte) 0xff);
        // A clone is passed so the callback cannot change the array that is reused for the QR
        // frame.
        shadowOf(camera).invokePreviewCallback(frame.clone());
        assertFalse(capture.isFinishing());

        // The code is drawn as a square that fits the shorter side, placed in the top-left corner.
        int side = Math.min(size.width, size.height);
        BitMatrix qr = new QRCodeWriter().encode(PHONE, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Only the luma plane is written, with a row stride of size.width. Dark modules
                // become 0 and light ones 0xff.
                frame[y * size.width + x] = qr.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(capture.isFinishing());
        return capture;
    }
}
