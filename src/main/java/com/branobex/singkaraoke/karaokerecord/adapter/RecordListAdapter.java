/*
 * Backs a ListView of recording files, showing each file's name, its size formatted by
 * FileSizeFormatter, and a menu button. The list is held by reference. removeFile and replaceFile
 * change it and refresh the view, and the menu button hands the row's file and position to the
 * OnItemMenuListener, which can call those two methods back.
 */
package com.branobex.singkaraoke.karaokerecord.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.branobex.singkaraoke.karaokerecord.R;
import com.branobex.singkaraoke.karaokerecord.util.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;

/**
 * ListView rows of recorded files: name, size and a menu button.
 */
public class RecordListAdapter extends BaseAdapter {

	/**
	 * Called when a row's menu button is clicked.
	 */
	public interface OnItemMenuListener {
		void onItemMenu(File file, int position);
	}

	private Activity activity;
	private int layout;
	private ArrayList<File> files;
	private OnItemMenuListener menuListener;

	public RecordListAdapter(Activity activity, int layout, ArrayList<File> files) {
		this.activity = activity;
		this.layout = layout;
		// A null list becomes an empty one; a non-null list is shared with the caller, not copied.
		this.files = (files != null) ? files : new ArrayList<File>();
	}

	public File getFile(int position) {
		return files.get(position);
	}

	/**
	 * Removes the row and notifies the list.
	 */
	public void removeFile(int position) {
		files.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Puts file in place of the row (after a rename) and notifies the list.
	 */
	public void replaceFile(int position, File file) {
		files.set(position, file);
		notifyDataSetChanged();
	}

	public void setOnItemMenuListener(OnItemMenuListener listener) {
		this.menuListener = listener;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after removeFile and are not stable per file.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A row is inflated only when no recycled view is offered. Every field below is set again
		// because a reused row still shows another file.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(layout, parent, false);
		}
		final File file = files.get(position);
		((TextView) view.findViewById(R.id.name)).setText(file.getName());
		((TextView) view.findViewById(R.id.size)).setText(FileSizeFormatter.formatFileSize(file.length()));

		Button menu = (Button) view.findViewById(R.id.menu);
		// A focusable button would keep the ListView from getting row clicks.
		menu.setFocusable(false);
		// A new listener on each bind replaces the recycled row's old one, so the captured file
		// and position always match the row shown.
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuListener != null) {
					menuListener.onItemMenu(file, position);
				}
			}
		});
		return view;
	}
}
