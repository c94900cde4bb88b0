/*
 * Drives the app's screens through Robolectric activities: the drawer's favorites and artist tabs,
 * image loading, the player's favorite toggle and audio recording, the recordings list, permission
 * denials and the settings screen. Tabs are found by the tag a FragmentPagerAdapter gives each
 * page, and most checks wait on the UI because lists fill from background loads. State carries
 * over through the store singleton, granted permissions and the records folder. Helpers such as
 * favorite() and recording() must therefore run before the screen that reads them is built.
 */
package com.branobex.singkaraoke.karaokerecord;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.preference.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.branobex.singkaraoke.karaokerecord.activity.*;
import com.branobex.singkaraoke.karaokerecord.adapter.RecyclerItemAdapter;
import com.branobex.singkaraoke.karaokerecord.b.KaraokeRecordStore;
import com.branobex.singkaraoke.karaokerecord.d.VideoItem;
import com.branobex.singkaraoke.karaokerecord.tabview.*;
import com.branobex.singkaraoke.karaokerecord.util.SearchSuggestCache;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.library.storage.utils.StorageUtils;

import net.adsmobi.app.libs.prefs.AdPreferences;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ScreensTest extends AppHarness {

    /**
     * Two video ids used as favorites; only OLD is handed to the player.
     */
    private static final String OLD = "pTyGJMuHbEL";
    private static final String NEW = "cHyGcFRl1SP";

    /** Favorites tab: "No data" at first, newest first after the data-changed broadcast. */
    @Test
    public void favoritesTabReloadsNewestFirstOnBroadcast() {
        DrawerActivity drawer = drawer();
        // Tab 0 is Favorites, which shows "No data" while the store is empty.
        waitFor(() -> texts(tab(drawer, 0)).contains("No data"));
        favorite(OLD, "Old song");
        favorite(NEW, "New song");
        // Favorites added after the tab has loaded appear only once this broadcast makes it
        // reload; they then show newest first.
        drawer.sendBroadcast(new Intent("com.android.intent.action_changed_data"));
        waitFor(() -> shown(tab(drawer, 0), R.id.title).equals(List.of("New song", "Old song")));
    }

    /** US-UK Artists: keyword tab without ads; with ads sorted artists, a tap searches the name. */
    @Test
    public void artistTabListsSortedArtistsOnlyWithAdsAndSearchesTappedName() {
        DrawerActivity plain = drawer();
        // Without ads, tab 2 holds a single DroidTabView and no artist list.
        assertEquals(1, views(tab(plain, 2), DroidTabView.class).size());
        AdPreferences.setAdmobEnabled(getApplication(), true);
        DrawerActivity drawer = drawer();
        assertEquals("US-UK Artists", texts(drawer.findViewById(R.id.tabLayout)).get(2));
        RecyclerView list = rows(tab(drawer, 2));
        // Five artists, listed alphabetically.
        waitFor(() -> list.getChildCount() == 5);
        assertEquals(List.of("Ava Stone", "Chloe Rivers", "Leo Banks", "Mason Hale", "Ruby Carter"), shown(list, R.id.name));
        // Row 3 in sorted order is "Mason Hale". The name becomes the search text, with request
        // code 10.
        list.getChildAt(3).performClick();
        var search = shadowOf(drawer).getNextStartedActivityForResult();
        assertEquals(10, search.requestCode);
        assertEquals(DroidSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals("Mason Hale", search.intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Images: an artist icon (assets) and a video thumbnail (YouTube stand-in) load. */
    @Test
    public void artistIconAndVideoThumbnailLoad() {
        AdPreferences.setAdmobEnabled(getApplication(), true);
        favorite(OLD, "Old song");
        DrawerActivity drawer = drawer();
        // default_image is the placeholder. A load counts as done once the view holds a fade-in
        // transition or a bitmap other than the placeholder's.
        BitmapDrawable stub = (BitmapDrawable) drawer.getDrawable(R.drawable.default_image);
        // Tab 0 shows the favorite's video thumbnail; tab 2 shows an artist icon, which is why
        // AdMob is enabled above.
        for (int i : new int[] {0, 2}) {
            ImageView image = views(rows(tab(drawer, i)).getChildAt(0), ImageView.class).get(0);
            waitFor(() -> image.getDrawable() instanceof TransitionDrawable
                    || ((BitmapDrawable) image.getDrawable()).getBitmap() != stub.getBitmap());
        }
    }

    /** Player: a tapped favorite plays with its title; the toggle updates store and tab. */
    @Test
    public void tappedFavoritePlaysAndTogglesFavorite() {
        favorite(OLD, "Old song");
        favorite(NEW, "New song");
        DrawerActivity drawer = drawer();
        View favorites = tab(drawer, 0);
        // Newest first puts "New song" at row 0, so row 1 is "Old song". The intent it started
        // builds the player.
        rows(favorites).getChildAt(1).performClick();
        Droid2PlayerActivity player = buildActivity(Droid2PlayerActivity.class,
                shadowOf(drawer).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The player shows "Playing " followed by the video id, plus the title.
        assertTrue(texts(player.getWindow().getDecorView()).containsAll(List.of("Playing " + OLD, "Old song")));
        ToggleButton toggle = player.findViewById(R.id.favorite);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // Unchecking removes the song from the store, and the open favorites tab drops it without
        // any broadcast from the test.
        assertFalse(store().isFavorite(OLD));
        waitFor(() -> shown(favorites, R.id.title).equals(List.of("New song")));
        toggle.performClick();
        assertTrue(store().isFavorite(OLD));
        // Re-adding makes "Old song" the newest, so it now leads the list.
        waitFor(() -> shown(favorites, R.id.title).equals(List.of("Old song", "New song")));
    }

    /** Player: with permissions, Record writes a .3gp in the records folder until Stop or pause. */
    @Test
    public void recordWritesThreeGpIntoRecordsFolderUntilStopOrPause() {
        shadowOf(getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        var controller = player();
        Button record = controller.get().findViewById(R.id.record);
        // Two ways to stop: a second click, then the activity pausing. Each pass starts a fresh
        // recording first.
        for (Runnable stop : List.<Runnable>of(record::performClick, controller::pause)) {
            record.performClick();
            assertEquals("Stop", record.getText().toString());
            // The recorder field is read by reflection to reach its shadow's output path and
            // state.
            ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(controller.get(), "recorder"));
            File output = new File(recorder.getOutputPath());
            // The output must be a .3gp file directly inside records().
            assertTrue(output.getParentFile().equals(records()) && output.getName().endsWith(".3gp"));
            stop.run();
            // Either way of stopping releases the recorder and restores the button label.
            assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
            assertEquals("Record", record.getText().toString());
        }
    }

    /** Player: a denial offers settings, back from there Record works; a failed start toasts. */
    @Test
    public void playerDenialOffersSettingsAndFailedStartToasts() {
        var controller = player();
        Droid2PlayerActivity player = controller.get();
        Button record = player.findViewById(R.id.record);
        // Request code 11 with both permissions denied leads to the settings offer checked next.
        player.onRequestPermissionsResult(11, new String[] {WRITE_EXTERNAL_STORAGE, RECORD_AUDIO},
                new int[] {PERMISSION_DENIED, PERMISSION_DENIED});
        acceptSettings(player, R.string.request_permission_all);
        shadowOf(getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        // Pause then resume acts as the return from settings, now with both permissions granted.
        controller.pause().resume();
        record.performClick();
        assertEquals("Stop", record.getText().toString());
        // A null provider is enough; the toast carries the enum name INVALID_KEY.
        player.onInitializationFailure(null, YouTubeInitializationResult.INVALID_KEY);
        assertEquals(player.getString(R.string.error_player, "INVALID_KEY"), ShadowToast.getTextOfLatestToast());
    }

    /** Recordings: newest first with sizes; a tap plays; the row menu renames and deletes. */
    @Test
    public void recordingsListPlaysRenamesAndDeletes() throws Exception {
        shadowOf(getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        File dir = records();
        // 1536 bytes with mtime 1000 and 10 bytes with mtime 2000 give newest first: "new.wav" at
        // 10 bytes, then "old.3gp" at 1.5 KB. "notes.txt" is left out, hence two rows.
        File old = recording(dir, "old.3gp", 1536, 1000);
        File fresh = recording(dir, "new.wav", 10, 2000);
        new File(dir, "notes.txt").createNewFile();
        RecordActivity activity = buildActivity(RecordActivity.class).setup().get();
        ListView list = first(activity.getWindow().getDecorView(), ListView.class);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(List.of("new.wav", "old.3gp"), shown(list, R.id.name));
        assertEquals(List.of("10 bytes", "1.5 KB"), shown(list, R.id.size));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent play = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(fresh), "audio/*");
        assertTrue(play.filterEquals(shadowOf(activity).getNextStartedActivity()));
        // Row 1 ("old.3gp"), menu entry 1, renames it.
        rowAction(list, 1, 1);
        views(dialog().getWindow().getDecorView(), EditText.class).get(0).setText("mine.3gp");
        ok();
        assertTrue(!old.exists() && new File(dir, "mine.3gp").exists());
        waitFor(() -> shown(list, R.id.name).equals(List.of("new.wav", "mine.3gp")));
        // Row 0 ("new.wav"), menu entry 2, deletes it once OK is pressed.
        rowAction(list, 0, 2);
        ok();
        assertFalse(fresh.exists());
        waitFor(() -> shown(list, R.id.name).equals(List.of("mine.3gp")));
    }

    /** Recordings: a denial offers settings only without rationale; back granted lists once. */
    @Test
    public void recordingsDenialOffersSettingsAndListsOnceAfterReturn() {
        var controller = buildActivity(RecordActivity.class).setup();
        RecordActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        String[] perms = {WRITE_EXTERNAL_STORAGE};
        var packages = shadowOf(activity.getPackageManager());
        // While a rationale is due, a denial opens no dialog. Once it is not, the settings offer
        // appears and no list view has been added.
        packages.setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(0, perms, new int[] {PERMISSION_DENIED});
        assertNull(ShadowDialog.getLatestDialog());
        packages.setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        activity.onRequestPermissionsResult(0, perms, new int[] {PERMISSION_DENIED});
        assertTrue(views(root, DroidRecordView.class).isEmpty());
        acceptSettings(activity, R.string.rationale_storage);
        shadowOf(getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Two resumes after the grant still add the list view only once.
        controller.pause().resume().pause().resume();
        assertEquals(1, views(root, DroidRecordView.class).size());
        waitFor(() -> texts(root).contains("No data"));
    }

    /** Settings: clearing empties the history; a new search order shows, the next search sends it. */
    @Test
    public void settingsClearHistoryAndChangeSearchOrder() throws Exception {
        File history = new File(getApplication().getCacheDir(), "searchsuggest.dat");
        // The history file is written directly, and the singleton picks it up in the background,
        // hence the wait below.
        Files.writeString(history.toPath(), "karaoke pop|");
        PreferenceFragment settings = settings();
        var cache = SearchSuggestCache.getInstance();
        waitFor(() -> cache.getSuggestions("karaoke").contains("karaoke pop"));
        click(settings, "pref_clear_search_history");
        assertTrue(cache.getSuggestions("").isEmpty() && cache.getSuggestions("karaoke").isEmpty() && !history.exists());
        ListPreference order = (ListPreference) settings.findPreference("pref_search_order");
        assertEquals("Relevance", order.getSummary());
        // The listener must accept the new value. setValue then applies it as the dialog would,
        // and the summary follows.
        assertTrue(order.getOnPreferenceChangeListener().onPreferenceChange(order, "viewCount"));
        order.setValue("viewCount");
        assertEquals("View count", order.getSummary());
        DroidSearchActivity search = buildActivity(DroidSearchActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, "karaoke pop")).setup().get();
        var results = (RecyclerItemAdapter) rows(search.findViewById(R.id.root_view)).getAdapter();
        // Results for the new order must arrive in descending view count.
        List<Long> views = results.getItems().stream().map(v -> Long.valueOf(v.viewCount)).toList();
        assertEquals(views.stream().sorted((x, y) -> Long.compare(y, x)).toList(), views);
    }

    /** Settings: feedback mails the app's address (toast without mail app); About opens its dialog. */
    @Test
    public void settingsFeedbackMailAndAboutDialog() {
        PreferenceFragment settings = settings();
        click(settings, "pref_feed_back");
        Intent mail = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
        assertEquals("feedback@example.com", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Karaoke Record v1.5: ["));
        // With checking on, starting an intent nothing resolves throws. The second feedback click
        // therefore finds no mail app and shows the error toast.
        shadowOf(getApplication()).checkActivities(true);
        click(settings, "pref_feed_back");
        assertEquals(settings.getString(R.string.toast_error_email), ShadowToast.getTextOfLatestToast());
        click(settings, "pref_app_version");
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(settings.getString(R.string.about_app)));
    }

    private static DrawerActivity drawer() {
        return buildActivity(DrawerActivity.class).setup().get();
    }

    private static View tab(DrawerActivity drawer, int position) {
        // The tag a FragmentPagerAdapter gives the page at this position; the fragment exists only
        // once the pager has created it.
        String tag = "android:switcher:" + R.id.viewpager + ":" + position;
        waitFor(() -> drawer.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return drawer.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Waits until a view of the type appears, then returns the first one views() reports.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        waitFor(() -> !views(root, type).isEmpty());
        return views(root, type).get(0);
    }

    /**
     * Also waits for at least one row to be laid out, so callers can index children.
     */
    private static RecyclerView rows(View root) {
        RecyclerView list = first(root, RecyclerView.class);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private static File records() {
        // The folder the player records into and the recordings screen lists.
        return StorageUtils.getDirectory(getApplication(), "KaraokeRecordBySampleApps/record");
    }

    /**
     * Texts of the TextViews with this id, in the order views() returns them.
     */
    private static List<String> shown(View root, int id) {
        return views(root, TextView.class).stream().filter(v -> v.getId() == id)
                .map(v -> v.getText().toString()).toList();
    }

    private static KaraokeRecordStore store() {
        return KaraokeRecordStore.getInstance(getApplication());
    }

    private static VideoItem video(String id, String title) {
        VideoItem video = new VideoItem();
        video.videoId = id;
        video.title = title;
        // The thumbnail URL is built from the id, so each favorite has its own image to load.
        video.thumbnail = "https://i.ytimg.com/vi/" + id + "/default.jpg";
        return video;
    }

    private static void favorite(String id, String title) {
        store().insertFavorite(video(id, title));
    }

    private static ActivityController<Droid2PlayerActivity> player() {
        var videos = new ArrayList<>(List.of(video(OLD, "Old song")));
        // The player receives its list through EXTRA_STREAM; here it holds the single OLD video.
        return buildActivity(Droid2PlayerActivity.class, new Intent().putExtra(Intent.EXTRA_STREAM, videos)).setup();
    }

    private static File recording(File dir, String name, int size, long modified) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[size]);
        // Sets the modification time that the recordings list sorts by.
        file.setLastModified(modified);
        return file;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle() runs whatever the click posted to the main thread before the caller checks
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void rowAction(ListView list, int row, int action) {
        list.getChildAt(row).findViewById(R.id.menu).performClick();
        // Picks the menu entry by its position in the row menu's list dialog.
        dialog().getListView().performItemClick(null, action, action);
    }

    private static void acceptSettings(Activity activity, int message) {
        // Expects the Notice dialog with the given message, accepts it, and checks that the app
        // details settings for this package were opened.
        assertTrue(texts(dialog().getWindow().getDecorView()).containsAll(List.of("Notice", activity.getString(message))));
        ok();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    private static PreferenceFragment settings() {
        // The settings fragment sits in root_view and is managed by the framework fragment
        // manager.
        return (PreferenceFragment) buildActivity(DroidPreferenceActivity.class).setup().get()
                .getFragmentManager().findFragmentById(R.id.root_view);
    }

    private static void click(PreferenceFragment settings, String key) {
        Preference preference = settings.findPreference(key);
        // Invokes the click listener directly instead of performing a click on a view.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }
}
