/*
 * Hosts a live barcode scanner and a gallery-image decoder, appending every decoded text to a
 * stored result list and then showing an interstitial before opening ScanActivity. onCreate loads
 * camera and torch preferences and builds the scanner, onCreateView binds views and wires
 * listeners, and onResume and onPause start and stop the camera, so the preview only runs while
 * the fragment is resumed. Decoding a picked image requires a stored purchased flag; without it a
 * full-screen trial dialog offers a subscription, and the billing callback sets that flag on
 * success. Both decode paths share one ad chain: the primary interstitial, then unityManager, with
 * every outcome ending in the same navigation.
 */
package app.scan.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import app.ads.InterstitialAds;
import app.ads.InterstitialCallback;
import app.ads.PrefsHelper;
import app.ads.UnityManager;
import app.generate.BitmapUtils;
import app.generate.RandomCounterTask;
import app.analytics.AppInitializer;
import app.billing.Analytics;
import app.billing.BillingManager;
import app.main.prefs.PreferenceStore;
import app.scanner.BarcodeScanner;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import obvilix.scancode.com.R;
import obvilix.scancode.com.ScanActivity;

/**
 * The fragment passes itself to BillingManager as the purchase listener, so purchase flows
 * launched from the trial dialog report back through onPurchasesUpdated below.
 */
