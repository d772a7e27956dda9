/*
 * Splash screen that waits 2 s, then opens DashboardActivity if the purchased flag is set and
 * PaymentActivity otherwise, and then closes itself. Alongside, it starts or restarts a Branch
 * session with the launching intent's data and saves a non-empty ~channel value from it to the
 * default shared preferences.
 */
package obvilix.scancode.com;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import app.ads.PrefsHelper;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    public PrefsHelper preferences;
    /**
     * Created on the main thread, so the delayed routing runs there; onDestroy removes it so it
     * cannot start an activity after this one is gone.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        preferences = new PrefsHelper(this);
        setContentView(R.layout.activity_main);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                // Set to true by DashboardActivity after a successful purchase.
                if (preferences.getBoolean("purchased")) {
                    intent = new Intent(MainActivity.this, DashboardActivity.class);
                } else {
                    intent = new Intent(MainActivity.this, PaymentActivity.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("FROM", "SPLASH");
                startActivity(intent);
                // Finishing removes the splash from the back stack.
                finish();
            }
        }, 2000);
    }

    public Branch.BranchReferralInitListener channelListener = new Branch.BranchReferralInitListener() {
        @Override
        public void onInitFinished(JSONObject object, BranchError error) {
            if (error == null) {
                // A missing key gives the empty default, and an empty channel is not written, so
                // an earlier saved value is kept.
                String channel = object.optString("~channel", "");
                if (!TextUtils.isEmpty(channel)) {
                    try {
                        // commit writes synchronously; any failure is ignored.
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getApplicationContext())
                                .edit().putString("adChannel", channel).commit();
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one before the session
        // reinitialises.
        setIntent(intent);
        Branch.InitSessionBuilder session = Branch.sessionBuilder(this);
        session.withCallback(channelListener);
        session.reInit();
    }

    @Override
    public void onStart() {
        super.onStart();
        Branch.InitSessionBuilder session = Branch.sessionBuilder(this);
        session.withCallback(channelListener);
        // Passes the intent's data URI, or null when there is no intent.
        session.withData(getIntent() != null ? getIntent().getData() : null);
        session.init();
    }
}
