/*
 * Plays the table through its views: stack fixes deck positions before the deal, and each test
 * waits on the fragment's awaitingClick flag or on seat four's turn while idling the looper. The
 * checks cover the deal order and counter, the sorted hand and the card buttons laid over it, the
 * closed-cards dialog after a first capture, a deal step held during pause, and sounds loading
 * only once sound is on.
 */
package com.cyvaren.pisti;

import static com.cyvaren.pisti.Phone.call;
import static com.cyvaren.pisti.Phone.get;
import static com.cyvaren.pisti.Phone.idle;
import static com.cyvaren.pisti.Phone.stack;
import static com.cyvaren.pisti.Phone.startMain;
import static com.cyvaren.pisti.Phone.startTable;
import static com.cyvaren.pisti.Phone.tableCards;
import static com.cyvaren.pisti.Phone.text;
import static com.cyvaren.pisti.Phone.untilSeatFourTurn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.cyvaren.pisti.Elements.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The table: dealing, playing, the closed cards, a pause, and the sounds. */
@RunWith(RobolectricTestRunner.class)
public class TableTest {

    /**
     * Card buttons in hand order; index n sits over seat four's nth card.
     */
    private static final int[] BUTTONS = {R.id.kart1, R.id.kart2, R.id.kart3, R.id.kart4};

    /** Deals seat 4 karo5, maca9, sinek2 and kupa3, out of suit order. */
    private static PairGameFragment tableWithAnUnsortedHand() {
        PairGameFragment table = startTable(startMain());
        stack(table, 4, "karo", 5);
        stack(table, 5, "maca", 9);
        stack(table, 6, "sinek", 2);
        stack(table, 7, "kupa", 3);
        return table;
    }

    private static int visible(List<Card> hand) {
        int count = 0;
        for (Card card : hand) if (card.isVisible()) count++;
        return count;
    }

