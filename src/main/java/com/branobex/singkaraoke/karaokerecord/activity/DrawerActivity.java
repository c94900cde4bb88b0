/*
 * Builds the main screen: a tabbed pager of song sections read from a bundled JSON asset, a banner
 * ad, and a rate-app prompt on back. onCreate first records the first launch time and runs the
 * cache-clearing schedule. It then starts the mob service, sets up the pager, fetches remote
 * config and loads the banner. adContainer holds the banner and is shared by the lifecycle methods
 * that pause, resume and destroy ads.
 */
package com.branobex.singkaraoke.karaokerecord.activity;

import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.branobex.singkaraoke.karaokerecord.R;
import com.branobex.singkaraoke.karaokerecord.b.KaraokeRecordStore;
import com.branobex.singkaraoke.karaokerecord.d.Section;
import com.branobex.singkaraoke.karaokerecord.util.FacebookAdHelper;
import com.branobex.singkaraoke.karaokerecord.util.FirstLaunchPrefs;
import com.branobex.singkaraoke.karaokerecord.util.GoogleAdHelper;
import com.branobex.singkaraoke.karaokerecord.util.JsonDefaults;
import com.branobex.singkaraoke.karaokerecord.util.MarketLauncher;
import com.branobex.singkaraoke.karaokerecord.util.NumberParser;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;

import net.adsmobi.app.libs.AbstractMobService;
import net.adsmobi.app.libs.config.AdsSettings;
import net.adsmobi.app.libs.widget.MobFlexAdView;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawerActivity extends SuperAppCompatActivity {

	private ViewGroup adContainer;

	/**
	 * Both buttons finish the activity, so leaving the main screen with back always goes through
	 * this dialog; "later" just exits.
	 */
	private void showRateDialog() {
		new AlertDialog.Builder(this)
				.setIcon(R.mipmap.ic_launcher)
				.setTitle(R.string.dialog_title_rate)
				.setMessage(R.string.dialog_message_rate)
				.setNegativeButton(R.string.dialog_button_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						MarketLauncher.openAppPage(DrawerActivity.this, getPackageName());
					}
				}).show();
	}

	private void updateAdSchedule() {
		try {
			// A missing or non-numeric setting falls back to 0.
			long cacheClearInterval = NumberParser.parseLongOrDefault(DroidPreferenceActivity.getCacheClearInterval(this), 0L);
			long firstLaunchTime = FirstLaunchPrefs.getFirstLaunchTime(this);
			// Example: interval 3600000 with first launch at 1000 and a current time of 3602000
			// gives 3601000 elapsed, which exceeds the interval. The cache is cleared, the flag is
			// reset and Facebook ads are enabled.
			if (cacheClearInterval > 0 && firstLaunchTime > 0 && System.currentTimeMillis() - firstLaunchTime > cacheClearInterval) {
				KaraokeRecordStore.getInstance(this).clearCache();
				FirstLaunchPrefs.setFirstAppFlag(this, false);
				AdsSettings.setFacebookEnabled(this, true);
			} else if (cacheClearInterval == 0) {
				KaraokeRecordStore.getInstance(this).clearCache();
				FirstLaunchPrefs.setFirstAppFlag(this, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdsEnabled() {
		try {
			// A banner height above 32 selects the large banner variant.
			boolean isLargeBanner = getBannerHeight() > 32;
			adContainer = (ViewGroup) findViewById(R.id.layout_ads);
			if (AdsSettings.isAdmobEnabled(this)) {
				GoogleAdHelper.loadBannerVariant(this, adContainer, isLargeBanner);
			} else if (AdsSettings.isFacebookEnabled(this)) {
				FacebookAdHelper.loadBannerVariant(this, adContainer, isLargeBanner);
				FacebookAdHelper.initAdSettings();
			} else {
				// With neither network enabled, the library's own flexible ad view fills the
				// container.
				adContainer.addView(new MobFlexAdView(DrawerActivity.this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		if (isDrawerOpen()) {
			closeDrawer();
		} else {
			showRateDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The time is stored only while isFirstApp is false, giving updateAdSchedule its starting
		// point for elapsed time.
		if (!FirstLaunchPrefs.isFirstApp(this)) {
			FirstLaunchPrefs.setFirstAppFlag(this, true);
			FirstLaunchPrefs.setFirstLaunchTime(this, System.currentTimeMillis());
		}
		updateAdSchedule();
		AbstractMobService.launch(this);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		TitlesPagerAdapter adapter = new TitlesPagerAdapter(getSupportFragmentManager());
		// rootView serves only as the parent for layout params; the pager is attached explicitly
		// after the tabs are linked.
		ViewPager viewPager = (ViewPager) getLayoutInflater().inflate(R.layout.layout_viewpager, rootView, false);
		// Keeps up to four pages on each side alive, so switching tabs does not recreate their
		// fragments.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(1);
		tabLayout.setupWithViewPager(viewPager);
		rootView.addView(viewPager);
		fetchRemoteConfig();
		onAdsEnabled();
	}

	@Override
	protected void onDestroy() {
		// Both helpers are asked to destroy, because either network may have filled the container.
		GoogleAdHelper.destroyAds(adContainer);
		FacebookAdHelper.destroyAds(adContainer);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Only Google ads are paused and resumed here.
		GoogleAdHelper.pauseAds(adContainer);
		super.onPause();
	}

	@Override
	protected void onResume() {
		GoogleAdHelper.resumeAds(adContainer);
		super.onResume();
	}

	public class TitlesPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Filled once in the constructor; the order of the JSON array sets the tab order.
		 */
		private ArrayList<Section> items = new ArrayList<>();

		public TitlesPagerAdapter(FragmentManager fm) {
			super(fm);
			try {
				String countryName = Locale.getDefault().getDisplayCountry();
				Scanner s = null;
				// Compares the localized display name of the country, not a country code.
				if (countryName.equals("vi") || countryName.equals("Việt Nam")) {
					s = new Scanner(getAssets().open("data/titles_vn.txt", AssetManager.ACCESS_BUFFER), "UTF-8");
				} else {
					s = new Scanner(getAssets().open("data/titles.txt", AssetManager.ACCESS_BUFFER), "UTF-8");
				}
				// The "\A" delimiter makes next return the whole asset as one token.
				String tmp = s.useDelimiter("\\A").next();
				JSONArray arrays = new JSONArray(tmp);
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject object = arrays.getJSONObject(i);
					Section section = new Section();
					section.name = JsonDefaults.getStringOrDefault(object, "title", "");
					section.description = JsonDefaults.getStringOrDefault(object, "keyword", "");
					// Missing keys fall back to an empty title or keyword and a column count of 0.
					section.columnCount = JsonDefaults.getIntOrDefault(object, "type", 0);
					items.add(section);
				}
				if (s != null) s.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public Fragment getItem(int position) {
			Section section = items.get(position);
			// For example, keyword "pop" with type 2 creates a fragment with column count 2 and
			// text "karaoke pop".
			return SuperAwesomeCardFragment.newInstance(section.columnCount, "karaoke " + section.description);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return items.get(position).name;
		}
	}
}
