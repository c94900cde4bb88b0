package com.branobex.singkaraoke.karaokerecord.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * Images loaded from cache are shown at once. Others cross-fade from the current drawable over
 * fadeDuration milliseconds.
 */
public class FadeInDisplayer implements BitmapDisplayer {
    private int fadeDuration;

    public FadeInDisplayer(int durationMillis) {
        super();
        this.fadeDuration = durationMillis;
    }

    @Override
    public Bitmap display(Bitmap bitmap, ImageView imageView,
                                  LoadedFrom loadedFrom) {
        if (loadedFrom == LoadedFrom.MEMORY_CACHE) {
            imageView.setImageBitmap(bitmap);
        } else {
            // With no current drawable there is nothing to fade from, so the bitmap is set
            // directly.
            Drawable transparent = imageView.getDrawable();
            if (transparent != null) {
                TransitionDrawable td = new TransitionDrawable(
                        new Drawable[] {
                                transparent,
                                new BitmapDrawable(imageView.getResources(),
                                        bitmap) });
                // Cross-fade makes the old image fade out rather than stay underneath the new one.
                td.setCrossFadeEnabled(true);
                td.startTransition(fadeDuration);
                imageView.setImageDrawable(td);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
        // The same bitmap is returned unchanged.
        return bitmap;
    }
}
