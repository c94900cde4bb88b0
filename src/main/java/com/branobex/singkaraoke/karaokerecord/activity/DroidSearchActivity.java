/*
 * Opens search results for the query in the Intent: the query is saved to the suggestion history
 * first, then becomes the title, and a DroidSearchView built for it is added to rootView.
 */
package com.branobex.singkaraoke.karaokerecord.activity;

import android.content.Intent;
import android.os.Bundle;

import com.branobex.singkaraoke.karaokerecord.tabview.DroidSearchView;
import com.branobex.singkaraoke.karaokerecord.util.SearchSuggestCache;

/**
 * Results for the query in Intent.EXTRA_TEXT. The query joins the search history, which the
 * search box suggests from.
 */
public class DroidSearchActivity extends SuperAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String query = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		SearchSuggestCache.getInstance().saveSuggestion(this, query);
		setTitle(query);
		setupNavigationClick();
		rootView.addView(new DroidSearchView(this, query));
	}
}
