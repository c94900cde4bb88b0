/*
 * Lists the audio recordings in the app's record folder, newest first, and lets the user play,
 * rename, delete or share each one. loadItems scans and sorts the folder. showResults builds a
 * ListView backed by a RecordListAdapter, and showRetry swaps that list for a no-data label.
 * Opening a row's menu stores its index in selectedPosition, and the rename and delete dialogs
 * later use that index to update or remove the adapter row.
 */
package com.branobex.singkaraoke.karaokerecord.tabview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.library.storage.utils.StorageUtils;
import com.branobex.singkaraoke.karaokerecord.R;
import com.branobex.singkaraoke.karaokerecord.adapter.RecordListAdapter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Tab listing the recorded audio files.
 */
public class DroidRecordView extends AbstractTabView<File> {
	/**
	 * The action dialog maps these entries by index: 0 plays, 1 renames, 2 deletes, and any other
	 * index shares, so the resource array must keep that order.
	 */
	private String[] actionNames;

	public DroidRecordView(Activity context) {
		super(context);
		actionNames = context.getResources().getStringArray(R.array.record_actions);

		getData();
	}

	/**
	 * This is the adapter index of the row whose menu was opened last, and it must match the File
	 * handed to the rename or delete dialog.
	 */
	private int selectedPosition;
	private ArrayList<File> listRecordFiles(File folder) {
		// If the folder is missing or unreadable, listFiles returns null, and Arrays.asList then
		// throws a NullPointerException.
		File arrayFiles[] = folder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File arg0, String name) {
				// The suffix match is case-sensitive, so "take.MP3" is not listed.
				return name.endsWith(".3gp") || name.endsWith(".wav") || name.endsWith(".acc") || name.endsWith(".mp3") || name.endsWith(".midi");
			}
		});
		// The array is copied into an ArrayList so it can be sorted and later changed through the
		// adapter.
		return new ArrayList<>(Arrays.asList(arrayFiles));
	}

	private void showRenameDialog(final String title, final File file) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = activity.getLayoutInflater().inflate(R.layout.layout_edittext, this, false);
		final EditText editText = (EditText) view.findViewById(R.id.edit_text);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			view.setBackgroundColor(getResources().getColor(android.R.color.white));
		}
		editText.setText(file.getName());
		// The keyboard request waits 100 ms so the dialog's EditText is on screen before it is
		// asked for input.
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			}
		}, 100);
 
		builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(editText.getWindowToken(), 0);

				// A name that is blank after trimming does nothing. Any other name is used as
				// typed, so renaming "take.mp3" to "take" keeps the row now, but the suffix filter
				// drops that file on the next load.
				String name = editText.getText().toString().trim();

				if (!TextUtils.isEmpty(name)) {
					File newFile = new File(file.getParent(), name);
					// If renameTo returns false, the list row is left unchanged.
					if (file.renameTo(newFile)) {
						adapter3.replaceFile(selectedPosition, newFile);
					}
				}
			}
		});

		builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		});

		builder.setTitle(title);
		builder.setView(view);
		builder.show();
	}

	private void showActionDialog(final File file) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(file.getName());
		builder.setItems(actionNames, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Dismissing first means a second dialog, such as rename or delete, does not open
				// over this list.
				if (which == 0) {
					playFile(file);
				} else if (which == 1) {
					showRenameDialog(actionNames[which], file);
				} else if (which == 2) {
					showDeleteDialog(file);
				} else {
					try {
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("audio/*");
						share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						// The shared text is the app name and a market link built from the package
						// name.
						share.putExtra(Intent.EXTRA_TEXT, "\n\n-------------\n" + activity.getString(R.string.app_name) + "\n" + "Link: market://details?id=" + activity.getPackageName());
						activity.startActivity(Intent.createChooser(share, "Share Sound File"));
					} catch (Exception e) {
					}
				}
			}
		}).create().show();
	}

	private void showDeleteDialog(final File file) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(file.getName());
		builder.setMessage(R.string.message_delete_file);
		builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				try {
					if (file.delete()) {
						adapter3.removeFile(selectedPosition);
					}
					// This check runs even when the delete fails. Once the last row is gone, the
					// list is replaced by the no-data label.
					if (adapter3.getCount() == 0) {
						showRetry();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		builder.setNegativeButton(R.string.dialog_cancel, null);
		builder.show();
	}

	private void playFile(File file) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "audio/*");
			activity.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * A new adapter is created on each showResults call, and it stays null until then.
	 */
	private RecordListAdapter adapter3;

	@Override
	protected void showResults(final ArrayList<File> files) {
		super.showResults(files);
		View listView = activity.getLayoutInflater().inflate(R.layout.layout_listview, this, false);
		ListView listview = (ListView) listView.findViewById(R.id.listview);
		adapter3 = new RecordListAdapter(activity, R.layout.recorder_item, files);
		listview.setDrawSelectorOnTop(true);
		listview.setAdapter(adapter3);
		listview.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Tapping a row plays the file, while the row's menu callback opens the action
				// dialog instead.
				playFile(adapter3.getFile(position));
			}
		});
		adapter3.setOnItemMenuListener(new RecordListAdapter.OnItemMenuListener() {
			@Override
			public void onItemMenu(File file, int position) {
				if (file != null) {
					try {
						// The position is stored before the dialog opens so a later rename or
						// delete acts on this row.
						selectedPosition = position;
						showActionDialog(file);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		setGravity(Gravity.TOP);
		addView(listView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void showRetry() {
		// Clearing the children removes any list added by showResults before the label is shown.
		removeAllViews();

		TextView textView = new TextView(activity);
		textView.setText(R.string.label_no_data);

		setGravity(Gravity.CENTER);
		addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected ArrayList<File> loadItems() {

		// The recordings folder is resolved through StorageUtils from this relative name.
		ArrayList<File> lst= listRecordFiles(StorageUtils.getDirectory(activity, "KaraokeRecordBySampleApps/record"));
		// newest first
		Collections.sort(lst, new Comparator<File>() {
			@Override
			public int compare(File o1, File o2) {
				Long d1 = o1.lastModified();
				// Comparing o2 against o1 sorts by descending modification time. For example, a
				// file modified at 200 comes before one modified at 100.
				return Long.valueOf(o2.lastModified()).compareTo(d1);
			}
		});
		return lst;
	}
}
