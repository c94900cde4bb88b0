/*
 * Base RecyclerView adapter for VideoItem lists, where a null entry marks the loading footer.
 * Paging code appends pages with addItems, shows a footer with addLoadingItem, removes it with
 * removeItem, and reads getPageToken for the next page's token. getItem and onBindViewHolder treat
 * null entries and out-of-range positions alike. Subclasses reuse the protected fields and
 * ItemHolder, as VideoListAdapter does for its footer row.
 */
package com.branobex.singkaraoke.karaokerecord.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branobex.singkaraoke.karaokerecord.R;
import com.branobex.singkaraoke.karaokerecord.d.VideoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Video rows: thumbnail, title, duration and view count. The adapter works on the list it is
 * given (no copy), and the methods that change the data do not notify: callers do that.
 */
public class RecyclerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	protected Activity activity;
	protected int layout;
	protected ArrayList<VideoItem> items;
	protected ItemListeners.OnItemClickListener listener;

	public RecyclerItemAdapter(Activity activity, int layout, ArrayList<VideoItem> items) {
		this.activity = activity;
		this.layout = layout;
		this.items = (items != null) ? items : new ArrayList<VideoItem>();
	}

	public ArrayList<VideoItem> getItems() {
		return items;
	}

	/**
	 * The item at position, or null for the loading footer (or a position out of range).
	 */
	public VideoItem getItem(int position) {
		return (position >= 0 && position < items.size()) ? items.get(position) : null;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void clear() {
		items.clear();
	}

	public void addItems(ArrayList<VideoItem> list) {
		if (list != null) {
			items.addAll(list);
		}
	}

	/**
	 * Out-of-range positions are ignored; for example, removeItem(-1) does nothing.
	 */
	public void removeItem(int position) {
		if (position >= 0 && position < items.size()) {
			items.remove(position);
		}
	}

	/**
	 * Appends null, which stands for the loading footer.
	 */
	public void addLoadingItem() {
		items.add(null);
	}

	/**
	 * The nextPage of the last real item at or before position, "" when there is none.
	 */
	public String getPageToken(int position) {
		// Walks backward past footer nulls. Example: items [A(nextPage "t2"), B(nextPage "t2"),
		// null] with position 2 start at index 2, skip the null, and return B's "t2". A position
		// of 10 is clamped to index 2; an empty list starts at -1 and returns "". An item with a
		// null nextPage also yields "".
		for (int i = Math.min(position, items.size() - 1); i >= 0; i--) {
			VideoItem item = items.get(i);
			if (item != null) {
				return (item.nextPage != null) ? item.nextPage : "";
			}
		}
		return "";
	}

	public void setOnItemClickListener(ItemListeners.OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = activity.getLayoutInflater().inflate(layout, parent, false);
		return new ItemHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Holders of other types, such as a subclass's footer, have nothing to bind here.
		if (!(holder instanceof ItemHolder)) {
			return;
		}
		ItemHolder h = (ItemHolder) holder;
		VideoItem item = getItem(position);
		// A null item blanks every field, so a recycled row shows no stale video.
		if (item == null) {
			h.thumbnail.setImageDrawable(null);
			h.title.setText("");
			h.duration.setText("");
			h.views.setText("");
			return;
		}
		ImageLoader.getInstance().displayImage(item.thumbnail, h.thumbnail);
		h.title.setText(item.title);
		h.duration.setText(item.duration);
		// Example: "1200" becomes "1200 views"; null or "" leaves the field empty.
		h.views.setText(TextUtils.isEmpty(item.viewCount) ? "" : item.viewCount + " views");
	}

	/**
	 * One video row; a click reports the holder's adapter position.
	 */
	protected class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		final ImageView thumbnail;
		final TextView title;
		final TextView duration;
		final TextView views;

		ItemHolder(View view) {
			super(view);
			thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
			title = (TextView) view.findViewById(R.id.title);
			duration = (TextView) view.findViewById(R.id.duration);
			views = (TextView) view.findViewById(R.id.views);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int position = getAdapterPosition();
			// NO_POSITION means the row is no longer in the adapter's data, so the click is
			// dropped.
			if (listener != null && position != RecyclerView.NO_POSITION) {
				listener.onItemClick(v, position);
			}
		}
	}
}
