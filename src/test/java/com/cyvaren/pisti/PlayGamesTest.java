/*
 * Drives Play Games sign-in and the leaderboards through the table's score dialog under
 * Robolectric, answering each started activity by hand. tapSignIn opens the dialog and captures
 * the sign-in request, signedIn answers it with RESULT_OK, and settle lets the app's background
 * threads finish by sleeping and idling the looper in turns. The score tests read the stored best
 * score through main.dataStore before and after play.
 */
package com.cyvaren.pisti;

import static com.cyvaren.pisti.Phone.idle;
import static com.cyvaren.pisti.Phone.playHand;
import static com.cyvaren.pisti.Phone.startMain;
import static com.cyvaren.pisti.Phone.startTable;
import static com.cyvaren.pisti.Phone.table;
import static com.cyvaren.pisti.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.cyvaren.pisti.storage.GameSave;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** Play Games: sign-in from the score dialog, and the leaderboard beside the stored best score. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    /** Opens the score dialog and taps the sign-in button; returns the sign-in screen's start. */
    private static ShadowActivity.IntentForResult tapSignIn(MainActivity main) {
        // The two clicks must come in this order, since the first shows roundDialog and only then
        // can its sign-in button be found; idle(100) lets the click start the sign-in screen.
        table(main).getView().findViewById(R.id.iv_yazboz).performClick();
        table(main).roundDialog.findViewById(R.id.sign_in_button).performClick();
        idle(100);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private static MainActivity signedIn() {
        MainActivity main = startMain().get();
        ShadowActivity.IntentForResult signIn = tapSignIn(main);
        // RESULT_OK on the captured intent completes sign-in; settle then runs all 50 rounds,
        // because its condition never turns true.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        settle(() -> false);
        return main;
    }

    /** Lets the app's own threads answer too, until done or a second has passed. */
    private static void settle(BooleanSupplier done) {
        // At most 50 rounds of a 20 ms sleep plus idle(16), about a second; the real sleep gives
        // work on other threads time to run, which idling the looper alone does not.
        for (int waited = 0; waited < 50 && !done.getAsBoolean(); waited++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            idle(16);
        }
    }

    @Test
    public void signingInShowsThePlayerAndTheLeaderboardsButtonOpensTheLeaderboards() {
        MainActivity main = signedIn();
        View dialog = table(main).roundDialog.getWindow().getDecorView();

        assertEquals("Yerel Oyuncu", text(dialog, R.id.tv_oyuncu_adi));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_oyuncu_adi).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_google_play_leaderboards).getVisibility());
        dialog.findViewById(R.id.iv_google_play_leaderboards).performClick();
        ShadowActivity.IntentForResult leaderboards = shadowOf(main).getNextStartedActivityForResult();
        // The leaderboards screen is started for a result under request code 5001, and its action
        // must equal the Games API's own all-leaderboards intent.
        assertEquals(5001, leaderboards.requestCode);
        assertEquals(Games.Leaderboards.getAllLeaderboardsIntent(main.googleApiClient).getAction(), leaderboards.intent.getAction());
    }

    @Test
    public void aCancelledSignInShowsTheErrorAndTheButtonAgain() {
        MainActivity main = startMain().get();
        ShadowActivity.IntentForResult signIn = tapSignIn(main);
        // Sign-in is started for a result under request code 9001; the cancelled answer below goes
        // back on that same intent.
        assertEquals(9001, signIn.requestCode);

        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        idle(100);

        assertEquals(main.getString(R.string.signin_other_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, table(main).roundDialog.findViewById(R.id.sign_in_button).getVisibility());
    }

    @Test
    public void aFinishedGameReachesTheStoredBestScoreAndTheLeaderboard() {
        MainActivity main = signedIn();
        PairGameFragment table = table(main);
        table.roundDialog.findViewById(R.id.btn_yazboz_kapat).performClick();
        // Read before play, so the expected total includes whatever best score the store already
        // held.
        long before = Long.parseLong(main.dataStore.loadGame().getScore());
        table.playerFour.setScore(100);
        playHand(table);
        int points = Integer.parseInt(text(table.roundDialog.getWindow().getDecorView(), R.id.tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi));
        // The stored score grows by twice the points read from the round dialog: with before 0 and
        // 15 shown, total is "30".
        String total = String.valueOf(before + 2 * points);
        // The score is written off the main thread, so this waits until the stored value matches
        // or a second passes; a timeout then shows as the mismatch below.
        settle(() -> main.dataStore.loadGame().getScore().equals(total));
        assertEquals(total, main.dataStore.loadGame().getScore());

        final long[] onLeaderboard = {-1};
        // The callback writes into a one-element array because a lambda can only capture
        // effectively final locals; -1 remains if it never fires.
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(main.googleApiClient, main.getString(R.string.leaderboard_best_score), 2, 0)
                .setResultCallback((Result result) -> onLeaderboard[0] = ((Leaderboards.LoadPlayerScoreResult) result).getScore().getRawScore());
        idle(16);
        assertEquals(Long.parseLong(total), onLeaderboard[0]);
    }

    @Test
    public void aPointHalvedToNothingByBluffingAddsNothingWhileTheScoreViewShows() {
        MainActivity main = signedIn();
        table(main).playerFour.setScore(1);
        // Seat four holds 1 point, and the test expects this award to leave 0, so the stored best
        // score must not change.
        main.awardPoints(MainActivity.MODE_ALT, true);
        settle(() -> false);

        assertEquals(0, table(main).playerFour.getScore());
        // The score view in the round dialog must show exactly the stored value.
        assertEquals(main.dataStore.loadGame().getScore(), text(table(main).roundDialog.getWindow().getDecorView(), R.id.tv_oyuncu_puan));
    }

    @Test
    public void aSignOutAnswerFromTheLeaderboardsResetsTheStoredRecord() {
        Phone.stored(record -> record.setScore("25"));
        MainActivity main = signedIn();
        View dialog = table(main).roundDialog.getWindow().getDecorView();
        dialog.findViewById(R.id.iv_google_play_leaderboards).performClick();

        // Result code 10001 from the leaderboards screen makes the activity sign out and reset the
        // stored score and player id to "0".
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 10001, null);

        GameSave stored = main.dataStore.loadGame();
        assertEquals("0", stored.getScore());
        assertEquals("0", stored.getPlayerId());
        assertTrue(!main.isSignedIn());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.sign_in_button).getVisibility());
    }
}
