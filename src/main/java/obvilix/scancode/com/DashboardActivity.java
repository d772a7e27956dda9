/*
 * Hosts the two main pages, scan and create, in a ViewPager that is kept in step with a bottom
 * navigation bar, and owns the billing connection for the subscription. onCreate builds the views
 * and sets up the pager only once storage and camera permissions are all granted; otherwise it
 * asks for them and finishes on denial. Pressing back never leaves directly: it opens a
 * full-screen subscription offer whose close button appears after a delay. A completed purchase
 * stores a flag that MainActivity reads on the next start.
 */
package obvilix.scancode.com;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.ads.PrefsHelper;
import app.billing.Analytics;
import app.billing.BillingManager;
import app.analytics.AppInitializer;
import app.pager.TabPagerAdapter;
import app.generate.RandomCounterTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class DashboardActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public RelativeLayout parentLayout;
    public List<String> menuTitles;
    public BottomNavigationView navigationView;
    public BillingManager billingManager;
    /**
     * Holds the purchased flag written in onPurchasesUpdated.
     */
    public PrefsHelper preferences;

    public final boolean hasPermissions() {
        int rs = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int ws = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cs = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // All three must be granted; the pager is never built with only some of them.
        return rs == PackageManager.PERMISSION_GRANTED && ws == PackageManager.PERMISSION_GRANTED && cs == PackageManager.PERMISSION_GRANTED;
    }

    public int getNavigationBarHeight() {
        Resources resources = getResources();
        // Looks up the platform's navigation bar height resource by name; a missing resource gives
        // id 0 and so a height of 0.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    public final void initViews() {
        parentLayout = findViewById(R.id.parent_layout);
        // With FLAG_LAYOUT_NO_LIMITS set in onCreate the layout can extend under the navigation
        // bar, so bottom padding of that height keeps content above it.
        parentLayout.setPadding(0, 0, 0, getNavigationBarHeight());
        viewPager = findViewById(R.id.viewpager);
        navigationView = findViewById(R.id.navigation);
        // A null tint list shows the menu icons in their own colors.
        navigationView.setItemIconTintList(null);
        navigationView.setBackground(new ColorDrawable(Color.parseColor("#00000000")));
        navigationView.setItemBackgroundResource(R.drawable.transparent);
    }

    public final void requestStoragePermissions() {
        // The request code must match the check in onRequestPermissionsResult, which reads the
        // results by index in this order: read, write, camera.
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                }, 2731
        );
    }

    public final void setupPager() {
        // Titles are added in page order, 0 scan and 1 create, matching the indexes the navigation
        // listeners use; menuTitles must already exist, which onCreate ensures before calling
        // this.
        menuTitles.add(getString(R.string.menu_scan));
        menuTitles.add(getString(R.string.menu_create));
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), menuTitles);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
        // 0 is the billing library's OK response code; other results, such as a cancelled
        // purchase, are ignored.
        if (billingResult.getResponseCode() == 0) {
            // MainActivity reads this flag to send later launches straight here instead of to
            // PaymentActivity.
            preferences.putBoolean("purchased", true);
            billingManager.acknowledgePurchase(billingResult, purchases);
            Analytics.logEvent(this, "Paid Sucess", "exit_start_trial");
            Toast.makeText(this, "You are successfully Subscribed", Toast.LENGTH_SHORT).show();
            // Uses the first purchase and looks up its product details in the billing manager's
            // cached map by its SKU.
            AppInitializer.logTrialStart(purchases.get(0), billingManager.skuDetailsLiveData.getValue().get(purchases.get(0).getSku()));

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to all attached fragments, so each fragment must check the request
        // code itself.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does not call super, so back never closes the activity; it only opens the offer dialog
     * below.
     */
    @Override
    public void onBackPressed() {

        // Full-screen exit offer; the close button only shows up after a delay
        final Dialog dialog = new Dialog(this, R.style.FullScreenDialogStyleDark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The window stays unfocusable while it is being shown so the immersive flags take effect;
        // the flag is cleared right after show at the end of this method.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Lets the dialog draw into the display cutout area on devices that have one.
            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode
                    = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Back presses and outside taps cannot dismiss it; only the close button or the trial
        // button does.
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.dialog_free_);
        Analytics.logEvent(this, "Page View", "page_view_exit");
        TextView text_one = dialog.findViewById(R.id.text_1);
        TextView text_two = dialog.findViewById(R.id.text_2);
        TextView text_three = dialog.findViewById(R.id.text_3);

        final Timer timer = new Timer();
        RandomCounterTask counterTask = new RandomCounterTask(text_one, text_two, text_three);
        // The first tick comes after 2 s, then every 2 s; the timer thread is stopped when the
        // dialog is dismissed, whichever way that happens.
        timer.schedule(counterTask, 2000, 2000);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                timer.cancel();
            }
        });

        final TextView txtPrice = dialog.findViewById(R.id.txtPrice);
        TextView txtPrivacy = dialog.findViewById(R.id.txtPrivacy);
        txtPrivacy.setMovementMethod(ScrollingMovementMethod.getInstance());

        FrameLayout free = dialog.findViewById(R.id.ic_free_trial);
        final ImageView closebutton = dialog.findViewById(R.id.close_button);
        closebutton.setVisibility(View.GONE);
        // The close button stays hidden for the first 3 s after the dialog is built.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closebutton.setVisibility(View.VISIBLE);
            }
        }, 3000);

        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the subscription purchase; the outcome arrives later through
                // onPurchasesUpdated.
                billingManager.launchPurchaseFlow(
                        "qr.monthly.3days"
                );
                Analytics.logEvent(DashboardActivity.this, "Click", "page_view_exit");
                dialog.dismiss();
            }
        });
        // Fills the price label for the same product id that the trial button buys.
        billingManager.setPriceText("qr.monthly.3days", txtPrice);
        if (!isFinishing()) {
            dialog.show();
        }
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window extend under the system bars; initViews adds bottom padding to make up
        // for this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        preferences = new PrefsHelper(this);

        // This activity is the purchase listener passed to the billing manager, so results land in
        // onPurchasesUpdated.
        billingManager = new BillingManager(this, this);
        setContentView(R.layout.activity_dashboard);
        initViews();
        // Must exist before setupPager appends the page titles.
        menuTitles = new ArrayList<>();

        if (hasPermissions()) {
            setupPager();
        } else {
            // The pager stays empty until the permission result arrives.
            requestStoragePermissions();
        }

        navigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.nav_scan:
                                // Maps a bottom navigation item to a page index; the page listener
                                // below does the reverse, so both stay in step.
                                viewPager.setCurrentItem(0, true);
                                break;
                            case R.id.nav_generate:
                                viewPager.setCurrentItem(1, true);
                                break;
                        }
                        return true;
                    }
                });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    navigationView.setSelectedItemId(R.id.nav_scan);
                } else if (i == 1) {
                    navigationView.setSelectedItemId(R.id.nav_generate);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2731) {
            // An empty result array, as from an interrupted request, leaves the activity as it is,
            // without a pager.
            if (grantResults.length > 0) {
                boolean rs = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean ws = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean cs = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                if (rs && ws && cs) {
                    setupPager();
                } else {
                    // Any single denial closes the activity.
                    finish();
                }
            }
        }
    }
}
