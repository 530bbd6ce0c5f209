package com.velralio.videopephoto.Utils;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.velralio.videopephoto.Activity.MainActivity;
import com.velralio.videopephoto.R;

/**
 * The ads: a banner, a native ad and one interstitial, which is loaded with the first banner or
 * native ad so that DisplayInterstitialAds() can show it later.
 */
public class Method {
    /**
     * Set when SelectVideo or ShareActivity hands the user on to the next screen.
     */
    public static boolean countCancel;
    /**
     * One interstitial is shared by every activity and created only once.
     */
    private static InterstitialAd interstitialAd;

    public static void BannerAd(Activity activity, RelativeLayout layout) {
        // Only the first banner or native ad request creates and loads the interstitial. Later
        // calls leave it alone.
        loadInterstitial(activity);
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.banner_id));
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void ShowNativAds(Activity activity, final FrameLayout frameLayout, final UnifiedNativeAdView adView) {
        loadInterstitial(activity);
        new AdLoader.Builder(activity, activity.getString(R.string.native_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        TextView headline = adView.findViewById(R.id.ad_headline);
                        headline.setText(nativeAd.getHeadline());
                        // The headline view is registered before setNativeAd, the order
                        // UnifiedNativeAdView expects for its asset views.
                        adView.setHeadlineView(headline);
                        adView.setNativeAd(nativeAd);
                        // Earlier content is removed, so only the newest native ad is shown.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial when one is loaded, then waits MainActivity.TIME before the next
     * one may show, and loads it. Does nothing when none is loaded.
     */
    public static void DisplayInterstitialAds() {
        // The field is null until a banner or native ad has been requested.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            MainActivity.isAdDisplay = false;
            MainActivity.Timer(MainActivity.TIME).start();
            // The next interstitial is requested right away so it may be loaded by the time the
            // wait ends.
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private static void loadInterstitial(Context context) {
        if (interstitialAd == null) {
            // Holds the application context so the static field keeps no activity alive.
            interstitialAd = new InterstitialAd(context.getApplicationContext());
            interstitialAd.setAdUnitId(context.getString(R.string.interstitial_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
