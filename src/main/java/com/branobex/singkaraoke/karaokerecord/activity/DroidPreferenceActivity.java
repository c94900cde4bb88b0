/*
 * Hosts the settings screen and gives other code static readers for three preference keys, so they
 * can read the values without opening the screen. onCreate swaps a DroidPreferenceFragment into
 * root_view. Each reader looks its key up in the default shared preferences and returns its
 * fallback when the key was never written.
 */
package com.branobex.singkaraoke.karaokerecord.activity;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.branobex.singkaraoke.karaokerecord.R;
import com.branobex.singkaraoke.karaokerecord.fragment.DroidPreferenceFragment;

/**
 * Shows the settings, and reads them for the rest of the app from the default shared
 * preferences.
 */
public class DroidPreferenceActivity extends SuperAppCompatActivity {

	/**
	 * The YouTube order value every search sends.
	 */
	public static String getSearchOrder(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_search_order", "relevance");
	}

	/**
	 * The result cache's life in milliseconds, as text; one day by default.
	 */
	public static String getCacheClearInterval(Context context) {
		// Kept as a string, so callers must parse it. The default is 24 × 60 × 60 × 1000 =
		// 86400000.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_cache_clear_interval", "86400000");
	}

	/**
	 * Whether a search also fetches durations, views and likes.
	 */
	public static boolean isCacheClearEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_cache_clear_enabled", true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.drawer_settings);
		setupNavigationClick();
		// replace, not add, so a second onCreate (for example after rotation) does not stack two
		// fragments in root_view.
		getFragmentManager().beginTransaction().replace(R.id.root_view, new DroidPreferenceFragment()).commit();
	}
}
