/*
 * Runs a YouTube Data API search and turns the JSON items into VideoItem objects, caching them in
 * KaraokeRecordStore under an MD5 key of the query. searchVideos checks the cache first. On a miss
 * it fetches the search list and, if asked, calls fillDetails with a second query to add durations
 * and counts before saving. On a cache hit, the stored list is sorted locally by the requested
 * order instead of being fetched again.
 */
package com.branobex.singkaraoke.karaokerecord.search;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.branobex.singkaraoke.karaokerecord.b.KaraokeRecordStore;
import com.branobex.singkaraoke.karaokerecord.d.VideoItem;
import com.branobex.singkaraoke.karaokerecord.util.JsonDefaults;
import com.branobex.singkaraoke.karaokerecord.util.TimeFormatter;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class YouTubeSearchHelper {

	/**
	 * Build search video results via YouTube Data APIs
	 * @param searchListQuery query string to find video list
	 * @param videosListQuery query string to get video details
	 */
	public static ArrayList<VideoItem> searchVideos(Context ctx, String searchListQuery,
			String videosListQuery, boolean shortDuration)
	{
		ArrayList<VideoItem> list;
		Uri uri = Uri.parse(searchListQuery);
		String order;
		boolean needSorting;

		order = uri.getQueryParameter("order");
		// Relevance is treated as the order of the stored list, so only other orders are re-sorted
		// when the list comes from the cache.
		needSorting = !order.equalsIgnoreCase("relevance");

		// The order parameter is removed before hashing, so one search in different orders shares
		// a cache entry: q=x&order=viewCount&... and q=x&order=rating&... hash the same text. This
		// works only when another parameter follows order.
		String cacheKey = md5(searchListQuery.replace("order=" + order + "&", ""));
		list = new ArrayList<VideoItem>();
		KaraokeRecordStore db = KaraokeRecordStore.getInstance(ctx);
		if (!TextUtils.isEmpty(cacheKey)) {
			list = db.getCache(cacheKey);
		}

		// An empty list from the cache counts as a miss and triggers a network fetch.
		if (list != null && list.isEmpty()) {
			String data = HttpUtil.fetchUrl(searchListQuery);
			StringBuilder videoIds = new StringBuilder();
			try {
				// Parse result for items
				JSONObject json = new JSONObject(data);
				JSONArray jsonArray = json.getJSONArray("items");

				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						JSONObject item = jsonArray.getJSONObject(i);
						JSONObject id = item.getJSONObject("id");
						// Only items whose id kind is youtube#video are kept, and items of any
						// other kind are skipped.
						if (JsonDefaults.getStringOrDefault(id, "kind", "")
								.equalsIgnoreCase("youtube#video")) {
							JSONObject snippet = item.getJSONObject("snippet");
							String title = JsonDefaults.getStringOrDefault(snippet, "title", "");
							String videoId = JsonDefaults.getStringOrDefault(id, "videoId", "");

							VideoItem obj = new VideoItem();
							obj.title = title;
							obj.videoId = videoId;
							// The thumbnail URL is built from the video id rather than read from
							// the response.
							obj.thumbnail = new StringBuffer("https://i.ytimg.com/vi/")
									.append(videoId).append("/default.jpg").toString();
							// Every item stores the next-page token of the whole response.
							obj.nextPage = JsonDefaults.getStringOrDefault(json, "nextPageToken", "");

							list.add(obj);
							// The ids are joined with commas to fill the %s slot of
							// videosListQuery.
							videoIds.append(videoId).append(
									i + 1 < jsonArray.length() ? "," : "");
						}
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}

			// Details are fetched only when shortDuration is true and at least one id was
			// collected.
			if (shortDuration && videoIds.length() > 0)
				fillDetails(list, String.format(videosListQuery, videoIds.toString()));

			// The list is saved even when parsing failed and nothing was added.
			db.saveCache(list, cacheKey);
		}
		else
		if (needSorting) {
			Collections.sort(list, new Comparator<VideoItem>() {
				@Override
				public int compare(VideoItem lhs, VideoItem rhs) {
					Long d0, d1;
					if (order.equalsIgnoreCase("viewCount")) {
						d0 = parseLongOrZero(lhs.viewCount);
						d1 = parseLongOrZero(rhs.viewCount);
					} else
						if (order.equalsIgnoreCase("rating")) {
						d0 = parseLongOrZero(lhs.likeCount);
						d1 = parseLongOrZero(rhs.likeCount);
					} else {
						d0 = 0L;
						d1 = 0L;
					}
					// The arguments are swapped so larger counts sort first. For an unknown order
					// all items compare equal, and the stable sort keeps the cached order.
					return d1.compareTo(d0);
				}
			});
		}

		return list;
	}

	/**
	 * Matches response item i to list.get(i), so it relies on the videos response listing items in
	 * the same order as the ids that were sent. An item that fails to parse leaves its VideoItem
	 * unchanged.
	 */
	private static void fillDetails(ArrayList<VideoItem> list, String query) {
		try {
			String data = HttpUtil.fetchUrl(query);
			// Parse result for items
			JSONObject json = new JSONObject(data);
			JSONArray jsonArray = json.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject item = jsonArray.getJSONObject(i);
					JSONObject statistics = item.getJSONObject("statistics");
					JSONObject contentDetails = item.getJSONObject("contentDetails");
					
					// A missing duration defaults to 0S, which parses to 0 ms.
					String duration = JsonDefaults.getStringOrDefault(contentDetails, "duration", "0S");
					String viewCount = JsonDefaults.getStringOrDefault(statistics, "viewCount", "").trim();
					String likeCount = JsonDefaults.getStringOrDefault(statistics, "likeCount", "").trim();

					VideoItem vi = list.get(i);
					if (vi != null) {
						vi.duration = TimeFormatter.format(DurationParser.parse(duration.toCharArray()));
						vi.viewCount = viewCount;
						vi.likeCount = likeCount;
					}
				} catch (Exception e) {}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the digest as lowercase hex with leading zeros dropped, or an empty string if
	 * hashing throws, in which case searchVideos skips the cache read.
	 */
	private static String md5(String s) {
		String h = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes(), 0, s.length());
			h = new BigInteger(1, digest.digest()).toString(16);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return h;
	} 

	/**
	 * Blank or non-numeric counts become 0, so they sort after any positive count.
	 */
	private static Long parseLongOrZero(String s) {
		long val = 0L;
		try {
			val = Long.parseLong(s);
		} catch (Exception e) {
			val = 0L;
		}
		return val;
	}

}
