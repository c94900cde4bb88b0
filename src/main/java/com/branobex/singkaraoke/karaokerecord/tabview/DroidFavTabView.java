/*
 * Favorites tab that loads saved videos from KaraokeRecordStore and reloads them whenever a
 * broadcast with the data-changed action arrives. The receiver is registered in the constructor
 * and unregistered when the view detaches from its window, and each reload replaces the whole
 * grid.
 */
package com.branobex.singkaraoke.karaokerecord.tabview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.v2.widget.AutofitRecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.branobex.singkaraoke.karaokerecord.R;
import com.branobex.singkaraoke.karaokerecord.adapter.RecyclerItemAdapter;
import com.branobex.singkaraoke.karaokerecord.b.KaraokeRecordStore;
import com.branobex.singkaraoke.karaokerecord.d.VideoItem;

import java.util.ArrayList;

public class DroidFavTabView extends AbstractTabView<VideoItem> {

	private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every matching broadcast reruns the full load, spinner included.
			getData();
		}
	};

	public DroidFavTabView(Activity activity) {
		super(activity);
		activity.registerReceiver(favoriteReceiver, new IntentFilter("com.android.intent.action_changed_data"));	
		getData();
	}

	@Override
	protected void showResults(ArrayList<VideoItem> list) {
		super.showResults(list);
		View rootView = activity.getLayoutInflater().inflate(R.layout.layout_recycleview, this, false);
		recyclerView = (AutofitRecyclerView) rootView.findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);

		adapter = new RecyclerItemAdapter(activity, R.layout.recycle_item_list, list);
		adapter.setOnItemClickListener(this);
		recyclerView.setAdapter(adapter);

		setGravity(Gravity.TOP);
		addView(rootView);
	}

	@Override
	protected void showRetry() {
		removeAllViews();

		TextView txt = new TextView(activity);
		txt.setText(R.string.label_no_data);
		setGravity(Gravity.CENTER);
		addView(txt, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected ArrayList<VideoItem> loadItems() {
		// A null or empty result from the store leads to showRetry, which here shows the no-data
		// text.
		return KaraokeRecordStore.getInstance(activity).getFavorites();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is caught and printed here.
			activity.unregisterReceiver(favoriteReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