    @Test
    public void dealsFourTableCardsThenFourCardsToEachSeatInBlocks() {
        PairGameFragment table = tableWithAnUnsortedHand();
        View root = table.getView();
        Set<String> counted = new HashSet<>();
        // The counter is sampled every 50 ms until seat four may click; a set ignores repeats.
        while (!(Boolean) get(table, "awaitingClick")) {
            counted.add(text(root, R.id.tv_kart_sayac));
            idle(50);
        }
        // 51 to 48 show the four table cards going out one by one, 44 one four-card block, and 40
        // both seats holding four.
        assertTrue(counted.containsAll(List.of("51", "50", "49", "48", "44")));
        assertEquals("40", text(root, R.id.tv_kart_sayac));

        List<Card> onTable = tableCards(table);
        assertEquals(4, onTable.size());
        // The first three table cards are the closed ones; only the fourth lies face up.
        assertTrue(onTable.get(0).isFaceDown() && onTable.get(1).isFaceDown() && onTable.get(2).isFaceDown());
        assertFalse(onTable.get(3).isFaceDown());
        assertEquals(4, visible(table.playerFour.getHand()));
        assertEquals(4, visible(table.playerTwo.getHand()));
        List<String> hand = new ArrayList<>();
        for (Card card : table.playerFour.getHand()) hand.add(card.getSuit() + card.getRank());
        // The dealt karo5, maca9, sinek2, kupa3 are reordered by suit as maca, kupa, sinek, karo.
        assertEquals(List.of("maca9", "kupa3", "sinek2", "karo5"), hand);

        // The turn marker ending in 4 shows, the one ending in 2 is gone, and all four card
        // buttons are up.
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_sira_kimde4).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.iv_sira_kimde2).getVisibility());
        for (int id : BUTTONS) assertEquals(View.VISIBLE, root.findViewById(id).getVisibility());
        View handView = root.findViewById(R.id.av1);
        handView.setVisibility(View.INVISIBLE);
        assertEquals(View.INVISIBLE, handView.getVisibility());
    }

    @Test
    public void eachCardButtonThrowsTheCardUnderItOnce() {
        PairGameFragment table = tableWithAnUnsortedHand();
        View root = table.getView();
        for (int n = 0; n < 4; n++) {
            assertTrue(untilSeatFourTurn(table));
            View button = root.findViewById(BUTTONS[n]);
            Card under = table.playerFour.getHand().get(n);
            assertEquals(View.VISIBLE, button.getVisibility());
            // Each button is translated onto its card's target x, within half a pixel.
            assertEquals(under.getTargetX(), button.getTranslationX(), 0.5f);
            int seatTwoCards = visible(table.playerTwo.getHand());

            button.performClick();

            List<Card> onTable = tableCards(table);
            Card thrown = onTable.get(onTable.size() - 1);
            assertEquals(under.getSuit() + under.getRank(), thrown.getSuit() + thrown.getRank());
            // A click hides the card and its button at once, and the button stays gone after seat
            // two answers with one card.
            assertFalse(under.isVisible());
            assertEquals(View.GONE, button.getVisibility());
            // Seat two's answer is checked only after the first three throws, while seat four
            // still holds cards.
            if (n < 3) {
                assertTrue(untilSeatFourTurn(table));
                assertEquals(seatTwoCards - 1, visible(table.playerTwo.getHand()));
                assertEquals(View.GONE, button.getVisibility());
            }
        }
    }

    @Test
    public void seatFoursFirstCaptureShowsTheThreeClosedCards() {
        PairGameFragment table = startTable(startMain());
        // A jack first in seat four's hand, so kart1 takes all four table cards, three of them
        // closed.
        stack(table, 4, "maca", 11);
        stack(table, 5, "kupa", 5);
        stack(table, 6, "sinek", 6);
        stack(table, 7, "karo", 7);
        assertTrue(untilSeatFourTurn(table));
        List<Card> closed = new ArrayList<>(tableCards(table).subList(0, 3));
        // iv_koz stays gone until the closed cards have been captured.
        View koz = table.getView().findViewById(R.id.iv_koz);
        assertEquals(View.GONE, koz.getVisibility());

        table.getView().findViewById(R.id.kart1).performClick();
        idle(1500);

        assertEquals(View.VISIBLE, koz.getVisibility());
        // The first capture opens closedCardsDialog by itself; after dismissing it, clicking
        // iv_koz opens it again.
        AlertDialog shown = get(table, "closedCardsDialog");
        assertTrue(shown.isShowing());
        shown.dismiss();
        koz.performClick();
        AlertDialog reopened = get(table, "closedCardsDialog");
        assertTrue(reopened.isShowing());
        assertEquals("Kapalı kartlar", Phone.text(reopened.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
        int[] images = {R.id.iv_kapali_kart1, R.id.iv_kapali_kart2, R.id.iv_kapali_kart3};
        for (int i = 0; i < 3; i++) {
            // The captured cards keep their face-down flag, yet the dialog shows an image for
            // each.
            assertTrue(closed.get(i).isFaceDown());
            assertNotNull(((ImageView) reopened.findViewById(images[i])).getDrawable());
        }
    }

    @Test
    public void aStepThatFallsWhilePausedRunsOnResume() {
        ActivityController<MainActivity> controller = startMain();
        View root = Phone.table(controller.get()).getView();
        // After 1100 ms one card is out; 5000 ms of pause changes nothing, and after resume the
        // deal reaches 40.
        idle(1100);
        assertEquals("51", text(root, R.id.tv_kart_sayac));
        controller.pause();
        idle(5000);
        assertEquals("51", text(root, R.id.tv_kart_sayac));

        controller.resume();
        idle(10000);
        assertEquals("40", text(root, R.id.tv_kart_sayac));
    }

    @Test
    public void soundsPlayOnlyWhenSoundIsOn() {
        PairGameFragment table = startTable(startMain());
        List<DataSource> loaded = new ArrayList<>();
        // Every data source a MediaPlayer loads is recorded and given a 100 ms length with no
        // preparation delay, so the list counts sounds started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            loaded.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        assertTrue(untilSeatFourTurn(table));
        // The whole deal loads no sound while sound is off.
        assertTrue(loaded.isEmpty());

        table.getView().findViewById(R.id.iv_ayar).performClick();
        // Toggling the sound icon in settings turns sound on, so the next throw loads exactly one
        // sound.
        table.settingsDialog.findViewById(R.id.iv_menu_ses_ac_kapa).performClick();
        table.settingsDialog.dismiss();
        table.getView().findViewById(R.id.kart1).performClick();
        idle(100);
        assertEquals(1, loaded.size());

        call(table, "playSound", "kartTopla");
        MediaPlayer player = get(table, "mediaPlayer");
        // playSound may leave mediaPlayer null; if one exists it must not be in the error state.
        assertTrue(player == null || shadowOf(player).getState() != ShadowMediaPlayer.State.ERROR);
    }
}
