/*
 * Unit-level checks of the app's duration parsing, time and size formatting, number fallback,
 * search history, local store and YouTube search, run under Robolectric for a real Context. The
 * search test runs a JDK HttpServer on a free local port. It answers /search with a page of mixed
 * hits and every other path with video details, and counts requests so the second search can be
 * shown to come from the cache.
 */
package com.branobex.singkaraoke.karaokerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.branobex.singkaraoke.karaokerecord.b.KaraokeRecordStore;
import com.branobex.singkaraoke.karaokerecord.d.VideoItem;
import com.branobex.singkaraoke.karaokerecord.search.DurationParser;
import com.branobex.singkaraoke.karaokerecord.search.YouTubeSearchHelper;
import com.branobex.singkaraoke.karaokerecord.util.FileSizeFormatter;
import com.branobex.singkaraoke.karaokerecord.util.NumberParser;
import com.branobex.singkaraoke.karaokerecord.util.SearchSuggestCache;
import com.branobex.singkaraoke.karaokerecord.util.TimeFormatter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class RulesTest extends AppHarness {

    private final Context context = RuntimeEnvironment.getApplication();

    /** ISO durations, m:ss / h:mm:ss times, file sizes in any locale and number fallbacks. */
    @Test
    public void formatsAndParses() {
        // 1 h 4 min 13 s = 3600 + 240 + 13 = 3853 s = 3,853,000 ms. Missing parts count as zero,
        // as in PT4M and PT45S.
        assertEquals(3853000, DurationParser.parse("PT1H4M13S".toCharArray()));
        assertEquals(240000, DurationParser.parse("PT4M".toCharArray()));
        assertEquals(45000, DurationParser.parse("PT45S".toCharArray()));
        // Below an hour the form is m:ss with unpadded minutes. 3,853,000 ms gains an hour field
        // and padded minutes: 1:04:13.
        assertEquals("4:13", TimeFormatter.format(253000));
        assertEquals("59:59", TimeFormatter.format(3599000));
        assertEquals("1:04:13", TimeFormatter.format(3853000));
        Locale locale = Locale.getDefault();
        // Under the German locale a locale-aware formatter would print commas, so the dots show
        // the output ignores the default locale. 1536 / 1024 = 1.5 KB and 2,359,296 / 1,048,576 =
        // 2.25 MB. The finally restores the locale for other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("500 bytes", FileSizeFormatter.formatFileSize(500));
            assertEquals("1.5 KB", FileSizeFormatter.formatFileSize(1536));
            assertEquals("2.25 MB", FileSizeFormatter.formatFileSize(2359296));
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(12L, NumberParser.parseLongOrDefault("12", 7L));
        // Unparsable text and null both fall back to the given default.
        assertEquals(7L, NumberParser.parseLongOrDefault("1 day", 7L));
        assertEquals(7L, NumberParser.parseLongOrDefault(null, 7L));
    }

    /** The history indexes every prefix once, survives a reload from its file, and clears. */
    @Test
    public void searchHistoryIndexesSavesAndClears() {
        SearchSuggestCache cache = SearchSuggestCache.getInstance();
        // The repeated "pop" is stored once. A lookup matches from the start of each entry, so
        // "po" finds both, "pop " with its trailing space finds only "pop rock", and "rock" finds
        // nothing.
        cache.saveSuggestion(context, "pop rock");
        cache.saveSuggestion(context, "pop");
        cache.saveSuggestion(context, "pop");
        assertEquals(List.of("pop rock", "pop"), cache.getSuggestions("po"));
        assertEquals(List.of("pop rock"), cache.getSuggestions("pop "));
        assertTrue(cache.getSuggestions("rock").isEmpty());

        // A fresh instance starts empty and reads the saved file in the background, hence the wait
        // for both entries.
        SearchSuggestCache reloaded = new SearchSuggestCache();
        reloaded.loadHistoryInBackground(context);
        waitFor(() -> reloaded.getSuggestions("").size() >= 2);
        assertEquals(List.of("pop rock", "pop"), reloaded.getSuggestions(""));
        assertEquals(List.of("pop rock"), reloaded.getSuggestions("pop r"));

        // Clearing empties memory for every prefix and deletes the file.
        assertTrue(reloaded.clearHistory(context));
        assertTrue(reloaded.getSuggestions("").isEmpty());
        assertTrue(reloaded.getSuggestions("pop").isEmpty());
        assertFalse(new File(context.getCacheDir(), "searchsuggest.dat").exists());
    }

    /** Favorites refuse duplicates and remove; titles with quotes survive; cache rows stay per key, saved once. */
    @Test
    public void storeKeepsFavoritesAndCachePerKey() {
        KaraokeRecordStore store = KaraokeRecordStore.getInstance(context);
        VideoItem song = video("v1", "Don't Stop");
        // A second insert of the same video id returns false.
        assertTrue(store.insertFavorite(song));
        assertFalse(store.insertFavorite(song));
        // The apostrophe in the title survives storage unchanged.
        assertEquals("Don't Stop", store.getFavorites().get(0).title);
        assertTrue(store.removeFavorite("v1"));
        assertFalse(store.isFavorite("v1"));
        assertTrue(store.getFavorites().isEmpty());

        // Saving the same two rows twice under "a" still leaves two rows, so a save replaces the
        // key's rows instead of appending to them.
        for (int i = 0; i < 2; i++) {
            store.saveCache(new ArrayList<>(List.of(song, video("v2", "Two"))), "a");
        }
        store.saveCache(new ArrayList<>(List.of(video("v3", "Three"))), "b");
        assertEquals("Don't Stop", store.getCache("a").get(0).title);
        // nextPage is stored per row and read back.
        assertEquals("NEXT", store.getCache("a").get(0).nextPage);
        assertEquals(2, store.getCache("a").size());
        assertEquals("v3", store.getCache("b").get(0).videoId);
        // One clear removes the rows of every key.
        assertTrue(store.clearCache());
        assertTrue(store.getCache("a").isEmpty());
        assertTrue(store.getCache("b").isEmpty());
    }

    /** Only video hits are kept, details match by position, and every order shares one cache entry. */
    @Test
    public void searchKeepsVideosAndSharesCacheAcrossOrders() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system choose a free port, read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // The search page holds video v1, channel c1 and video v2. The details page holds two
            // items in that order.
            byte[] body = (exchange.getRequestURI().getPath().equals("/search")
                    ? "{\"nextPageToken\":\"N\",\"items\":[" + hit("video\",\"videoId\":\"v1", "One") + ","
                        + hit("channel\",\"channelId\":\"c1", "Channel") + "," + hit("video\",\"videoId\":\"v2", "Two") + "]}"
                    : "{\"items\":[" + detail("PT3M5S", 10) + "," + detail("PT1H1S", 20) + "]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            List<VideoItem> found = YouTubeSearchHelper.searchVideos(context, url + "/search?order=relevance&q=x",
                    url + "/videos?id=%s", true);
            // The channel hit is dropped, and the two detail items pair with the two videos by
            // position. PT3M5S becomes 3:05 for "One"; PT1H1S becomes 1:00:01 with 20 views for
            // "Two"; the page token N is on item 1.
            assertEquals(2, found.size());
            assertEquals("One", found.get(0).title);
            assertEquals("3:05", found.get(0).duration);
            assertEquals("Two", found.get(1).title);
            assertEquals("1:00:01", found.get(1).duration);
            assertEquals("20", found.get(1).viewCount);
            assertEquals("N", found.get(1).nextPage);
            // One search request plus one details request.
            assertEquals(2, requests.get());
            // The same query with order=date makes no new request, so the cache key ignores the
            // order parameter.
            List<VideoItem> cached = YouTubeSearchHelper.searchVideos(context, url + "/search?order=date&q=x",
                    url + "/videos?id=%s", true);
            assertEquals(2, requests.get());
            assertEquals("Two", cached.get(1).title);
        } finally {
            server.stop(0);
        }
    }

    /**
     * The id text is spliced into raw JSON and closes the kind string itself. For example,
     * hit("video\",\"videoId\":\"v1", ...) yields kind youtube#video with videoId v1.
     */
    private static String hit(String id, String title) {
        return "{\"id\":{\"kind\":\"youtube#" + id + "\"},\"snippet\":{\"title\":\"" + title + "\"}}";
    }

    /**
     * Builds one details item in the form the parser reads; likeCount is fixed at 1.
     */
    private static String detail(String duration, int views) {
        return "{\"contentDetails\":{\"duration\":\"" + duration + "\"},\"statistics\":{\"viewCount\":\""
                + views + "\",\"likeCount\":\"1\"}}";
    }

    /**
     * nextPage is set so the cache test can see it come back from storage.
     */
    private static VideoItem video(String id, String title) {
        VideoItem item = new VideoItem();
        item.videoId = id;
        item.title = title;
        item.nextPage = "NEXT";
        return item;
    }
}
