/*
 * Checks the main drawer screen end to end: title tabs per locale, drawer navigation, back
 * handling, the remote config read from a file named by a system property, launcher shortcuts, ad
 * banners, BroadCastActivity and cache expiry at creation. Each check builds a fresh
 * DrawerActivity through start(). Background AsyncTask work is counted by a wrapping executor
 * installed before each test, so settle() can wait for it to end before draining the main looper.
 * Each withConfig call is a separate launch, and its effects on dialogs, shortcut broadcasts and
 * ad flags add up across the calls in one test.
 */
package com.branobex.singkaraoke.karaokerecord;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.branobex.singkaraoke.karaokerecord.activity.*;
import com.branobex.singkaraoke.karaokerecord.b.KaraokeRecordStore;
import com.branobex.singkaraoke.karaokerecord.d.VideoItem;
import com.google.android.gms.ads.NativeExpressAdView;

import net.adsmobi.app.libs.prefs.AdPreferences;
import net.adsmobi.app.libs.widget.MobFlexAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class MainScreenTest extends AppHarness {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Count of AsyncTask bodies that are queued or running. It is incremented before submission,
     * so settle() cannot see zero between scheduling and start.
     */
    private final AtomicInteger busy = new AtomicInteger();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void trackBackground() {
        // Sends every AsyncTask's background part to the real thread pool, counted in busy. The
        // decrement sits in finally so a task that throws still releases its count; otherwise
        // settle() would wait forever.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            busy.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    r.run();
                } finally {
                    busy.decrementAndGet();
                }
            });
        });
    }

    @After
    public void clearConfig() {
        // The property is process-wide, so clearing it stops one test's config file from feeding
        // the next test's launches.
        System.clearProperty("adsmobi.config");
    }

    /**
     * A launcher intent, as the home screen would send. setup() drives create, start, resume and
     * visible in one call.
     */
    private DrawerActivity start() {
        return Robolectric.buildActivity(DrawerActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /**
     * Background work first, then the main looper: results that finished tasks post back only run
     * once idle() drains them.
     */
    private void settle() {
        waitFor(() -> busy.get() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The property takes the file's URI string. The activity started here is discarded; only its
     * side effects are checked.
     */
    private void withConfig(String json) throws Exception {
        File file = tmp.newFile();
        Files.writeString(file.toPath(), json);
        System.setProperty("adsmobi.config", file.toURI().toString());
        start();
        settle();
    }

    private List<String> tabs(DrawerActivity activity) {
        TabLayout layout = (TabLayout) activity.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < layout.getTabCount(); i++) {
            titles.add(layout.getTabAt(i).getText().toString());
        }
        // Every caller expects index 1 ("Pop") to be selected, so the check lives in this helper.
        assertEquals(1, layout.getSelectedTabPosition());
        return titles;
    }

    private Intent next() {
        // Pops the oldest unconsumed started intent, or returns null when none remain, so each
        // call consumes one.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent pick(DrawerActivity activity, int id) {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.navigation_view);
        // Calls the listener directly instead of tapping the drawer, and returns whatever the item
        // started, or null if it started nothing.
        activity.onNavigationItemSelected(nav.getMenu().findItem(id));
        return next();
    }

    private void assertView(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private int shortcuts() {
        // Counts every install-shortcut broadcast sent since the test began, across all launches
        // in that test.
        return (int) shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
    }

    private View banner(boolean admob, boolean facebook) {
        // The flags are set before start() so the activity built next reads them when it creates
        // its banner.
        AdPreferences.setAdmobEnabled(app, admob);
        AdPreferences.setFacebookEnabled(app, facebook);
        ViewGroup ads = (ViewGroup) start().findViewById(R.id.layout_ads);
        // Child 0 is taken before settle(). After settling, a network banner has had its no-fill
        // and the container is GONE, while the MobFlex banner leaves it VISIBLE.
        View view = ads.getChildAt(0);
        settle();
        assertEquals(admob || facebook ? View.GONE : View.VISIBLE, ads.getVisibility());
        return view;
    }

    private BroadCastActivity broadcast(String component) {
        return Robolectric.buildActivity(BroadCastActivity.class,
                new Intent().putExtra("component", component)).create().get();
    }

    private SharedPreferences.Editor firstLaunchTwoDaysAgo() {
        // Seeds one cached row under key "k" and checks that it was stored. It then returns an
        // uncommitted editor marking a first launch two days ago, so the caller can add extras
        // before committing.
        KaraokeRecordStore.getInstance(app).saveCache(new ArrayList<>(List.of(new VideoItem())), "k");
        assertFalse(KaraokeRecordStore.getInstance(app).getCache("k").isEmpty());
        // 2 × 86,400,000 ms = 172,800,000 ms, that is 48 hours before now.
        return PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_first_app", true)
                .putLong("pref_first_launch", System.currentTimeMillis() - 2 * 86400000L);
    }

    /** The main screen shows the title tabs from the assets with "Pop" selected. */
    @Test
    public void mainScreenShowsTitleTabs() {
        // Favorites comes first, which puts "Pop" at index 1 as tabs() asserts.
        assertEquals(Arrays.asList("Favorites", "Pop", "US-UK Artists", "Vietnamese Artists", "Rock",
                "Ballad"), tabs(start()));
    }

    /** Under a Vietnamese locale the tabs come from titles_vn.txt. */
    @Test
    @Config(qualifiers = "vi-rVN")
    public void vietnameseLocaleShowsVietnameseTabs() {
        // Guards that the qualifier really switched the default locale before the titles are
        // compared.
        assertEquals("Việt Nam", Locale.getDefault().getDisplayCountry());
        assertEquals(Arrays.asList("Yêu thích", "Nhạc Pop", "Ca sĩ Âu Mỹ", "Ca sĩ Việt", "Nhạc Rock",
                "Nhạc trữ tình"), tabs(start()));
    }

    /** A drawer genre searches "<genre> karaoke" in DroidSearchActivity for result 10. */
    @Test
    public void drawerGenreStartsKaraokeSearch() {
        DrawerActivity activity = start();
        pick(activity, R.id.drawer_kara_rock);
        // The genre is started for a result, so it is read from the for-result queue; pick()'s own
        // next() does not hold it.
        var started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DroidSearchActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("rock karaoke", started.intent.getStringExtra(Intent.EXTRA_TEXT));
        // 10 is the same request code the artist tab uses in ScreensTest.
        assertEquals(10, started.requestCode);
    }

    /** The other drawer items open their screens, the store page (more apps only with ads) and the policy. */
    @Test
    public void drawerItemsOpenScreensAndPages() {
        DrawerActivity activity = start();
        String store = "market://details?id=" + app.getPackageName();
        assertEquals(RecordActivity.class.getName(), pick(activity, R.id.drawer_record).getComponent().getClassName());
        assertEquals(DroidPreferenceActivity.class.getName(),
                pick(activity, R.id.drawer_settings).getComponent().getClassName());
        assertView(pick(activity, R.id.drawer_favorite), store);
        // Rating both opens the store page and shows the vote toast.
        assertEquals(app.getString(R.string.toast_vote), ShadowToast.getTextOfLatestToast());
        // With ads off, "more apps" starts nothing. After AdMob is enabled below, the same item
        // opens the store page.
        assertNull(pick(activity, R.id.drawer_moreapp));
        assertView(pick(activity, R.id.drawer_policy), app.getString(R.string.privacy_policy_url));
        AdPreferences.setAdmobEnabled(app, true);
        assertView(pick(activity, R.id.drawer_moreapp), store);
    }

    /** Back closes an open drawer, else asks to rate: later finishes, OK opens the store and finishes. */
    @Test
    public void backClosesDrawerElseShowsRateDialog() {
        DrawerActivity activity = start();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // Closing animates. A second of looper time, then computeScroll() and idle(), let the
        // drawer settle so isDrawerOpen turns false.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Closing the drawer is the back press's only effect; no rate dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        // Each pass uses a fresh activity. Both the negative (later) and the positive button
        // finish it.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            activity = start();
            activity.onBackPressed();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
        // Only the positive pass started anything: one store intent, then the queue is empty.
        assertView(next(), "market://details?id=" + app.getPackageName());
        assertNull(next());
    }

    /** The remote config shows the update dialog only for a newer app_code and only ever sets the ad flags. */
    @Test
    public void remoteConfigShowsUpdateAndSetsAdFlags() throws Exception {
        // app_code 5 shows no dialog while 6 does, which pins the version comparison between the
        // two values. Both flags come out true here.
        withConfig("{status:1,app_code:5,app_url:'http://u',title:'T',message:'M',is_admob:true,is_fb:true}");
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(AdPreferences.isAdmobEnabled(app) && AdPreferences.isFacebookEnabled(app));
        // The flags arrive as false, yet stay true, because the config only ever turns them on.
        withConfig("{status:1,app_code:6,app_url:'http://u',title:'T',message:'M',is_admob:false,is_fb:false}");
        List<String> texts = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The dialog's title and message come from the config's title and message fields.
        assertTrue(texts.contains("T") && texts.contains("M"));
        assertTrue(AdPreferences.isAdmobEnabled(app) && AdPreferences.isFacebookEnabled(app));
    }

    /** The config's uri makes the launcher shortcut once, and again only after status=1. */
    @Test
    public void remoteConfigCreatesShortcutOnceUntilStatusOne() throws Exception {
        // is_admob:true enables AdMob, which shortcut creation needs. This first status=0 uri
        // makes one shortcut.
        withConfig("{status:1,is_admob:true,uri:'status=0|name=N|icon=I|url=U'}");
        assertEquals(1, shortcuts());
        // The same status=0 uri again adds nothing, because the shortcut was already made.
        withConfig("{status:1,uri:'status=0|name=N|icon=I|url=U'}");
        assertEquals(1, shortcuts());
        // status=1 makes another shortcut regardless, giving a count of 2.
        withConfig("{status:1,uri:'status=1|name=N|icon=I|url=U'}");
        assertEquals(2, shortcuts());
    }

    /** No shortcut for fewer than four fields, a missing name, icon or url, or AdMob disabled. */
    @Test
    public void incompleteUriOrNoAdmobMakesNoShortcut() throws Exception {
        // AdMob is still off for this complete uri, so it covers the disabled case. AdMob is then
        // enabled for the malformed ones.
        withConfig("{status:1,uri:'status=1|name=N|icon=I|url=U'}");
        AdPreferences.setAdmobEnabled(app, true);
        // In order: three fields only, the name key misspelled, an empty icon, an empty url.
        for (String uri : new String[] {"name=N|icon=I|url=U", "status=1|x=N|icon=I|url=U",
                "status=1|name=N|icon=|url=U", "status=1|name=N|icon=I|url="}) {
            withConfig("{status:1,uri:'" + uri + "'}");
        }
        // None of the five launches produced a shortcut.
        assertEquals(0, shortcuts());
    }

    /** The banner follows the enabled network and hides after no fill; without one it is MobFlex. */
    @Test
    public void bannerPerAdNetwork() {
        View admob = banner(true, false);
        // AdMob may be served by either its native-express view or its standard banner view.
        assertTrue(admob instanceof NativeExpressAdView || admob instanceof com.google.android.gms.ads.AdView);
        assertTrue(banner(false, true) instanceof com.facebook.ads.AdView);
        assertTrue(banner(false, false) instanceof MobFlexAdView);
    }

    /** BroadCastActivity finishes at once without ads, after the no-fill with AdMob; parses its component. */
    @Test
    public void broadCastActivityClosesAndParsesComponent() {
        // The component has the form package/class and is split at its single slash.
        BroadCastActivity activity = broadcast("a.b/a.b.Main");
        assertTrue(activity.isFinishing());
        assertTrue(activity.parseComponent());
        assertEquals("a.b", activity.getComponentPackage());
        assertEquals("a.b.Main", activity.getComponentClass());
        // null, blank, no slash and two slashes all fail to parse.
        for (String bad : new String[] {null, " ", "a.b", "a/b/c"}) {
            assertFalse(broadcast(bad).parseComponent());
        }
        AdPreferences.setAdmobEnabled(app, true);
        // With AdMob on, the activity stays open until the main looper runs, where the banner's
        // no-fill finishes it.
        activity = broadcast(null);
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** An expired first launch clears the result cache and enables Facebook; interval 0 only clears it. */
    @Test
    public void creationClearsExpiredCache() {
        // With no interval preference set, a first launch two days old clears the cache and
        // switches Facebook on.
        firstLaunchTwoDaysAgo().commit();
        start();
        assertTrue(KaraokeRecordStore.getInstance(app).getCache("k").isEmpty());
        assertTrue(AdPreferences.isFacebookEnabled(app));
        AdPreferences.setFacebookEnabled(app, false);
        // With interval "0" the cache is still cleared, but Facebook stays off as it was reset
        // just before.
        firstLaunchTwoDaysAgo().putString("pref_cache_clear_interval", "0").commit();
        start();
        assertTrue(KaraokeRecordStore.getInstance(app).getCache("k").isEmpty());
        assertFalse(AdPreferences.isFacebookEnabled(app));
    }
}
