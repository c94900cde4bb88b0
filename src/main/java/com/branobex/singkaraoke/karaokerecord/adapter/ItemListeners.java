/*
 * Holds the row-click callback type that ArtistAdapter and RecyclerItemAdapter both report
 * through.
 */
package com.branobex.singkaraoke.karaokerecord.adapter;

import android.view.View;

/**
 * Listener interfaces shared by the RecyclerView adapters.
 */
public class ItemListeners {

	/**
	 * Called when a row is clicked, with the row's view and its adapter position.
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
