/*
 * Drives the app from its launch intent to the main table under Robolectric and reports what the
 * table shows. start puts the device's ANDROID_ID and launches the launcher activity through
 * launch. It lets 500 ms pass, then launches whatever activity the splash started, the same way.
 * Next it steps frames through frame, drawing the decor view onto one shared canvas, until seat
 * four's turn marker is visible. Finally it prints names, scores, round and card count through
 * text and writes a PNG through screenshot.
 */
package com.cyvaren.pisti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app from its launcher, with Robolectric as the phone: README's start command runs it
 * (mvn test -Dtest=Launcher -Dscreenshot=FILE); the test command does not. It does the phone's part
 * only: the device's ANDROID_ID, the launcher intent, the time that passes, the activity that the
 * splash asks for. Then it prints the table's texts and writes a picture of MainActivity's window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application phone = RuntimeEnvironment.getApplication();
        // Put before the first activity is built, so anything the app reads from ANDROID_ID during
        // startup already sees this value.
        Settings.Secure.putString(phone.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e2b3c4d5e6f70");

        Activity splash = launch(phone.getPackageManager().getLaunchIntentForPackage(phone.getPackageName()));
        // Advances the main looper by 500 ms so work the splash posted with a delay can run; if no
        // activity has been started by then, getNextStartedActivity returns null and launch fails
        // on getComponent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Activity main = launch(shadowOf(splash).getNextStartedActivity());

        View window = main.getWindow().getDecorView();
        // The canvas is sized from the decor view after setup has laid it out; a zero width or
        // height would make createBitmap throw.
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        View seatFourTurn = main.findViewById(R.id.iv_sira_kimde4);
        // 3600 frames of 16 ms cap the wait at about 57.6 s of simulated time; if the marker never
        // shows, the loop simply ends and the report is still printed.
        for (int frames = 0; seatFourTurn.getVisibility() != View.VISIBLE && frames < 3600; frames++) {
            frame(window, screen);
        }
        // A further 60 frames (960 ms) let the hand views' animations run on after the turn marker
        // appears, before the texts are read.
        for (int frames = 0; frames < 60; frames++) {
            frame(window, screen);
        }

        System.out.println(text(main, R.id.tv_oyuncu2_masa_adi) + ": " + text(main, R.id.tv_oyuncu2_masa_puani));
        System.out.println(text(main, R.id.tv_oyuncu4_masa_adi) + ": " + text(main, R.id.tv_oyuncu4_masa_puani));
        System.out.println(text(main, R.id.tv_tur_oyun) + ", kart: " + text(main, R.id.tv_kart_sayac));
        // Without -Dscreenshot the picture goes to table.png in the working directory.
        System.out.println("Screen: " + screenshot(window, System.getProperty("screenshot", "table.png")));
    }

    /** One frame of the phone's screen: 16 ms pass, and the window is drawn, which steps the hand views' animations. */
    private static void frame(View window, Canvas screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        window.draw(screen);
    }

    /** Builds the activity that the intent names and takes it to the resumed state, as the phone does. */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Resolves the activity class from the intent's explicit component; asSubclass throws
        // ClassCastException if the named class is not an Activity.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, postCreate, resume and visible, so its
        // views exist when this returns.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String screenshot(View window, String path) throws IOException {
        // Draws into a fresh bitmap rather than the frame canvas, so the picture is the window
        // exactly as it stands at this call.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }
}
