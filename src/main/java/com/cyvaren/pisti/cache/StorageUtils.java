/*
 * Locates the app's external cache folder and reports storage traits by SDK level, which
 * ImageCache uses to choose where its disk cache lives.
 */
package com.cyvaren.pisti.cache;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /**
     * 8 KiB buffer used for cache reads and writes.
     */
    public static final int IO_BUFFER_SIZE = 8 * 1024;


    public static File getCacheDirectory(Context context) {
        File appCacheDir = null;
        if (isExternalCacheDirSupported()) {
            appCacheDir = context.getExternalCacheDir();
        } else {
            // Below API 8 getExternalCacheDir is unavailable, so the per-app cache path under the
            // external storage root is built by hand.
            String cacheDirPath = "/Android/data/" + context.getPackageName() + "/cache/";
            appCacheDir = new File(Environment.getExternalStorageDirectory().getPath() + cacheDirPath);
        }
        return appCacheDir;
    }

    public static boolean isStorageRemovable(){
        if (Build.VERSION.SDK_INT >= 9)
            return   Environment.isExternalStorageRemovable();
        // Before API 9 removability can't be queried, so storage is treated as removable.
        return true;
    }

    public static boolean isExternalCacheDirSupported(){
        return Build.VERSION.SDK_INT >= 8;
    }

}
