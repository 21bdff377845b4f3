/*
 * Shows a full-screen splash image from the asset splash.0, scaled to the real screen size, with
 * the system bars hidden and hidden again when the navigation bar returns. It then asks
 * GameDatabase whether caching is enabled, and if so clears both the image cache and the database
 * cache first. Either way MainActivity opens 500 ms later and the splash finishes.
 */
package com.cyvaren.pisti;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.cyvaren.pisti.cache.ImageCache;
import com.cyvaren.pisti.cache.StorageUtils;
import com.cyvaren.pisti.storage.GameDatabase;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class SplashActivity extends AppCompatActivity {
	
	private static int delayMillis = 500;
    private String logTag = "SplashActivity";
    public int screenWidth = 0;
    public int screenHeight = 0;
    private GameDatabase cacheChecker = null;
    private ImageView splashView;
    private View decorView;

    private void prepareCache(){
        // The cache object is built only to clear it; 10*1024*1024 evaluates to 10,485,760.
        ImageCache mCache = new ImageCache(this, "cache",10*1024*1024, Bitmap.CompressFormat.PNG,90, getResources());
        mCache.clearCache();
        cacheChecker.clearCache();
        openMainAfterDelay();
    }

	private void openMainAfterDelay() {
		// new Handler() posts to the looper of the calling thread, here the main thread; finish()
		// drops the splash so Back does not return to it.
		new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);

                finish();
            }
        }, delayMillis);
	}

    private void hideSystemBars() {

        // The layout flags keep the content laid out as if the bars were absent, and
        // IMMERSIVE_STICKY lets a swipe show them briefly without clearing the hide flags.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // This flag hides the navigation bar graphics.
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        System.out.println("setOnSystemUiVisibilityChangeListener :"
                                + visibility);

                        // A clear HIDE_NAVIGATION bit means the bars are showing again, so all
                        // flags are reapplied.
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            hideSystemBars();
                        }
                    }
                });

        hideSystemBars();
        setContentView(R.layout.splash);
        splashView = (ImageView) findViewById(R.id.iv_splash);
        InputStream splashStream = null;

        try {
            // An IOException is only printed, leaving splashStream null for the lines below.
            splashStream = getAssets().open("splash.0");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        BufferedInputStream bufferedInputStream = new BufferedInputStream(splashStream, StorageUtils.IO_BUFFER_SIZE);

        Display display = getWindowManager().getDefaultDisplay();

        // API 17 and up reads the real size including system bar areas; API 14 to 16 looks up
        // getRawWidth and getRawHeight by reflection, and any failure falls back to getWidth and
        // getHeight.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");

                screenWidth = (Integer) mGetRawW.invoke(display);
                screenHeight = (Integer) mGetRawH.invoke(display);

            } catch (Exception e) {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
                System.out.println("Couldn't use reflection to get the real display metrics.");
            }

        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

        // Scaled to the exact screen size, so the aspect ratio is not kept; false turns off
        // filtering.
        splashView.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeStream(bufferedInputStream),
                screenWidth,
                screenHeight, false));
        try {
            bufferedInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        splashView.setVisibility(View.VISIBLE);

        // cacheChecker starts null on each new activity, so it is created here on every onCreate.
        if (cacheChecker == null) {
            cacheChecker = new GameDatabase(this);
        }

        if (cacheChecker.isCacheEnabled()) {
            prepareCache();
        } else {
            openMainAfterDelay();
        }

    }

}
