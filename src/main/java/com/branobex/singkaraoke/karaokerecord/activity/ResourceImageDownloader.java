package com.branobex.singkaraoke.karaokerecord.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class ResourceImageDownloader extends com.a.a.b.c.b {
    private Context context;
    public ResourceImageDownloader(Context context) {
        super();
        this.context = context;
    }

    /**
     * Retrieves {@link InputStream} of image by URI (image is located in the
     * app's assets dir).
     *
     */
    private InputStream loadAssetStream(URI uri)
            throws IOException {
        String filePath = uri.toString().substring(
                "assets://".length());
        return context.getAssets().open(filePath);
    }

    /**
     * Retrieves {@link InputStream} of Drawable by URI (drawable resources).
     *
     */
    private InputStream loadDrawableStream(URI uri) {
        int drawableId = Integer.parseInt(uri.toString().substring(
                "drawable://".length()));
        Drawable imageDrawable = context.getResources().getDrawable(drawableId);
        Bitmap imageBmp = ((BitmapDrawable) imageDrawable).getBitmap();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        imageBmp.compress(Bitmap.CompressFormat.PNG, 0, bos);
        return new ByteArrayInputStream(bos.toByteArray());
    }

    @Override
    protected InputStream a(URI uri) throws IOException {
        // The scheme comparison is case-sensitive.
        String scheme = uri.getScheme();
        InputStream imageStream;
        if ("assets".equals(scheme)) {
            imageStream = loadAssetStream(uri);
        } else if ("drawable".equals(scheme)) {
            imageStream = loadDrawableStream(uri);
        } else {
            imageStream = super.a(uri);
        }
        return imageStream;
    }
}
