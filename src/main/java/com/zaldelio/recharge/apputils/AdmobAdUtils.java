/*
 * Keeps one Google Mobile Ads interstitial per instance: creatInterstitialAdd builds it with the
 * unit id from resources and starts loading it, and showInterstitial later shows it if the load
 * has finished.
 */
package com.zaldelio.recharge.apputils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zaldelio.recharge.R;

public class AdmobAdUtils {

    private Context mContext;
    private InterstitialAd interstitialAd;

    public AdmobAdUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Each call replaces the held ad with a new one and starts a fresh load, so an ad loaded
     * earlier is dropped.
     */
    public void creatInterstitialAdd() {
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(mContext.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial only once it has loaded.
     */
    public void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
