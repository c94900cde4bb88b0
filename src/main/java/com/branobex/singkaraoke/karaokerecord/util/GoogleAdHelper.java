/*
 * Creates and controls Google Mobile Ads views inside a caller's container. Both loaders clear the
 * container and add one banner or native express view, then hide the container when a load fails
 * and show it when one succeeds. pauseAds, resumeAds and destroyAds act on the container's first
 * child, which is the single view the loaders leave there. Interstitials get a listener that
 * requests a new ad each time one is closed.
 */
package com.branobex.singkaraoke.karaokerecord.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.branobex.singkaraoke.karaokerecord.config.AdConfig;

public class GoogleAdHelper {
    /**
     * A width of -1 is the SDK's full-width value, so these three sizes span the container at
     * heights of 80, 132 and 250 dp.
     */
    public static final AdSize AD_BANNER_SIZE = new AdSize(-1, 80);

    public static final AdSize AD_LARGE_BANNER_SIZE = new AdSize(-1, 132);

    public static final AdSize AD_MEDIUM_RECT_SIZE = new AdSize(-1, 250);

    /**
     * Each load builds a fresh default request with nothing set on the builder.
     */
    public static AdRequest createAdRequest() { return new AdRequest.Builder().build(); }

    /**
     * Uses the unit id in AdConfig.adBannerAlt. Returns quietly on a null argument or on any
     * exception.
     */
    public static void loadBannerAd(Activity activity, final ViewGroup container, AdSize bannerSize) {
        if(activity == null || container == null) {
            return;
        }

        try {
            AdView adView = new AdView(activity);

            adView.setAdSize(bannerSize);
            adView.setAdUnitId(AdConfig.adBannerAlt);

            // Hide the container until an ad has actually loaded.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    container.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    container.setVisibility(View.VISIBLE);
                }
            });

            // Clearing first leaves exactly one child, which is what pauseAds, resumeAds and
            // destroyAds rely on when they read index 0.
            container.removeAllViews();
            container.addView(adView);
            adView.loadAd(createAdRequest());
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Shorthand for a native express ad at AD_BANNER_SIZE, which is full width and 80 dp high.
     */
    public static void loadNativeAdDefaultSize(Activity activity, final ViewGroup container, String unitId) {
        loadNativeAd(activity, container, unitId, AD_BANNER_SIZE);
    }

    /**
     * Same flow as loadBannerAd, but with a NativeExpressAdView and the caller's unit id and size.
     * Any exception ends the call without printing a trace.
     */
    public static void loadNativeAd(Activity activity, final ViewGroup container, String unitId, AdSize size) {
        if(activity == null || container == null) {
            return;
        }

        try {
            NativeExpressAdView adView = new NativeExpressAdView(activity);
            adView.setAdUnitId(unitId);
            adView.setAdSize(size);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    container.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    container.setVisibility(View.VISIBLE);
                }
            });

            container.removeAllViews();
            container.addView(adView);
            adView.loadAd(createAdRequest());
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * false loads a standard BANNER through loadBannerAd. true loads a native express ad at the
     * default size with the AdConfig.adInterstitial unit id.
     */
    public static void loadBannerVariant(Activity activity, ViewGroup container, boolean useAlt) {
        if(!useAlt) {
            loadBannerAd(activity, container, AdSize.BANNER);
        } else {
            loadNativeAdDefaultSize(activity, container, AdConfig.adInterstitial);
        }
    }

    /**
     * Sets the unit id from AdConfig.adBanner and starts the first load. Nothing happens if either
     * argument is null.
     */
    public static void loadInterstitial(Activity activity, final InterstitialAd interstitial) {
        if(activity != null && interstitial != null) {
            interstitial.setAdUnitId(AdConfig.adBanner);
            interstitial.loadAd(new AdRequest.Builder().build());
            // Request the next ad as soon as this one is done.
            interstitial.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    interstitial.loadAd(createAdRequest());
                }
            });
        }
    }

    /**
     * Only the first child is considered, which covers both view types the loaders add. Any other
     * view, or an empty container, is left alone.
     */
    public static void pauseAds(ViewGroup container) {
        try {
            if(container != null && container.getChildCount() > 0) {
                View v = container.getChildAt(0);
                if(v instanceof AdView) {
                    ((AdView) v).pause();
                } else if(v instanceof NativeExpressAdView) {
                    ((NativeExpressAdView) v).pause();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counterpart of pauseAds and follows the same first-child rule.
     */
    public static void resumeAds(ViewGroup container) {
        try {
            if(container != null && container.getChildCount() > 0) {
                View v = container.getChildAt(0);
                if(v instanceof AdView) {
                    ((AdView) v).resume();
                } else if(v instanceof NativeExpressAdView) {
                    ((NativeExpressAdView) v).resume();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same first-child rule as pauseAds. The destroyed view is not removed from the container.
     */
    public static void destroyAds(ViewGroup container) {
        try {
            if(container != null && container.getChildCount() > 0) {
                View v = container.getChildAt(0);
                if(v instanceof AdView) {
                    ((AdView) v).destroy();
                } else if(v instanceof NativeExpressAdView) {
                    ((NativeExpressAdView) v).destroy();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
