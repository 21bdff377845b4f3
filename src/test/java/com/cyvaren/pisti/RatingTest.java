/*
 * Checks the rating prompt that takes the table's place on a launch whose stored count is due. A
 * prompting launch shows an AlertDialog and no table fragment; a rating through the positive
 * button then opens the store page, shows a comment view, or shows a toast when no store app
 * resolves, and the table follows in each case.
 */
package com.cyvaren.pisti;

import static com.cyvaren.pisti.Phone.idle;
import static com.cyvaren.pisti.Phone.startMain;
import static com.cyvaren.pisti.Phone.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.cyvaren.pisti.storage.GameDatabase;
import com.cyvaren.pisti.storage.RatingRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rating prompt on a later launch. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    /** Launches the app until a launch asks for a rating; returns that launch. */
    private static ActivityController<MainActivity> launchUntilPrompt(int expectedLaunch) {
        // No upper bound: each launch either prompts, detected by the missing table fragment, or
        // is torn down through pause, stop and destroy so the next startMain counts as a new
        // launch.
        for (int launch = 1; ; launch++) {
            ActivityController<MainActivity> controller = startMain();
            if (table(controller.get()) == null) {
                assertEquals(expectedLaunch, launch);
                return controller;
            }
            controller.pause().stop().destroy();
        }
    }

    /** The stored launch count says that the next launch asks. */
    private static void promptDue() {
        // The Android ID is set before GameDatabase opens, since a row made under another id is
        // not written.
        Phone.putAndroidId(Phone.DEVICE_ID);
        GameDatabase store = new GameDatabase(RuntimeEnvironment.getApplication());
        // Keeps the first rating record's id and overwrites its values, so the next startMain
        // prompts at once.
        store.updateRating(new RatingRecord(store.loadRatings().get(0).getId(), "5", "5", "false"));
    }

    private static void rate(AlertDialog prompt, float stars) {
        ((RatingBar) prompt.findViewById(R.id.ratingBar)).setRating(stars);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void theSixthLaunchAsksAndFourStarsOpenTheStorePage() {
        ActivityController<MainActivity> sixth = launchUntilPrompt(6);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button stays disabled until a rating is chosen.
        assertFalse(prompt.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        rate(prompt, 4);

        assertEquals("market://details?id=com.cyvaren.pisti", shadowOf(sixth.get()).getNextStartedActivity().getDataString());
        assertNotNull(table(sixth.get()));
        // After four stars the stored control field reads "true", and the six launches below must
        // all reach the table without a prompt.
        assertEquals("true", sixth.get().dataStore.loadRatings().get(0).getControl());
        sixth.pause().stop().destroy();
        for (int launch = 0; launch < 6; launch++) {
            ActivityController<MainActivity> later = startMain();
            assertNotNull(table(later.get()));
            later.pause().stop().destroy();
        }
    }

    @Test
    public void threeStarsShowTheCommentAndLaterGoesOnToTheTable() {
        promptDue();
        ActivityController<MainActivity> launch = startMain();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();

        rate(prompt, 3);

        assertEquals(View.VISIBLE, prompt.findViewById(R.id.android_rating_bar_comment).getVisibility());
        assertEquals(View.GONE, prompt.findViewById(R.id.ratingBar).getVisibility());
        Button later = prompt.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Kapat", later.getText().toString());
        assertNull(shadowOf(launch.get()).getNextStartedActivity());
        // Three stars start nothing, and the table stays absent until the negative button is
        // pressed.
        assertNull(table(launch.get()));
        later.performClick();
        idle(100);
        assertNotNull(table(launch.get()));
        // Exactly one fragment shows that the table is added only once after the dialog closes.
        assertEquals(1, launch.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void withoutAStoreAppRateNowShowsAToast() {
        promptDue();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, so opening the store fails and the app must fall back to a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityController<MainActivity> launch = startMain();

        rate((AlertDialog) ShadowDialog.getLatestDialog(), 5);

        assertEquals("Mağaza uygulaması açılamadı", ShadowToast.getTextOfLatestToast());
        assertNotNull(table(launch.get()));
    }
}
