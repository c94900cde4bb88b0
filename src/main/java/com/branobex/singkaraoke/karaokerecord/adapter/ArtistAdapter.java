/*
 * Binds NameValue pairs to RecyclerView rows. Each value is loaded as an image URI into the icon
 * through Universal Image Loader, and the name goes into the text. Rows are inflated from the
 * given layout, which must contain R.id.icon and R.id.name. A click goes through ArtistHolder to
 * the single OnItemClickListener with the current adapter position.
 */
package com.branobex.singkaraoke.karaokerecord.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branobex.singkaraoke.karaokerecord.R;
import com.branobex.singkaraoke.karaokerecord.d.NameValue;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Artist rows: the icon (value, an image URI such as "assets://img/...") and the name.
 */
public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistHolder> {
	private Activity activity;
	private int layout;
	private ArrayList<NameValue> items;
	private ItemListeners.OnItemClickListener listener;

	public ArtistAdapter(Activity activity, int layout, ArrayList<NameValue> items) {
		this.activity = activity;
		this.layout = layout;
		// A null list becomes an empty one, so getItemCount returns 0. A non-null list is kept by
		// reference, so the caller's later changes show after a notify.
		this.items = (items != null) ? items : new ArrayList<NameValue>();
	}

	/**
	 * No range check: a bad position throws IndexOutOfBoundsException.
	 */
	public NameValue getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setOnItemClickListener(ItemListeners.OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public ArtistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches holder views itself; parent is still
		// passed so the layout's params are read.
		return new ArtistHolder(activity.getLayoutInflater().inflate(layout, parent, false));
	}

	@Override
	public void onBindViewHolder(ArtistHolder holder, int position) {
		NameValue item = items.get(position);
		// Holders are reused, so both the icon and the name are set on every bind.
		ImageLoader.getInstance().displayImage(item.value, holder.icon);
		holder.name.setText(item.name);
	}

	/**
	 * One artist row; a click reports the holder's adapter position.
	 */
	public class ArtistHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		final ImageView icon;
		final TextView name;

		ArtistHolder(View view) {
			super(view);
			icon = (ImageView) view.findViewById(R.id.icon);
			name = (TextView) view.findViewById(R.id.name);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int position = getAdapterPosition();
			// NO_POSITION arrives when the row was removed or the data changed before the next
			// layout; such clicks are dropped.
			if (listener != null && position != RecyclerView.NO_POSITION) {
				listener.onItemClick(v, position);
			}
		}
	}
}
