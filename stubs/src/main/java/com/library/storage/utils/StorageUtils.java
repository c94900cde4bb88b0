/** Stand-in for a small storage helper library, which no reachable registry serves: folders under external storage. */
package com.library.storage.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    /** The folder at path under external storage, made if missing. */
    public static File getDirectory(Context context, String path) {
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
