/*
 * Robolectric tests that drive the karaoke list screens through paging, failed pages, retries,
 * cached searches and the toolbar search box. An outage is simulated by pointing the global system
 * property youtube.api.port at a port that was bound and then closed. Every such change is undone
 * in a finally block, so later requests and later tests see the original port again. showLast sets
 * off each next page by scrolling to the final row and forcing a layout pass, and the tests then
 * wait on the adapter's row count.
 */
package com.branobex.singkaraoke.karaokerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.v2.widget.AutofitRecyclerView;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

import com.branobex.singkaraoke.karaokerecord.activity.DrawerActivity;
import com.branobex.singkaraoke.karaokerecord.activity.DroidSearchActivity;
import com.branobex.singkaraoke.karaokerecord.adapter.RecyclerItemAdapter;
import com.branobex.singkaraoke.karaokerecord.d.VideoItem;
import com.branobex.singkaraoke.karaokerecord.tabview.DroidTabView;
import com.branobex.singkaraoke.karaokerecord.util.SearchSuggestCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class SearchTest extends AppHarness {

    /** The Pop tab lists page one, loads page two on scrolling, also after a failed page; a failed search retries and pages to its last full page. */
    @Test
    public void keywordTabPagesAndRetries() throws Exception {
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        // This is the tag FragmentPagerAdapter gives the page at position 1, so it reaches the
        // pager's second page.
        View pop = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView();
        RecyclerView list = listOf(pop);
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("Ruby Carter - Don't Stop Now (Karaoke Pop Version)"));
        assertTrue(texts(list).contains("4:04"));
        assertTrue(texts(list).contains("6888891 views"));
        // A failed next page must first leave the 20 rows as they were.
        failedPageLeavesRows(list, 20);
        showLast(list);
        // Page two adds 8 rows (20 + 8 = 28), and requiring a non-null item at index 27 keeps the
        // wait from ending early.
        waitFor(() -> list.getAdapter().getItemCount() == 28 && ((RecyclerItemAdapter) list.getAdapter()).getItem(27) != null);
        // Lays out the new rows, so index 27 becomes the last visible position.
        showLast(list);
        assertTrue(texts(list).contains("Mia Lane - Polaroid Summer (Karaoke Pop)"));
        assertEquals(27, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());

        // The tab below makes its first request while nothing listens, so it shows a retry button;
        // the finally restores the port even if the wait throws.
        String port = serverDown();
        DroidTabView tab = new DroidTabView(activity, "karaoke");
        try {
            waitFor(() -> !views(tab, Button.class).isEmpty());
        } finally {
            System.setProperty("youtube.api.port", port);
        }
        // The port is back, so the click's request can succeed.
        Button retry = views(tab, Button.class).get(0);
        assertEquals("Try again", retry.getText().toString());
        retry.performClick();
        // Attaching the tab gives its list a real size, which showLast measures against.
        activity.setContentView(tab);
        RecyclerView all = listOf(tab);
        // Each pass loads one more page of 20, first to 40 rows and then to 60; count is the
        // effectively final copy the lambda needs.
        for (int rows = 40; rows <= 60; rows += 20) {
            int count = rows;
            showLast(all);
            waitFor(() -> all.getAdapter().getItemCount() == count && ((RecyclerItemAdapter) all.getAdapter()).getItem(count - 1) != null);
        }
        // A further scroll at 60 rows must add nothing.
        showLast(all);
        assertEquals(60, all.getAdapter().getItemCount());
    }

    /** A repeated search comes from the SQLite cache, re-sorted by the chosen order; a failed next page leaves it as it was. */
    @Test
    public void repeatedSearchComesFromCacheInChosenOrder() throws Exception {
        List<VideoItem> first = results("pop");
        // Nothing listens from here on, so each repeated search must be served without the
        // network.
        String port = serverDown();
        try {
            for (String order : new String[] {"viewCount", "rating"}) {
                // commit() writes synchronously, so the activity built next already sees this
                // order.
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                        .putString("pref_search_order", order).commit();
                List<VideoItem> again = results("pop");
                assertEquals(first.size(), again.size());
                for (int i = 1; i < again.size(); i++) {
                    VideoItem a = again.get(i - 1), b = again.get(i);
                    // Neighbours must not increase, and "rating" is checked on likeCount; a null
                    // or non-numeric count makes Long.parseLong throw.
                    assertTrue(order.equals("viewCount")
                            ? Long.parseLong(a.viewCount) >= Long.parseLong(b.viewCount)
                            : Long.parseLong(a.likeCount) >= Long.parseLong(b.likeCount));
                }
            }
            // The helper nests its own serverDown and restores the closed port, after which the
            // outer finally restores the original.
            failedPageLeavesRows(searchList("pop"), first.size());
        } finally {
            System.setProperty("youtube.api.port", port);
        }
    }

    /** The toolbar search box starts searches from typed text and from the history dropdown. */
    @Test
    public void searchBoxStartsSearchesAndSuggestsHistory() {
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        Toolbar toolbar = views(activity.getWindow().getDecorView(), Toolbar.class).get(0);
        SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
        search.setQuery("", true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        search.setQuery("ruby carter", true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DroidSearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ruby carter", started.getStringExtra(Intent.EXTRA_TEXT));
        // Replays the captured intent into a DroidSearchActivity, which must list 3 results.
        Activity results = Robolectric.buildActivity(DroidSearchActivity.class, started).setup().get();
        assertEquals(3, listOf(results.getWindow().getDecorView()).getAdapter().getItemCount());
        // "rock" does not match "rub", and "ruby carter" was only searched above, so the single
        // row below shows both that the search reached history and that history is filtered.
        SearchSuggestCache.getInstance().addSuggestion("rock");

        SearchView.SearchAutoComplete text = search.findViewById(R.id.search_src_text);
        search.setQuery("rub", false);
        // Runs 150 ms of main-looper time, so work posted with a delay for the typed text finishes
        // before the adapter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        ListAdapter dropdown = text.getAdapter();
        assertEquals(1, dropdown.getCount());
        assertEquals("ruby carter", dropdown.getItem(0));
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("ruby carter", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    private static String serverDown() throws Exception {
        // The old value goes back to the caller to restore, so it must be set: System.setProperty
        // rejects null.
        String port = System.getProperty("youtube.api.port");
        // Port 0 lets the system choose a free port, and closing the socket leaves nothing
        // listening there.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("youtube.api.port", Integer.toString(closed.getLocalPort()));
        }
        return port;
    }

    private List<VideoItem> results(String query) {
        // Copied, so the list keeps this order after later searches.
        return new ArrayList<>(((RecyclerItemAdapter) searchList(query).getAdapter()).getItems());
    }

    private RecyclerView searchList(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DroidSearchActivity.class).putExtra(Intent.EXTRA_TEXT, query);
        Activity activity = Robolectric.buildActivity(DroidSearchActivity.class, intent).setup().get();
        return listOf(activity.getWindow().getDecorView());
    }

    /** With the server down, the loading footer that the last row brings goes once the page fails. */
    private static void failedPageLeavesRows(RecyclerView list, int rows) throws Exception {
        String port = serverDown();
        try {
            // rows is the count before scrolling, so the footer must be gone again.
            showLast(list);
            waitFor(() -> list.getAdapter().getItemCount() == rows);
        } finally {
            System.setProperty("youtube.api.port", port);
        }
    }

    private static RecyclerView listOf(View root) {
        // Takes the first AutofitRecyclerView under root, after 50 ms of main-looper time has let
        // posted work settle.
        waitFor(() -> !views(root, AutofitRecyclerView.class).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return views(root, AutofitRecyclerView.class).get(0);
    }

    private static void showLast(RecyclerView list) {
        // scrollToPosition only records the target; measuring and laying out at the current size
        // apply it now, and idle() then runs what the scroll posts.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
