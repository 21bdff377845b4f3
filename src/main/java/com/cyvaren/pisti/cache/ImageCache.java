/*
 * Serves card and background bitmaps from a disk LRU cache, creating them from app assets on a
 * miss. getBitmap looks up the key, and on a miss createBitmap loads and scales the asset through
 * the activity. writeBitmap then stores it through compressToEditor, and the stored entry is read
 * back and decoded. getCacheFile chooses an external or internal cache folder for the cache. Only
 * the first constructor sets the activity and the target sizes that creating a missing image
 * relies on.
 */
package com.cyvaren.pisti.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.cyvaren.pisti.MainActivity;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCache {

    /**
     * Target size for card images; the thumbnail size is derived from it.
     */
    private int cardWidth, cardHeight;
    private int thumbWidth, thumbHeight;
    private MainActivity activity;
    private DiskLruCache diskCache;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int quality = 100;
    private Resources resources;
    /**
     * Size that the background and splash images are scaled to.
     */
    private int screenWidth, screenHeight;

    public ImageCache(Context context, String uniqueName, int diskCacheSize, Bitmap.CompressFormat compressFormat, int quality, Resources resources, int sW, int sH, int w, int h){

        try {
            final File diskCacheDir = getCacheFile(context, uniqueName);
            activity = (MainActivity)context;

            // App version 1 and one value per entry; every read and write uses value index 0, and
            // the library discards stored entries when the version passed here changes.
            diskCache = DiskLruCache.open(diskCacheDir , 1, 1, diskCacheSize);
            this.compressFormat = compressFormat;
            this.quality = quality;
            this.resources = resources;
            screenWidth = sW;
            screenHeight = sH;
            cardWidth = w;
            cardHeight = h;

            // Three quarters of the card size, truncated toward zero: a 200x300 card gives 150x225
            // thumbnails.
            thumbWidth = (int)(cardWidth*0.75);
            thumbHeight = (int)(cardHeight*0.75);

            System.out.println("DiskLruImageCache: " + getCacheFile(context, uniqueName) + ", getCacheFolder: " + getCacheFolder());

        } catch (IOException e) {
            // If opening fails, the later assignments are skipped and diskCache stays null.
            e.printStackTrace();
        }

    }

    /**
     * Sets only the cache and compression settings; the activity and sizes stay unset.
     */
    public ImageCache(Context context, String uniqueName, int diskCacheSize, Bitmap.CompressFormat compressFormat, int quality, Resources resources){

        try {
            final File diskCacheDir = getCacheFile(context, uniqueName);

            diskCache = DiskLruCache.open(diskCacheDir , 1, 1, diskCacheSize);
            this.compressFormat = compressFormat;
            this.quality = quality;
            this.resources = resources;

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the asset named by key through the activity and scales it without filtering; returns
     * null when loading throws IOException.
     */
    private Bitmap createBitmap(int id, String key){

        // backgrounds are scaled to the screen, everything else to the card size
        try {
            Bitmap bitmap;

            // Key matches ignore case, so "Splash" and "splash" both get the screen size.
            if(key.equalsIgnoreCase("masa_background")) {
                bitmap = Bitmap.createScaledBitmap(activity.loadAssetBitmap(key), screenWidth, screenHeight, false);
            }
            else if(key.equalsIgnoreCase("splash")) {
                bitmap = Bitmap.createScaledBitmap(activity.loadAssetBitmap(key), screenWidth, screenHeight, false);
            }
            else {
                if(key.equalsIgnoreCase("card_back")) {
                    Bitmap cardBack = activity.loadAssetBitmap(key);
                    System.out.println("card_back cardWith: " + cardWidth + ", cardHeight: " + cardHeight);
                    bitmap = Bitmap.createScaledBitmap(cardBack, cardWidth, cardHeight, false);
                }
                else {
                    bitmap = Bitmap.createScaledBitmap(activity.loadAssetBitmap(key), cardWidth, cardHeight, false);
                }
            }

            return bitmap;
        }
        catch(IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the chosen cache root plus uniqueName as a subfolder; the folder is not created
     * here.
     */
    private File getCacheFile(Context context, String uniqueName){
        String cachePath;
        // internal cache only when external storage is removable and not mounted
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !StorageUtils.isStorageRemovable()) {
            try {
                cachePath = StorageUtils.getCacheDirectory(context).getPath();
            } catch (NullPointerException e) {
                e.printStackTrace();
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Stores the bitmap under key; any failure abandons the edit, so no partial entry becomes
     * readable.
     */
    private void writeBitmap(String key, Bitmap bitmap){
        DiskLruCache.Editor editor = null;
        try {
            editor = diskCache.edit(key);
            // edit returns null while another edit of the same key is open, and the write is then
            // skipped.
            if (editor == null) {
                return;
            }
            if( compressToEditor(bitmap, editor) ){

                diskCache.flush();
                // Commit publishes the value written to index 0; until then get(key) still misses.
                editor.commit();

            }else{
                editor.abort();
            }
        } catch (IOException e) {
            try {
                if(editor != null)
                    editor.abort();
            } catch (IOException e1) {}
        }

    }

    /**
     * Closing the stream in finally pushes buffered bytes into the editor's file even when
     * compress throws, before the caller commits or aborts.
     */
    private boolean compressToEditor(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0), StorageUtils.IO_BUFFER_SIZE);
            return bitmap.compress(compressFormat, quality, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * id is both the cache key and the asset name; when scale is true a thumbWidth by thumbHeight
     * copy is returned.
     */
    public Bitmap getBitmap(String id, int cardType, boolean scale){

        System.out.println("getBitmap key: " + id);

        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            // On a miss the bitmap is created, stored, then read back, so both paths return the
            // decoded stored copy rather than the freshly created one. When nothing could be
            // stored, the freshly created one is returned.
            snapshot = diskCache.get(id);
            if (snapshot == null) {

                bitmap = createBitmap(cardType, id);
                writeBitmap(id, bitmap);
                snapshot = diskCache.get(id);
            }
            final InputStream in = snapshot == null ? null : snapshot.getInputStream(0);
            if (in != null) {
                final BufferedInputStream buffIn =
                        new BufferedInputStream(in, StorageUtils.IO_BUFFER_SIZE);
                bitmap = BitmapFactory.decodeStream(buffIn);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                // Closing releases the snapshot's input stream.
                snapshot.close();
            }
        }

        // Thumbnails are scaled from the full-size image on each call and are not stored in the
        // cache.
        if( scale )
            bitmap = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, false);

        return bitmap;
    }

    public void clearCache(){
        try {
            // delete closes the cache and removes its directory, so this instance can't serve or
            // store entries afterwards.
            diskCache.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public File getCacheFolder(){
        return diskCache.getDirectory();
    }

}
