/*
 * Shows the text entry screen for generating a code. The layout is padded below a white status bar
 * and a banner goes into the ad container. The generate button shows an interstitial and then
 * opens GenerateActivity with the trimmed input. If that interstitial fails, adManager shows its
 * own, and both of its outcomes open the same screen. The premium icon opens PaymentActivity with
 * "FROM" set to "CROWN". Both ad helpers are created in onCreate and shared by the click handlers.
 */
package app.scan.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.ads.BannerLauncher;
import app.ads.InterstitialAds;
import app.ads.InterstitialCallback;
import app.ads.UnityManager;

import obvilix.scancode.com.GenerateActivity;
import obvilix.scancode.com.PaymentActivity;
import obvilix.scancode.com.R;

public class SecondFragment extends Fragment {

    private RelativeLayout parentLayout;
    private FrameLayout toolbar;
    private ImageView premiumButton;
    private RelativeLayout inputLayout;
    private EditText inputText;
    private Button generateButton;
    private RelativeLayout adContainer;

    private InterstitialAds interstitialAd;
    UnityManager adManager;

    public static void setStatusBarWhite(Activity activity) {
        // The color is set only on API 23 (M) and later; older devices keep their status bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            window.setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when no such
     * resource is found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void bindViews(View view) {
        parentLayout = view.findViewById(R.id.parent_layout);
        // Top padding equal to the status bar height moves the content down by that amount.
        parentLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        toolbar = view.findViewById(R.id.toolbar);
        premiumButton = view.findViewById(R.id.premium);

        inputLayout = view.findViewById(R.id.inputLayout);
        inputText = view.findViewById(R.id.inputText);
        // Lets long input scroll inside the field.
        inputText.setMovementMethod(ScrollingMovementMethod.getInstance());


        generateButton = view.findViewById(R.id.generate);

        adContainer = view.findViewById(R.id.ad_container);
    }

    public SecondFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarWhite(getActivity());
        // Created once per fragment. The generate handler replaces interstitialAd after each
        // dismissal.
        interstitialAd = new InterstitialAds(getActivity());
        adManager = new UnityManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_qr_generate, container, false);
        bindViews(view);


        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The input is read when the ad closes, not when the button is pressed, so it
                // holds whatever the field contains at that moment.
                interstitialAd.show(new InterstitialCallback() {
                    @Override
                    public void onAdDismissed() {
                        Intent intent = new Intent(getActivity(), GenerateActivity.class);
                        // CLEAR_TOP removes activities above an existing GenerateActivity in the
                        // task instead of stacking another one on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("text", inputText.getText().toString().trim());
                        startActivity(intent);
                        // A new interstitial is prepared for the next click. The failure path
                        // below keeps the old instance.
                        interstitialAd = new InterstitialAds(getActivity());
                    }

                    @Override
                    public void onAdFailed() {
                        // Both outcomes of this fallback open GenerateActivity, so an ad error
                        // does not block generation.
                        adManager.showInterstitial(new UnityManager.AdResultCallback() {
                            @Override
                            public void onError(String error) {
                                Intent intent = new Intent(getActivity(), GenerateActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("text", inputText.getText().toString().trim());
                                startActivity(intent);
                            }

                            @Override
                            public void onFinished() {
                                Intent intent = new Intent(getActivity(), GenerateActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("text", inputText.getText().toString().trim());
                                startActivity(intent);
                            }
                        });
                    }
                });


            }
        });

        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Tags this entry point with the value "CROWN" under the "FROM" key.
                intent.putExtra("FROM", "CROWN");
                startActivity(intent);
            }
        });


        // Runs after bindViews, which sets adContainer.
        BannerLauncher.show(getActivity(), adContainer, true);
        return view;
    }
}
