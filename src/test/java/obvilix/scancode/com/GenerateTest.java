/*
 * Covers the Create page and GenerateActivity: typed text is trimmed before it is sent, the crown
 * opens the paywall, and generated QR and Code 128 images decode back to their text.
 * GenerateActivity.mode is static, so it is reset to 0 after each test.
 */
package obvilix.scancode.com;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.scan.ui.ScanFragment;
import app.scan.ui.SecondFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class GenerateTest extends AppTestBase {

    @After
    public void backToQr() {
        GenerateActivity.mode = 0;
    }

    @Test
    public void createPageSendsTrimmedTextAndCrownOpensPaywall() {
        grantAll();
        DashboardActivity dashboard = start(DashboardActivity.class, null);
        idle();
        View page = null;
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            // The Create page is found by fragment type, since the pager holds both pages.
            if (fragment instanceof SecondFragment) page = fragment.getView();
        }
        EditText input = page.findViewById(R.id.inputText);

        input.setText("  hello world \n");
        page.findViewById(R.id.generate).performClick();
        // startedFrom pops each intent, so the second check sees the start from the second click.
        assertEquals("hello world", startedFrom(dashboard, GenerateActivity.class).getStringExtra("text"));
        input.setText("\tsecond ");
        page.findViewById(R.id.generate).performClick();
        assertEquals("second", startedFrom(dashboard, GenerateActivity.class).getStringExtra("text"));

        page.findViewById(R.id.premium).performClick();
        // With "CROWN", the paywall's close button just finishes back to this screen.
        assertEquals("CROWN", startedFrom(dashboard, PaymentActivity.class).getStringExtra("FROM"));
    }

    private static Bitmap generate(int mode, String text) throws Exception {
        GenerateActivity.mode = mode;
        GenerateActivity screen = Robolectric.buildActivity(GenerateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GenerateActivity.class).putExtra("text", text)).setup().get();
        // Polls up to 500 times 20 ms, about 10 seconds, until the bitmap is set.
        for (int i = 0; i < 500 && screen.bitmap == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(screen.bitmap);
        // The label shows the same text that was encoded.
        assertEquals(text, screen.linkText.getText().toString());
        screen.backButton.performClick();
        assertTrue(screen.isFinishing());
        return screen.bitmap;
    }

    @Test
    public void generatedQrAndCode128DecodeBackToTheirTexts() throws Exception {
        Bitmap qr = generate(0, "https://example.org/a?b=1");
        assertEquals("https://example.org/a?b=1", ScanFragment.decodeQrBitmap(qr));
        // QR output is square, while mode 1 gives a barcode 640 pixels high.
        assertEquals(qr.getWidth(), qr.getHeight());

        Bitmap barcode = generate(1, "ORDER-2718");
        assertEquals("ORDER-2718", ScanFragment.decodeQrBitmap(barcode));
        assertEquals(640, barcode.getHeight());
        // Spaces and a slash survive the round trip too.
        assertEquals("A 1/2", ScanFragment.decodeQrBitmap(generate(1, "A 1/2")));
    }
}
