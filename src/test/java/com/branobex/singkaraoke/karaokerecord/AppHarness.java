/*
 * Shared base for Robolectric tests. Before each test it starts the stub YouTube API server,
 * installs its URL handler, and clears the static instance fields of KaraokeRecordStore and
 * SearchSuggestCache by reflection, so no state carries over from an earlier test. Subclasses
 * drive the UI, use waitFor to pump the main looper until background results arrive, and use views
 * and texts to search the resulting view tree.
 */
package com.branobex.singkaraoke.karaokerecord;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branobex.singkaraoke.karaokerecord.b.KaraokeRecordStore;
import com.branobex.singkaraoke.karaokerecord.util.SearchSuggestCache;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.youtube.YouTubeApiServer;
import stubs.youtube.YouTubeUrlHandler;

/**
 * Base of the app's tests: the YouTube replacement runs, and each test starts with a fresh app
 * (the store and the search history are process-wide singletons).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    @Before
    public void startFresh() throws Exception {
        YouTubeApiServer.start();
        YouTubeUrlHandler.install();
        // Both classes must keep a static field named "instance"; otherwise getDeclaredField
        // throws NoSuchFieldException and every test fails here. In field.set, the first null is
        // the target, which is ignored for a static field.
        for (Class<?> singleton : new Class<?>[] {KaraokeRecordStore.class, SearchSuggestCache.class}) {
            Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper, with background work going on, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall-clock time; after that the loop fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor runs main-thread tasks that are due, such as posted load-more callbacks. The
            // sleep gives real background threads time to progress between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** The views of a type under root, in layout order. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first: the root comes before its children, and children are visited in index
        // order, so the result follows the layout order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The texts of the TextViews under root. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Subclasses of TextView, such as Button and EditText, also match, so button labels are
        // included.
        for (TextView view : views(root, TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }
}
