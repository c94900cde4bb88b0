package com.branobex.singkaraoke.karaokerecord.activity;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.branobex.singkaraoke.karaokerecord.R;

/**
 * Configures the image loader and analytics tracker once per process. Activities take the tracker
 * through getTracker, which stays null until onCreate has run.
 */
public class UILApplication extends Application {

    private Tracker tracker;
    public Tracker getTracker() {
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

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker("YOUR_ANALYTICS_TRACKING_ID");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }
}
