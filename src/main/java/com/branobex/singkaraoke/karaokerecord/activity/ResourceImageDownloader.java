package com.branobex.singkaraoke.karaokerecord.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class ResourceImageDownloader extends BaseImageDownloader {
    private Context context;
    public ResourceImageDownloader(Context context) {
        super(context);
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
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        URI uri = URI.create(imageUri);
        // The scheme comparison is case-sensitive.
        String scheme = uri.getScheme();
        InputStream imageStream;
        if ("assets".equals(scheme)) {
            imageStream = loadAssetStream(uri);
        } else if ("drawable".equals(scheme)) {
            imageStream = loadDrawableStream(uri);
        } else {
            imageStream = super.getStream(imageUri, extra);
        }
        return imageStream;
    }
}
