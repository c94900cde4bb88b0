package com.branobex.singkaraoke.karaokerecord.activity;

import android.app.Application;
import android.content.Context;

import com.a.a.a.a.b.c;
import com.a.a.b.a.d;
import com.a.a.b.c_2;
import com.a.a.b.e;
import com.a.a.b.f;
import com.google.android.gms.analytics.g;
import com.branobex.singkaraoke.karaokerecord.R;

/**
 * Configures the image loader and analytics tracker once per process. Activities take the tracker
 * through getTracker, which stays null until onCreate has run.
 */
public class UILApplication extends Application {

    private g tracker;
    public g getTracker() {
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        f config = new f.a(
                getApplicationContext())
                .a(Thread.NORM_PRIORITY - 1)
                .b(4 * 1024 * 1024)
                .c(200)
                .a(new c())
                .a(com.a.a.b.a.g.LIFO)
                .a(new ResourceImageDownloader(
                        getApplicationContext()))
                .a(new c_2.a()
                        .a()
                        .b()
                        .a(d.EXACTLY)
                        .a(new FadeInDisplayer(250))
                        .a(R.drawable.default_image)
                        .b(R.drawable.default_image)
                        .c())
                .a();

        e.a().a(config);

        com.google.android.gms.analytics.c analytics = com.google.android.gms.analytics.c.a((Context) this);
        tracker = analytics.a("YOUR_ANALYTICS_TRACKING_ID");
        tracker.b(true);
        tracker.a(true);
        tracker.c(true);
    }
}
