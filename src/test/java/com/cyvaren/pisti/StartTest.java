/*
 * Runs the splash screen on a first launch: with the choreographer paused, setup shows the splash
 * image scaled to screenWidth, removes a planted cached card image, leaves the database's cache
 * flag off, and starts MainActivity exactly 500 ms later before finishing.
 */
package com.cyvaren.pisti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.cyvaren.pisti.cache.StorageUtils;
import com.cyvaren.pisti.storage.GameDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;

/** The launcher: the splash, the first run's cache clear, the hand-over to the table. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theSplashClearsTheFirstRunCacheAndHandsOverToTheTable() throws Exception {
        // Pausing the choreographer keeps frame callbacks from running while the looper is
        // advanced by hand.
        ShadowChoreographer.setPaused(true);
        Phone.putAndroidId(Phone.DEVICE_ID);
        Application phone = RuntimeEnvironment.getApplication();
        // A planted file in the image cache folder that the first run must remove.
        File staleImage = new File(StorageUtils.getCacheDirectory(phone), "cache/karo2.0");
        assertTrue(staleImage.getParentFile().mkdirs() && staleImage.createNewFile());
        Intent launch = phone.getPackageManager().getLaunchIntentForPackage(phone.getPackageName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        BitmapDrawable shown = (BitmapDrawable) ((ImageView) splash.findViewById(R.id.iv_splash)).getDrawable();
        assertEquals(splash.screenWidth, shown.getBitmap().getWidth());
        assertFalse(staleImage.exists());
        assertFalse(new GameDatabase(phone).isCacheEnabled());
        // 499 ms is one short of the delay, so nothing has started; the next millisecond starts
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
