/*
 * Shows one interstitial ad, picking AdMob first and Facebook second from the ad settings. The
 * activity finishes when the ad is closed or fails to load, or at once when ads may not be shown
 * or neither network is enabled. It sets no layout of its own, so its lifetime is spent waiting on
 * the ad listener. A "component" intent extra is stored and can be split into package and class
 * names.
 */
package com.branobex.singkaraoke.karaokerecord.activity;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.branobex.singkaraoke.karaokerecord.config.AdConfig;
import com.branobex.singkaraoke.karaokerecord.util.GoogleAdHelper;

import net.adsmobi.app.libs.config.AdsSettings;
import net.adsmobi.app.libs.util.AdsUtils;

public class BroadCastActivity extends Activity {

	private InterstitialAd interstitialAd;
	private com.facebook.ads.InterstitialAd facebookAd;

	private String component;
	private String componentPackage;
	private String componentClass;

	/**
	 * Splits component on "/" and succeeds only with exactly two parts.
	 * "com.example/.MainActivity" gives package "com.example" and class ".MainActivity". "a/b/c",
	 * or a value with no slash, returns false and leaves both fields as they were.
	 */
	public boolean parseComponent(){
		boolean result = false;
		if(!isComponentMissing()){
			String[] parts = component.split("/");

			if(parts.length == 2){
				componentPackage = parts[0];
				componentClass = parts[1];
				result = true;
			}
		}
		return result;
	}

	public boolean isComponentMissing(){
		return component == null || component.trim().length() == 0;
	}

	public String getComponentPackage(){
		return componentPackage;
	}

	public String getComponentClass(){
		return componentClass;
	}

	public void closeActivity(){
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing intent or extra leaves component null, which isComponentMissing reports as
		// missing.
		component = (getIntent() != null) ? getIntent().getStringExtra("component") : null;

		if (AdsUtils.canShowAds(this)) {
			if (AdsSettings.isAdmobEnabled(this)) {
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId(AdConfig.adBanner);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int i) {
						super.onAdFailedToLoad(i);
						closeActivity();
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						// show is called here because the interstitial can only be shown after
						// loading completes.
						interstitialAd.show();
					}

					@Override
					public void onAdClosed() {
						super.onAdClosed();
						closeActivity();
					}
				});
				interstitialAd.loadAd(GoogleAdHelper.createAdRequest());
			} else if (AdsSettings.isFacebookEnabled(this)) {
				facebookAd = new com.facebook.ads.InterstitialAd(this, AdConfig.fbBannerPlacement);
				facebookAd.setAdListener(new InterstitialAdListener() {
					@Override
					public void onAdLoaded(Ad ad) {
						facebookAd.show();
					}
					@Override
					public void onError(Ad ad, AdError error) {
						closeActivity();
					}

					@Override
					public void onAdClicked(Ad ad) {}

					@Override
					public void onLoggingImpression(Ad ad) {}

					@Override
					public void onInterstitialDisplayed(Ad ad) {}

					@Override
					public void onInterstitialDismissed(Ad ad) {
						closeActivity();
					}
				});
				facebookAd.loadAd();
			} else {
				closeActivity();
			}
		} else {
			// Without leave to show ads, the activity closes before anything loads.
			closeActivity();
		}
	}
}
