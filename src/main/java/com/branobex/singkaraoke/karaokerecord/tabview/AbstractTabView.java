/*
 * Base tab layout that shows a progress spinner while a subclass loads items in the background,
 * then shows either results or a retry view. getData drives the flow: loadItems runs inside an
 * AsyncTask, and onPostExecute on the UI thread calls showResults for a non-empty list or
 * showRetry otherwise. Subclasses set adapter and recyclerView in showResults. Item clicks then
 * open the player with the adapter's items, and an orientation change rebuilds the adapter and
 * resets the column width.
 */
package com.branobex.singkaraoke.karaokerecord.tabview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.support.design.v2.widget.AutofitRecyclerView;
import android.support.v4.os.AsyncTaskCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.branobex.singkaraoke.karaokerecord.R;
import com.branobex.singkaraoke.karaokerecord.adapter.ItemListeners;
import com.branobex.singkaraoke.karaokerecord.adapter.RecyclerItemAdapter;
import com.branobex.singkaraoke.karaokerecord.activity.Droid2PlayerActivity;
import com.branobex.singkaraoke.karaokerecord.activity.DroidPreferenceActivity;
import com.branobex.singkaraoke.karaokerecord.d.VideoItem;

import java.net.URLEncoder;
import java.util.ArrayList;

public abstract class AbstractTabView<T> extends LinearLayout implements ItemListeners.OnItemClickListener {
	protected Activity activity;
	protected RecyclerItemAdapter adapter;
	protected AutofitRecyclerView recyclerView;
	protected boolean preferenceFlag;
	protected String searchOrder;
	/**
	 * Starting at -1 means the first configuration change always counts as an orientation change.
	 */
	protected int orientation = -1;

	public AbstractTabView(Activity context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		activity = context;
		// The preferences are read once at construction, so later changes are not seen by this
		// view.
		searchOrder = DroidPreferenceActivity.getSearchOrder(context);
		preferenceFlag = DroidPreferenceActivity.isCacheClearEnabled(context);
	}

	/**
	 * If encoding throws, the input is returned unchanged.
	 */
	protected String encodeUrl(String url) {
		try {
			url = URLEncoder.encode(url, "UTF-8");
		} catch (Exception e) {
			// Ignore
			// Use original url instead
		}
		return url;
	}

	protected void startPlayer(int selectedIndex, ArrayList<VideoItem> items) {
		Intent it = new Intent(activity, Droid2PlayerActivity.class);
		// The whole item list and the chosen index are passed as extras so the player gets the
		// full list.
		it.putExtra(Intent.EXTRA_STREAM, items);
		it.putExtra(Intent.EXTRA_UID, selectedIndex);
		activity.startActivity(it);
	}

	/**
	 * Start URI player
	 */
	@Override
	public void onItemClick(View view, int position) {
		if (adapter != null) {
			startPlayer(position, adapter.getItems());
		}
	}

	/**
	 * The base version only clears the view, and subclasses call it first before adding their own
	 * layout.
	 */
	protected void showResults(ArrayList<T> list) {
		removeAllViews();
	}

	protected void showRetry() {
		removeAllViews();

		Button btn = new Button(activity);
		btn.setText(R.string.label_try_again);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retrying runs the full load again, spinner included.
				getData();
			}
		});
		setGravity(Gravity.CENTER);
		addView(btn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract ArrayList<T> loadItems();

	public void getData() {
		removeAllViews();

		ProgressBar pb = new ProgressBar(activity);
		setGravity(Gravity.CENTER);
		addView(pb, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// executeParallel runs the task on the thread pool rather than the serial executor.
		AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, ArrayList<T>>() {

			@Override
			protected ArrayList<T> doInBackground(Void... params) {
				ArrayList<T> list = null;
				try {
					// An exception from loadItems becomes a null result, which shows the retry
					// view.
					list = loadItems();
				} catch (Exception e) {}
				return list;
			}

			protected void onPostExecute(ArrayList<T> result) {
				if (result == null || result.isEmpty())
					showRetry();
				else
					showResults(result);
			};
		}, new Void[0]);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig != null && newConfig.orientation != orientation) {
			orientation = newConfig.orientation;
			if (adapter != null && recyclerView != null) {
				// The items are copied into a new list before the old adapter is cleared, then
				// given to a new adapter with this view as the click listener.
				ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
				videos.addAll(adapter.getItems());
				adapter.clear();
				adapter = new RecyclerItemAdapter(activity, R.layout.recycle_item_list, videos);
				adapter.setOnItemClickListener(this);

				recyclerView.setColumnWidth(activity.getResources().getDimensionPixelSize(R.dimen.recycle_max_column_width));
				recyclerView.setAdapter(adapter);
			}
		}
	}

}
