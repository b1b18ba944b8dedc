/*
 * Initialises the ads SDK and asks for one interstitial, whose load callback stores it in a static
 * field shared across activities; displayInterstitial shows the stored ad only once that load has
 * finished, and does nothing before then.
 */
package com.dranerel.weatheres.helper;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Sets up Google Mobile Ads and keeps one interstitial loaded for display.
 */
public class ADHelper {

    static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";

    static InterstitialAd mInterstitialAd;

    public static void settingAdmob(Activity activity) {
        MobileAds.initialize(activity);
        InterstitialAd.load(activity, INTERSTITIAL_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
        });
    }

    public static void displayInterstitial(Activity activity) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
            // Dropped after one show, so later calls do nothing until settingAdmob loads another.
            mInterstitialAd = null;
        }
    }
}