public class ScanFragment extends Fragment implements PurchasesUpdatedListener {
    /**
     * Set in loadPreferences from getActivity(), so it is null until onCreate runs; the scanner,
     * the permission checks and the toasts all use it.
     */
    public Activity hostActivity;
    public BarcodeScanner scannerView;
    public Context appContext;
    public ViewGroup contentFrame;
    public ImageView scannerLine, flashButton, galleryButton;
    public RelativeLayout parentLayout;
    /**
     * Indices into BarcodeScanner.SUPPORTED_FORMATS; nothing here fills it, so applyBarcodeFormats
     * replaces a null or empty list with every index.
     */
    public ArrayList<Integer> selectedFormats;
    public boolean flashOn, autoFocusOn;
    /**
     * cameraId is the camera opened on resume; backCameraId is the last back-facing index found by
     * saveBackCameraId, or 0 when none is found.
     */
    public int cameraId, backCameraId;
    public InterstitialAds adManager;
    public UnityManager unityManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adManager = new InterstitialAds(getActivity());
        unityManager = new UnityManager(getActivity());
        // loadPreferences must run before the scanner is built because it assigns hostActivity,
        // which the BarcodeScanner constructor receives; formats are applied last, once
        // scannerView exists.
        loadPreferences();
        scannerView = new BarcodeScanner(hostActivity);
        purchaseStore = new PrefsHelper(getActivity());
        billingManager = new BillingManager(getActivity(), this);
        applyBarcodeFormats();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_qr, container, false);
        // Views are bound before listeners are set, since setupListeners dereferences flashButton
        // and galleryButton.
        bindViews(view);
        setupListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is restarted on every resume and stopped in onPause, so returning from the
        // picker or ScanActivity reopens it with the current torch and focus settings.
        applyScannerSettings();
    }

    public final void applyScannerSettings() {
        if (scannerView == null) return;
        // A View can have only one parent, so the scanner is detached from any earlier container,
        // such as the frame of a previous onCreateView, before addView, which would otherwise
        // throw.
        if (scannerView.getParent() != null) {
            ((ViewGroup) scannerView.getParent()).removeView(scannerView);
        }
        contentFrame.addView(scannerView);
        // Stopping first when the view is activated avoids opening a camera that is already held.
        if (scannerView.isActivated()) {
            scannerView.stopCamera();
        }
        scannerView.startCamera(cameraId);
        scannerView.setFlash(flashOn);
        scannerView.setAutoFocus(autoFocusOn);
    }

    /**
     * Bind all UI views.
     */
    public final void bindViews(View view) {
        contentFrame = view.findViewById(R.id.content_frame);
        scannerLine = view.findViewById(R.id.scanner_line);
        // The scan-line animation is loaded with hostActivity, so loadPreferences must already
        // have run.
        scannerLine.setAnimation(AnimationUtils.loadAnimation(hostActivity, R.anim.scanner));
        flashButton = view.findViewById(R.id.flash);
        parentLayout = view.findViewById(R.id.parent_layout);
        galleryButton = view.findViewById(R.id.gallery);
        // The icon reflects the torch state restored from preferences, which is why preferences
        // load in onCreate, before views are bound.
        updateFlashIcon();
    }

    /**
     * Load saved preferences.
     */
    public final void loadPreferences() {
        hostActivity = getActivity();
        appContext = hostActivity.getApplicationContext();
        PreferenceStore prefStore = PreferenceStore.getInstance(appContext);
        flashOn = prefStore.getBoolean("flash", false);
        autoFocusOn = prefStore.getBoolean("focus", true);
        // The stored id is read before saveBackCameraId overwrites "cam_id"; swapping these two
        // calls would always yield the back camera.
        cameraId = prefStore.getInt("cam_id");
        saveBackCameraId(); // Make sure backCameraId is set
        // -1 is treated as no stored choice and falls back to the back camera.
        if (cameraId == -1) {
            cameraId = backCameraId;
        }
    }

    /**
     * Find back camera ID and save in preferences.
     */
    public final void saveBackCameraId() {
        // Every camera is checked and each back-facing one overwrites the field, so with back
        // cameras at 0 and 2 the result is 2; with none the field keeps its previous value, 0 on
        // the first call.
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    backCameraId = i;
                }
            }
        }
        // Always writes the back camera id under "cam_id", replacing whatever choice was stored.
        PreferenceStore.getInstance(appContext).putInt("cam_id", backCameraId);
    }

    public void applyBarcodeFormats() {
        // Determine formats to scan based on selected indices
        ArrayList formatsToScan = new ArrayList<>();
        // Example: with three supported formats the list becomes [0, 1, 2], so every format is
        // scanned.
        if (selectedFormats == null || selectedFormats.isEmpty()) {
            selectedFormats = new ArrayList<>();
            for (int i = 0; i < BarcodeScanner.SUPPORTED_FORMATS.size(); i++) {
                selectedFormats.add(i);
            }
        }
        for (int selectedIndex : selectedFormats) {
            // Each index must lie within SUPPORTED_FORMATS, or get throws
            // IndexOutOfBoundsException.
            formatsToScan.add(BarcodeScanner.SUPPORTED_FORMATS.get(selectedIndex));
        }

        // The null check lets this run before the scanner exists.
        if (scannerView != null) {
            scannerView.setFormats(formatsToScan);
        }
    }

    public final void setupListeners() {
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTorch();
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both read and write storage permissions must be granted; otherwise the request
                // goes out with code 2731 and onRequestPermissionsResult opens the gallery once
                // both are granted.
                if (!hasStoragePermission()) {
                    requestStoragePermission(2731);
                } else {
                    openGallery();
                }
            }
        });

        scannerView.setResultHandler(new BarcodeScanner.ResultHandler() {
            @Override
            public void handleResult(Result result) {
                String res = result.getText();
                // The whole stored "result_list" is read, extended by the new text and written
                // back.
                ArrayList<String> previousRes = PreferenceStore.getInstance(appContext).getStringList("result_list");
                previousRes.add(res);
                PreferenceStore.getInstance(appContext).putStringList("result_list", previousRes);
                // Scanning resumes with this same handler so the preview keeps decoding after a
                // result.
                scannerView.startScanning(this);
                // Navigation to ScanActivity happens on every ad outcome: after the interstitial
                // is dismissed or, if it fails, after the unityManager interstitial finishes or
                // errors. CLEAR_TOP removes activities above an existing ScanActivity in the task.
                adManager.show(new InterstitialCallback() {
                    @Override
                    public void onAdDismissed() {

                        Intent intent = new Intent(getActivity(), ScanActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void onAdFailed() {

                        unityManager.showInterstitial(new UnityManager.AdResultCallback() {
                            @Override
                            public void onFinished() {
                                Intent intent = new Intent(getActivity(), ScanActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                            @Override
                            public void onError(String message) {
                                Intent intent = new Intent(getActivity(), ScanActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                    }
                });

            }

        });

    }

    @SuppressLint("ObsoleteSdkInt")
    public void openGallery() {
        // Before KitKat a chooser over ACTION_GET_CONTENT is used; later releases prefer
        // ACTION_PICK on external images and fall back to the same chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), IMAGE_CODE);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            // resolveActivity returns null when no installed app handles the pick intent, and
            // startActivityForResult would then throw ActivityNotFoundException.
            if (intent.resolveActivity(hostActivity.getPackageManager()) != null) {
                startActivityForResult(intent, IMAGE_CODE);

            } else {
                Intent photoPickerIntent = new Intent();
                photoPickerIntent.setType("image/*");
                photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), IMAGE_CODE);
            }
        }

    }

    /**
     * Toggle flash.
     */
    public final void toggleTorch() {
        // Flips the torch, swaps the icon to match, stores the state under "flash" for
        // loadPreferences and applies it to the live scanner.
        if (flashOn) {
            flashOn = false;
            flashButton.setImageResource(R.drawable.ic_torch_off);
        } else {
            flashOn = true;
            flashButton.setImageResource(R.drawable.ic_torch_on);
        }
        PreferenceStore.getInstance(appContext).putBoolean("flash", flashOn);
        scannerView.setFlash(flashOn);
    }

    /**
     * The code passed in comes back as requestCode in onRequestPermissionsResult.
     */
    public final void requestStoragePermission(int code) {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        ActivityCompat.requestPermissions(hostActivity, permissions, code);
    }

    public final boolean hasStoragePermission() {
        int read = ContextCompat.checkSelfPermission(hostActivity, "android.permission.READ_EXTERNAL_STORAGE");
        int write = ContextCompat.checkSelfPermission(hostActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
        return read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code that onActivityResult matches to recognise results from openGallery.
     */
    private static final int IMAGE_CODE = 3127;

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // When hidden the torch is switched off without changing flashOn, so becoming visible
        // again restores the chosen setting.
        if (scannerView != null) {
            if (menuVisible)
                scannerView.setFlash(flashOn);
            else
                scannerView.setFlash(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Results for other request codes and cancelled picks are ignored.
        if (requestCode != IMAGE_CODE) return;
        if (resultCode != Activity.RESULT_OK) return;
        if (imageReturnedIntent == null) {
            Toast.makeText(hostActivity, "Image is corrupted", Toast.LENGTH_SHORT).show();
        } else {
            // Decoding only happens when the stored "purchased" flag is true; otherwise the trial
            // dialog is shown and the picked image is not used.
            if (purchaseStore.getBoolean("purchased")) {

                // The content URI is resolved to a file path, loaded and decoded; a null from
                // either loading or decoding ends in the "No code found" toast.
                String imageFilePath = BitmapUtils.getPathFromUri(hostActivity, imageReturnedIntent.getData());
                String resFromImg = decodeQrBitmap(loadBitmap(imageFilePath));
                if (resFromImg == null) {
                    Toast.makeText(hostActivity, "No code found in this image", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<String> previousRes = PreferenceStore.getInstance(appContext).getStringList("result_list");
                previousRes.add(resFromImg);
                PreferenceStore.getInstance(appContext).putStringList("result_list", previousRes);
                adManager.show(new InterstitialCallback() {
                    @Override
                    public void onAdDismissed() {
                        Intent intent = new Intent(getActivity(), ScanActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Only this path replaces adManager after dismissal, so the next gallery
                        // result gets a fresh InterstitialAds.
                        adManager = new InterstitialAds(getActivity());
                    }

                    @Override
                    public void onAdFailed() {
                        unityManager.showInterstitial(new UnityManager.AdResultCallback() {
                            @Override
                            public void onFinished() {
                                Intent intent = new Intent(getActivity(), ScanActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                            @Override
                            public void onError(String message) {
                                Intent intent = new Intent(getActivity(), ScanActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                    }
                });
            } else {
                // Both listener callbacks are empty, so closing the dialog or starting the trial
                // leaves this screen as it is.
                showFreeTrialDialog(new TrialDialogListener() {
                    @Override
                    public void onTrial() {

                    }

                    @Override
                    public void onClose() {

                    }
                });
            }
        }
    }


    public static String decodeQrBitmap(Bitmap bMap) {
        String contents = null;
        if (bMap == null) {
            return null;
        }

        // One ARGB int per pixel, so a 640 by 480 image needs 307,200 ints.
        int[] intArray = new int[bMap.getWidth() * bMap.getHeight()];
        bMap.getPixels(intArray, 0, bMap.getWidth(), 0, 0, bMap.getWidth(), bMap.getHeight());

        RGBLuminanceSource source = new RGBLuminanceSource(bMap.getWidth(),
                bMap.getHeight(), intArray);

        // HybridBinarizer thresholds luminance locally into black and white, and MultiFormatReader
        // tries every format it supports, not only QR.
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

        Reader reader = new MultiFormatReader();

        try {
            // decode throws when no code is found or it cannot be read; every exception is
            // swallowed, leaving contents null.
            Result result = reader.decode(bitmap);
            contents = result.getText();
        } catch (Exception e) {
        }
        return contents;
    }

    public Bitmap loadBitmap(String url) {
        Bitmap bm = null;
        try {
            File imagefile = new File(url);
            FileInputStream fis = new FileInputStream(imagefile);
            bm = BitmapFactory.decodeStream(fis, null, new BitmapFactory.Options() {{
                inPreferredConfig = Bitmap.Config.ARGB_8888;
            }});
            fis.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return bm;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the fragment pauses, pairing with applyScannerSettings in
        // onResume.
        if (scannerView != null) {
            scannerView.stopCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the gallery button's storage request is handled; the gallery opens when both
        // results are granted, read first and write second as requestStoragePermission orders
        // them.
        if (requestCode == 2731 && grantResults.length > 0) {
            boolean readPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean writePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (readPermission && writePermission) {
                openGallery();
            } 
        }
    }

    /**
     * Called from bindViews so the icon matches the flash preference loaded in onCreate.
     */
    public final void updateFlashIcon() {
        if (flashOn) {
            flashButton.setImageResource(R.drawable.ic_torch_on);
        } else {
            flashButton.setImageResource(R.drawable.ic_torch_off);
        }
    }

    /**
     * purchaseStore holds the "purchased" flag checked before gallery decoding and set by
     * onPurchasesUpdated.
     */
    public PrefsHelper purchaseStore;
    public TextView text_1, text_2, text_3;
    public FrameLayout ic_free_trial;
    public BillingManager billingManager;

    public void showFreeTrialDialog(final TrialDialogListener listener) {
        final Dialog dialog = new Dialog(getActivity(), R.style.FullScreenDialogStyleDark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // FLAG_NOT_FOCUSABLE is set here and cleared right after show, so the window is
        // unfocusable only while it is being shown.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Display cutout mode exists from Android P; short-edges lets the full-screen dialog draw
        // into the cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Not cancelable, so back presses and outside touches do nothing; only the close or trial
        // button dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_free_);

        Analytics.logEvent(getActivity(), "Page View", "redeem_page_view");
        text_1 = dialog.findViewById(R.id.text_1);
        text_2 = dialog.findViewById(R.id.text_2);
        text_3 = dialog.findViewById(R.id.text_3);

        final Timer timer = new Timer();
        // RandomCounterTask runs every 2000 ms after a first 2000 ms delay on the Timer thread;
        // the dismiss listener cancels the timer so updates stop with the dialog.
        timer.schedule(new RandomCounterTask(text_1, text_2, text_3), 2000, 2000);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                timer.cancel();
            }
        });

        TextView txtPrice = dialog.findViewById(R.id.txtPrice);
        TextView textView = dialog.findViewById(R.id.txtPrivacy);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());

        ic_free_trial = dialog.findViewById(R.id.ic_free_trial);

        final ImageView img_close = dialog.findViewById(R.id.close_button);
        // The close button stays hidden for the first 3000 ms, leaving only the trial button
        // usable until then.
        img_close.setVisibility(View.GONE);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                img_close.setVisibility(View.VISIBLE);
            }
        }, 3000);


        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
                dialog.dismiss();
            }
        });
        ic_free_trial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(ScanFragment.this.getActivity(), "Click", "redeem_click_trial");

                // Starts the purchase flow for the trial product; its outcome arrives later in
                // onPurchasesUpdated, while the dialog is dismissed at once.
                billingManager.launchPurchaseFlow("qr.monthly.3days");
                if (listener != null) {
                    listener.onTrial();
                }
                dialog.dismiss();
            }
        });

        // BillingManager fills the price for the same product id the trial button buys.
        billingManager.setPriceText("qr.monthly.3days", txtPrice);

        // A dialog cannot attach to a finishing activity's window, so showing is skipped then.
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only response code 0 counts as success; it sets the "purchased" flag that unlocks
        // gallery decoding, acknowledges the purchases and logs the trial start.
        if (billingResult.getResponseCode() == 0) {
            purchaseStore.putBoolean("purchased", true);

            Analytics.logEvent(getActivity(), "Paid Success", "redeem_start_trial");

            billingManager.acknowledgePurchase(billingResult, purchases);
            Toast.makeText(getActivity(), "You are successfully Subscribed", Toast.LENGTH_SHORT).show();
            // Uses only the first purchase, looking up its SKU in the SKU details map cached in
            // billingManager.skuDetailsLiveData.
            AppInitializer.logTrialStart(purchases.get(0), billingManager.skuDetailsLiveData.getValue().get(purchases.get(0).getSku()));
        }

    }

    /**
     * Callbacks from showFreeTrialDialog: onClose after the close button, onTrial after the
     * purchase flow launches, each before the dialog is dismissed.
     */
    public interface TrialDialogListener {
        void onClose();

        void onTrial();
    }

}
