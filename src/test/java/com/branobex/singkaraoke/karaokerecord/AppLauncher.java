/*
 * Runs the app's main screen under Robolectric with native graphics as a manual launch that
 * asserts nothing. The YouTube API server and URL handler are set up before the activity is built,
 * so any request made during setup() reaches them. The main looper and real time then both advance
 * for about five seconds so loading can finish. Finally the visible texts are printed and the
 * decor view is rendered twice into a PNG.
 */
package com.branobex.singkaraoke.karaokerecord;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branobex.singkaraoke.karaokerecord.activity.DrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubs.youtube.YouTubeApiServer;
import stubs.youtube.YouTubeUrlHandler;

/**
 * The app's start in its host: `mvn -q test -Dtest=AppLauncher` (surefire's default patterns
 * skip it in `mvn test`). Starts the YouTube replacement, opens the main screen, lets the
 * selected tab load, prints the visible texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Order matters: both must be in place before setup() creates the activity below.
        YouTubeApiServer.start();
        YouTubeUrlHandler.install();
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        // 100 rounds of 50 ms looper time plus 50 ms wall time, about 5 s in all. idleFor moves
        // only the main looper's clock, so the sleep gives real background threads time to post
        // their results.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts the thumbnails' fade-in; the second shows where it ends.
        screen.draw(new Canvas(bitmap));
        // 300 ms of looper time between the two draws lets the fade-in animation run to its end
        // state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist, so this expects to run
        // from the project root after a build.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }

    /**
     * Depth-first walk that prints non-empty TextView texts in child order. A view that is not
     * shown, or has no on-screen area, is pruned together with all its children, so content hidden
     * or scrolled off screen is skipped.
     */
    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
