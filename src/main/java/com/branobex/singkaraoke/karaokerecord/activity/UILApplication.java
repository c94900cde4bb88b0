package com.branobex.singkaraoke.karaokerecord.activity;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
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
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .memoryCacheSize(4 * 1024 * 1024)
                .discCacheFileCount(200)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new ResourceImageDownloader(
                        getApplicationContext()))
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory()
                        .cacheOnDisc()
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new FadeInDisplayer(250))
                        .showStubImage(R.drawable.default_image)
                        .showImageOnFail(R.drawable.default_image)
                        .build())
                .build();

        ImageLoader.getInstance().init(config);

        com.google.android.gms.analytics.c analytics = com.google.android.gms.analytics.c.a((Context) this);
        tracker = analytics.a("YOUR_ANALYTICS_TRACKING_ID");
        tracker.b(true);
        tracker.a(true);
        tracker.c(true);
    }
}
