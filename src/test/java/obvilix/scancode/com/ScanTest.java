/*
 * Drives the scan page end to end. Before each test it registers a back camera, opens the
 * dashboard and waits for the ScanFragment's scanner. Frames are built by hand in the camera's
 * byte layout and fed to the scanner, gallery picks go through the activity-result path, and
 * results are read back from "result_list". Gallery decoding is checked both before and after a
 * purchase.
 */
package obvilix.scancode.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.main.prefs.PreferenceStore;
import app.scan.ui.ScanFragment;
import app.scanner.BarcodeScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanTest extends AppTestBase {

    private DashboardActivity dashboard;
    private ScanFragment scan;

    @Before
    public void openScanPage() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registered as camera 0 and turned 90 degrees, which frame() mirrors when it places the
        // code.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        grantAll();
        dashboard = start(DashboardActivity.class, null);
        idle();
        for (Fragment page : dashboard.getSupportFragmentManager().getFragments()) {
            if (page instanceof ScanFragment) scan = (ScanFragment) page;
        }
        // The camera opens on the scanner's own thread, then the preview is laid out.
        for (int i = 0; i < 250 && scan.scannerView.getChildCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }

    private static List<String> results() {
        // A fresh store on each call, reading what the scan page stored.
        return PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).getStringList("result_list");
    }

    private static BitMatrix qr(String text, int size) throws Exception {
        // Encodes the text as a QR matrix of the requested square size.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    /** A portrait camera frame (NV21, turned as the back camera sends it) with the code in the scanner's frame. */
    private byte[] frame(String text) throws Exception {
        Camera camera = Camera.open(0);
        Camera.Size size = camera.getParameters().getPreviewSize();
        camera.release();
        // NV21 needs width × height luma bytes plus half that again for chroma, so a 640 × 480
        // preview gives 460800 bytes. Filling with 255 makes the picture white.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(data, (byte) 255);
        if (text == null) return data;
        // Width and height are swapped because the framing rect is asked for in the portrait view
        // of the landscape buffer.
        Rect target = scan.scannerView.getFramingRectInPreview(size.height, size.width);
        int side = Math.min(target.width(), target.height());
        BitMatrix code = qr(text, side);
        for (int row = 0; row < side; row++) {
            for (int col = 0; col < side; col++) {
                int x = target.left + col, y = target.top + row;
                // A portrait point (x, y) sits in the landscape buffer at column y and row
                // size.height - 1 - x. For a 640 × 480 preview, the point (0, 0) lands at index
                // 479 × 640 = 306560. Only luma bytes are written, and dark modules become 0.
                data[y + (size.height - 1 - x) * size.width] = (byte) (code.get(col, row) ? 0 : 255);
            }
        }
        return data;
    }

    private void feed(byte[] frame) {
        BarcodeScanner scanner = scan.scannerView;
        Camera camera = Camera.open(0);
        // The scanner receives the frame as if from the preview callback, and idling then runs the
        // main-thread work that follows.
        scanner.onPreviewFrame(frame, camera);
        camera.release();
        idle();
    }

    @Test
    public void cameraFrameWithCodeIsStoredAndOpensResult() throws Exception {
        feed(frame(null));
        // A blank frame stores nothing and opens nothing.
        assertTrue(results().isEmpty());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        feed(frame("https://example.org/menu"));
        // The decoded text is the only stored result, and the result screen opens.
        assertEquals(Collections.singletonList("https://example.org/menu"), results());
        startedFrom(dashboard, ScanActivity.class);
    }

    @Test
    public void torchButtonSwitchesIconPreferenceAndScannerFlash() {
        scan.flashButton.performClick();
        // Each click flips the icon, the "flash" preference and the scanner's flash together.
        assertEquals(R.drawable.ic_torch_on, shadowOf(scan.flashButton.getDrawable()).getCreatedFromResId());
        assertTrue(PreferenceStore.getInstance(dashboard).getBoolean("flash", false));
        assertTrue(scan.scannerView.getFlash());

        scan.flashButton.performClick();
        assertEquals(R.drawable.ic_torch_off, shadowOf(scan.flashButton.getDrawable()).getCreatedFromResId());
        assertFalse(PreferenceStore.getInstance(dashboard).getBoolean("flash", true));
        assertFalse(scan.scannerView.getFlash());
    }

    private void pickImage(File image) {
        scan.galleryButton.performClick();
        Intent pick = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        // Answers the gallery pick with RESULT_OK and a file Uri of the image.
        shadowOf(dashboard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
    }

    @Test
    public void galleryImageIsDecodedOnlyForPaidUsers() throws Exception {
        knowProduct();
        BitMatrix code = qr("WIFI:S:home;;", 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        File image = new File(dashboard.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        pickImage(image);
        // The user is unpaid here, so picking shows a dialog and stores nothing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(results().isEmpty());

        // Lets the next purchase succeed, so the dialog's trial button subscribes.
        BillingClient.letNextPurchaseThrough();
        ShadowDialog.getLatestDialog().findViewById(R.id.ic_free_trial).performClick();
        idle();
        assertTrue(prefs().getBoolean("purchased", false));
        assertEquals(1, BillingClient.acknowledgedTokens().size());

        pickImage(image);
        // Once paid, the same image is decoded and stored.
        assertEquals(Collections.singletonList("WIFI:S:home;;"), results());
        startedFrom(dashboard, ScanActivity.class);

        pickImage(new File(dashboard.getCacheDir(), "missing.png"));
        // An unreadable image shows a toast and leaves the earlier results untouched.
        assertEquals("No code found in this image", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("WIFI:S:home;;"), results());
    }

    @Test
    public void resultScreenShowsTheLatestResult() {
        PreferenceStore.getInstance(dashboard).putStringList("result_list", Arrays.asList("first", "second"));
        ScanActivity result = start(ScanActivity.class, null);
        // The last-stored entry is the one shown.
        assertEquals("second", result.resultText.getText().toString());
        result.backButton.performClick();
        assertTrue(result.isFinishing());
    }
}
