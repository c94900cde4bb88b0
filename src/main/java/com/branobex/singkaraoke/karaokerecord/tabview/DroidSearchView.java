package com.branobex.singkaraoke.karaokerecord.tabview;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.design.v2.widget.AutofitRecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;

import com.branobex.singkaraoke.karaokerecord.R;
import com.branobex.singkaraoke.karaokerecord.adapter.VideoListAdapter;
import com.branobex.singkaraoke.karaokerecord.d.VideoItem;
import com.branobex.singkaraoke.karaokerecord.search.YouTubeSearchHelper;

import java.util.ArrayList;

/**
 * Paged search results for the query, 20 per request, shown as a grid.
 */
public class DroidSearchView extends AbstractTabView<VideoItem> implements AutofitRecyclerView.OnLoadMoreListener {

	private String query;

	public DroidSearchView(Activity context, String query) {
		super(context);
		this.query = query;

		getData();
	}

	@Override
	protected void showResults(final ArrayList<VideoItem> items) {
		super.showResults(items);
		View listView = activity.getLayoutInflater().inflate(R.layout.layout_recycleview, this, false);
		// recycle view
		recyclerView = (AutofitRecyclerView) listView.findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);

		adapter = new VideoListAdapter(activity, R.layout.recycle_item_list, items);
		adapter.setOnItemClickListener(this);
		recyclerView.setAdapter(adapter);
		recyclerView.setOnLoadMoreListener(this);
		recyclerView.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// the loading footer (null item) takes a whole row
				return (adapter.getItem(position) == null) ? recyclerView.getSpanCount(1) : 1;
			}
		});
		setGravity(Gravity.TOP);
		addView(listView);
	}

	/**
	 * While a page is loading the last item is the loading footer (null), which gives false. The
	 * last page carries no next-page token, so it stops further loading.
	 */
	@Override
	public boolean canLoadMore() {
		// only a page that names a next page can be followed by more results
		return adapter!=null && adapter.getItem(adapter.getItemCount()-1)!=null && !adapter.getPageToken(adapter.getItemCount()-1).isEmpty();
	}

	@Override
	public void onLoadMore() {
		new AsyncTask<Void, Void, ArrayList<VideoItem>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				try {
					// The footer is added before the background request, which makes
					// canLoadMore() false while this page is in flight.
					adapter.addLoadingItem();
					adapter.notifyItemInserted(adapter.getItemCount() - 1);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			protected ArrayList<VideoItem> doInBackground(Void... params) {
				String nextToken = adapter.getPageToken(recyclerView.getLastVisiblePosition());
				// The query is sent with "karaoke " in front, and each request asks for at most 20
				// results.
				return YouTubeSearchHelper.searchVideos(activity, String.format(
						"https://www.googleapis.com/youtube/v3/search?order=%s&part=snippet&q=%s&pageToken=%s&fields=items(id,snippet/title),nextPageToken,pageInfo/totalResults&type=video&maxResults=20&key=YOUR_API_KEY",
						searchOrder, encodeUrl("karaoke " + query), nextToken
				), "https://www.googleapis.com/youtube/v3/videos?part=contentDetails,statistics&fields=items(id,contentDetails/duration,statistics(viewCount,likeCount))&id=%s&key=YOUR_API_KEY", preferenceFlag
				);
			}

			@Override
			protected void onPostExecute(ArrayList<VideoItem> items) {
				super.onPostExecute(items);
				deliverPage(items);
			}

			protected void deliverPage(ArrayList<VideoItem> result) {

				// Only a non-empty page is added; either way the loading footer goes.
				if (result != null && !result.isEmpty()) {
					try {
						// replace the loading footer with the new page
						int start = adapter.getItemCount() - 1;
						// Worked example: 20 items plus the footer gives a count of 21, so start
						// is 20. A new page of 20 gives end = 19.
						int end = result.size() - 1;
						adapter.removeItem(adapter.getItemCount() - 1);
						adapter.notifyItemRemoved(start);
						adapter.addItems(result);
						adapter.notifyItemRangeInserted(start, end);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					adapter.removeItem(adapter.getItemCount() - 1);
					adapter.notifyItemRemoved(adapter.getItemCount());
				}
				// This runs whether or not a page arrived.
				recyclerView.finishLoading();
			}
		}.execute();
	}

	@Override
	protected ArrayList<VideoItem> loadItems() {
		// The first page is requested with an empty pageToken.
		return YouTubeSearchHelper.searchVideos(
				activity, String.format(
						"https://www.googleapis.com/youtube/v3/search?order=%s&part=snippet&q=%s&pageToken=%s&fields=items(id,snippet/title),nextPageToken,pageInfo/totalResults&type=video&maxResults=20&key=YOUR_API_KEY",
						searchOrder, encodeUrl("karaoke " + query), ""
				), "https://www.googleapis.com/youtube/v3/videos?part=contentDetails,statistics&fields=items(id,contentDetails/duration,statistics(viewCount,likeCount))&id=%s&key=YOUR_API_KEY", preferenceFlag
		);
	}
}
