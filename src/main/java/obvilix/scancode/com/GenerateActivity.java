/*
 * Shows the text passed in the text extra, together with a generated QR code or barcode for it, a
 * banner ad and a button that opens PaymentActivity. The static mode decides the code type before
 * the bitmap task runs off the main thread.
 */
package obvilix.scancode.com;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.BannerLauncher;
import app.generate.BarcodeBitmapTask;

public class GenerateActivity extends AppCompatActivity {

    /**
     * Shared by all instances; BarcodeBitmapTask.BARCODE_MODE selects a barcode, and any other
     * value a QR code.
     */
    public static int mode = 0;

    public FrameLayout toolbar;
    public RelativeLayout adContainer;
    public ImageView backButton;
    public ImageView premiumButton;
    public ImageView outputImage;
    public TextView linkText;
    public Bitmap bitmap;
    public String inputText;
    public String currentText;

    public final void generateBarcode(final String text) {
        BarcodeBitmapTask task = new BarcodeBitmapTask();
        if (mode == BarcodeBitmapTask.BARCODE_MODE) {
            task.setBarcodeContent(text);
        } else {
            task.setQrContent(text);
        }
        task.setCallback(new BarcodeBitmapTask.Callback() {
            @Override
            public void onBitmapCreated(Bitmap bitmap) {
                // Runs on the main thread after encoding; the bitmap is null when encoding failed,
                // which clears the image view.
                GenerateActivity.this.bitmap = bitmap;
                // currentText changes only when a result arrives, so it names the text behind the
                // bitmap held in the field.
                GenerateActivity.this.currentText = text;
                outputImage.setImageBitmap(bitmap);
            }
        });
        task.execute();
    }

    public final void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        backButton = findViewById(R.id.back_button);
        premiumButton = findViewById(R.id.premium);
        outputImage = findViewById(R.id.outputBitmap);
        linkText = findViewById(R.id.text_link);
        adContainer = findViewById(R.id.ad_container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputText = getIntent().getStringExtra("text");
        setContentView(R.layout.activity_generate_result);
        initViews();
        linkText.setText(inputText + "");
        // Views must be bound by initViews first, because the callback writes into outputImage.
        generateBarcode(inputText);
        setupBackButton();
        BannerLauncher.show(this, adContainer, true);
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GenerateActivity.this, PaymentActivity.class);
                // CLEAR_TOP removes activities above an existing PaymentActivity in the task
                // instead of stacking another one; FROM is set to CROWN here and to SPLASH in
                // MainActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("FROM", "CROWN");
                startActivity(intent);
            }
        });
    }
}
