/*
 * Artist tab that reads a JSON list of artists from a bundled asset, sorts it by name and shows it
 * in a grid, where tapping an artist opens the search screen for that name. The constructor stores
 * the category before calling getData, because loadItems uses it to pick the asset file.
 */
package com.branobex.singkaraoke.karaokerecord.tabview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.support.design.v2.widget.AutofitRecyclerView;
import android.view.Gravity;
import android.view.View;

import com.branobex.singkaraoke.karaokerecord.R;
import com.branobex.singkaraoke.karaokerecord.adapter.ArtistAdapter;
import com.branobex.singkaraoke.karaokerecord.activity.DroidSearchActivity;
import com.branobex.singkaraoke.karaokerecord.d.NameValue;
import com.branobex.singkaraoke.karaokerecord.util.JsonDefaults;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class DroidArtistTabView extends AbstractTabView<NameValue> {
	/**
	 * Clicks and data go through this adapter and not the inherited adapter field, which stays
	 * unset, so the base class's orientation rebuild does not run for this tab.
	 */
	private ArtistAdapter adapter2;
	private int category;

	public DroidArtistTabView(Activity activity, int category) {
		super(activity);
		this.category = category;
		getData();
	}

	@Override
	public void onItemClick(View view, int position) {
		Intent it = new Intent(activity, DroidSearchActivity.class);
		// The artist name at the tapped position becomes the search text, and the search screen
		// starts with request code 10.
		it.putExtra(Intent.EXTRA_TEXT, adapter2.getItem(position).name);
		((Activity) activity).startActivityForResult(it, 10);
	}

	@Override
	protected void showResults(ArrayList<NameValue> list) {
		super.showResults(list);

		View rootView = activity.getLayoutInflater().inflate(R.layout.layout_recycleview, this, false);
		recyclerView = (AutofitRecyclerView) rootView.findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);

		// Sort result by title
		Collections.sort(list, new Comparator<NameValue>() {
			@Override
			public int compare(NameValue lhs, NameValue rhs) {
				// String.compareTo is case-sensitive, so names starting with uppercase letters
				// sort before lowercase ones.
				return lhs.name.compareTo(rhs.name);
			}
		});

		// Set recycle adapter
		adapter2 = new ArtistAdapter(activity, R.layout.artist_item, list);
		adapter2.setOnItemClickListener(this);
		recyclerView.setAdapter(adapter2);

		setGravity(Gravity.TOP);
		addView(rootView);
	}

	@Override
	protected ArrayList<NameValue> loadItems() {
		ArrayList<NameValue> list = new ArrayList<>();

		try {
			String filename = "data/data_vi.txt";
			String prefixPath = "img/viet/";

			// Category 1 selects the aumy data and image folder, and any other value falls back to
			// the vi files.
			if (category == 1) {
				filename = "data/data_aumy.txt";
				prefixPath = "img/aumy/";
			}
			InputStream is = activity.getAssets().open(filename, AssetManager.ACCESS_BUFFER);
			// The \A delimiter makes next() return the whole stream as one token.
			Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
			String out = s.next();

			JSONArray jsonArray = new JSONArray(out);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				NameValue inst = new NameValue();
				inst.name = JsonDefaults.getStringOrDefault(jsonObject, "title", "");
				inst.value = "assets://" + prefixPath + JsonDefaults.getStringOrDefault(jsonObject, "icon", "");

				list.add(inst);
			}
			if (null != s)
				s.close();

		} catch (Exception e) {}

		// On any failure the list holds whatever was parsed before it, and an empty list shows the
		// retry view.
		return list;

	}
}
