/*
 * Obtains the rewarded video ad object for a context, attaches a listener and starts loading one
 * ad for the given unit id. The only state kept is the rewarded flag. It follows the load outcome
 * rather than any granted reward: it becomes true when a video loads and false when loading fails,
 * and it stays false until one of these happens. Nothing here shows the video.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedAdLoader {

    public RewardedVideoAd rewardedVideoAd;
    public boolean rewarded;

    public RewardedAdLoader(Context context){
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                rewarded = true;
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                rewarded = false;
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000003", adRequest);
    }
}
