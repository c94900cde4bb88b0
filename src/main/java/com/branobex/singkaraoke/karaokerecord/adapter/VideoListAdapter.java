/*
 * Extends RecyclerItemAdapter with a second view type, so the null footer item becomes a spinner
 * row. getItemViewType maps null, and out-of-range positions through getItem, to TYPE_LOADING.
 * onCreateViewHolder builds a FrameLayout with a centred ProgressBar for that type and defers to
 * the parent for the rest. The parent's onBindViewHolder skips LoadingHolder because it is not an
 * ItemHolder.
 */
package com.branobex.singkaraoke.karaokerecord.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.branobex.singkaraoke.karaokerecord.d.VideoItem;

import java.util.ArrayList;

/**
 * Adapter of the paged lists: a null item (the loading footer) is shown as a centred progress
 * row, every other item as in RecyclerItemAdapter.
 */
public class VideoListAdapter extends RecyclerItemAdapter {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_LOADING = 1;

	public VideoListAdapter(Activity activity, int layout, ArrayList<VideoItem> items) {
		super(activity, layout, items);
	}

	@Override
	public int getItemViewType(int position) {
		return (getItem(position) == null) ? TYPE_LOADING : TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType != TYPE_LOADING) {
			return super.onCreateViewHolder(parent, viewType);
		}
		FrameLayout row = new FrameLayout(activity);
		// Full width so Gravity.CENTER centres the spinner across the row. In a grid, the footer
		// still fills one cell unless a SpanSizeLookup gives it more spans.
		row.setLayoutParams(new RecyclerView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		row.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return new LoadingHolder(row);
	}

	/**
	 * The progress row; nothing to bind.
	 */
	static class LoadingHolder extends RecyclerView.ViewHolder {
		LoadingHolder(FrameLayout view) {
			super(view);
		}
	}
}
