/*
 * Shows the newest stored scan result and closes on its back button.
 */
package obvilix.scancode.com;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.main.prefs.PreferenceStore;

import java.util.List;

/**
 * Shows the latest scan result.
 */
public class ScanActivity extends AppCompatActivity {

    public TextView resultText;
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        resultText = findViewById(R.id.result_text);
        backButton = findViewById(R.id.back_button);

        // Reads "result_list", the key the scan page stores results under, through a fresh
        // PreferenceStore. The last item counts as the newest, so ["first","second"] shows
        // "second".
        List<String> results = PreferenceStore.getInstance(this).getStringList("result_list");
        // With no results the text keeps its layout value, and get(size - 1) never sees an empty
        // list.
        if (!results.isEmpty()) {
            resultText.setText(results.get(results.size() - 1));
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default back handling finishes the activity, as the result-screen scan test
                // checks.
                onBackPressed();
            }
        });
    }
}
