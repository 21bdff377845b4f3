/*
 * Checks how a finished game changes the stored best score. The first test plays a whole hand with
 * seat four at 100 points and compares the end dialog's figures with storage and with its
 * count-up. The second calls awardPoints directly and reads the stored score after each call.
 * Storage is seeded through Phone.stored before MainActivity starts.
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

import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The stored best score that a finished game adds to. */
@RunWith(RobolectricTestRunner.class)
public class BestScoreTest {

    @Test
    public void aWonGameAddsTwiceSeatFoursPointsWithACountUp() {
        Phone.stored(record -> record.setScore("10"));
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        PairGameFragment table = startTable(controller);
        // Seat four starts at 100 so that this one hand ends the game, which the Oyun bitti title
        // then confirms.
        table.playerFour.setScore(100);
        playHand(table);

        View dialog = table.roundDialog.getWindow().getDecorView();
        assertEquals("Oyun bitti", text(dialog, R.id.tv_yazboz_baslik));
        int points = Integer.parseInt(text(dialog, R.id.tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi));
        // Example: if the dialog shows 12 points, storage must read 10 + 24 = 34 and the award
        // line +24.
        int total = 10 + 2 * points;
        assertEquals(String.valueOf(total), main.dataStore.loadGame().getScore());
        assertEquals("+" + 2 * points, text(dialog, R.id.tv_kazanilan_puan));
        // The shown score starts below the total and counts up; the loop waits at most 1000 frames
        // (16 s) for it to reach the total.
        assertTrue(Integer.parseInt(text(dialog, R.id.tv_oyuncu_puan)) < total);
        for (int frames = 0; frames < 1000 && Integer.parseInt(text(dialog, R.id.tv_oyuncu_puan)) < total; frames++) idle(16);
        assertEquals(String.valueOf(total), text(dialog, R.id.tv_oyuncu_puan));
    }

    @Test
    public void theAwardDoublesAWinHalvesWithBluffingAndNeedsPoints() {
        MainActivity main = startMain().get();
        PairGameFragment table = table(main);

        table.playerFour.setScore(7);
        table.playerFour.setWinner(true);
        // The asserts pin the results: with 7 points as winner the stored score reads 6, a second
        // call with 7 points raises it by 3 to 9, and a zero score adds nothing even as a winner.
        main.awardPoints(MainActivity.MODE_ALT, true);
        assertEquals("6", main.dataStore.loadGame().getScore());

        table.playerFour.setScore(7);
        main.awardPoints(MainActivity.MODE_ALT, true);
        assertEquals("9", main.dataStore.loadGame().getScore());

        table.playerFour.setScore(0);
        table.playerFour.setWinner(true);
        main.awardPoints(MainActivity.MODE_ALT, false);
        assertEquals("9", main.dataStore.loadGame().getScore());
    }
}
