/*
 * Holds the AdMob unit IDs and the Facebook placement IDs that ad code reads; for example, the
 * player screen builds its Facebook interstitial from fbInterstitialPlacement.
 */
package com.branobex.singkaraoke.karaokerecord.config;

/**
 * The fields are static and not final, so any code may reassign them, and readers see the latest
 * value.
 */
public class AdConfig {

	public static String adBannerAlt = "";
	public static String adBanner = "YOUR_ADMOB_BANNER_UNIT_ID";

	public static String adInterstitial = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	public static String adNativeAlt = "";
	public static String adReward = "YOUR_ADMOB_REWARD_UNIT_ID";

	public static String fbBannerPlacement = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
	public static String fbInterstitialPlacement = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
	public static String fbRewardPlacement = "YOUR_FACEBOOK_REWARD_PLACEMENT_ID";

}
