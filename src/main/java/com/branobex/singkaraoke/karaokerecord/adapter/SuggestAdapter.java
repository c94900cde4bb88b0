/*
 * ArrayAdapter for the search box drop-down. It copies the given suggestions and replaces the
 * default filter with one that never narrows them. Whatever the typed text, performFiltering
 * returns all current items, and publishResults only asks the list to redraw. The adapter's items,
 * and so its row positions, never change through filtering.
 */
package com.branobex.singkaraoke.karaokerecord.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

/**
 * Drop-down of search suggestions. It holds its own copy of the items, and its filter keeps every
 * item, so row positions always match the list the caller fills alongside it.
 */
public class SuggestAdapter extends ArrayAdapter<String> {

	private final Filter filter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Nothing is filtered out: the result is all current items.
			ArrayList<String> all = new ArrayList<String>();
			for (int i = 0; i < getCount(); i++) {
				all.add(getItem(i));
			}
			FilterResults results = new FilterResults();
			results.values = all;
			results.count = all.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// results.values is never applied; the adapter keeps its items, and this call only
			// redraws them.
			notifyDataSetChanged();
		}
	};

	public SuggestAdapter(Context context, int resource, ArrayList<String> items) {
		// Copying keeps the caller's list and the adapter independent: later changes to either do
		// not reach the other.
		super(context, resource, (items != null) ? new ArrayList<String>(items) : new ArrayList<String>());
	}

	@Override
	public Filter getFilter() {
		return filter;
	}
}
