/*
 * Plays scripted bluffing games. bluffingTable switches bluffing on in storage, starts the table
 * with seat four first and rewrites deck cards from index 3 onward, so both hands and the open
 * card are known. computerPairsFaceDown plays one fixed sequence up to the computer's face-down
 * pair. seatTwoGainsAfter answers that pair with one of the two buttons and measures what seat two
 * captures. The last test has seat four bluff and accepts either outcome, since the test does not
 * fix the computer's choice.
 */
package com.cyvaren.pisti;

import static com.cyvaren.pisti.Phone.idle;
import static com.cyvaren.pisti.Phone.stack;
import static com.cyvaren.pisti.Phone.startMain;
import static com.cyvaren.pisti.Phone.startTable;
import static com.cyvaren.pisti.Phone.tableCards;
import static com.cyvaren.pisti.Phone.untilSeatFourTurn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.cyvaren.pisti.Elements.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Bluffing (blöf), with it switched on in the settings. */
@RunWith(RobolectricTestRunner.class)
public class BluffTest {

    /** Starts a bluffing game, seat 4 first, with the table's open card and both hands stacked. */
    private static PairGameFragment bluffingTable(String... cards) {
        Phone.stored(settings -> settings.setBlofEnabled(true));
        PairGameFragment table = startTable(startMain());
        for (int i = 0; i < cards.length; i++) {
            // Each spec is a suit followed by a rank: "kupa9" gives suit kupa (digits removed) and
            // rank 9 (non-digits removed); the first spec lands at deck index 3, and a spec
            // without digits makes parseInt throw.
            stack(table, 3 + i, cards[i].replaceAll("\\d", ""), Integer.parseInt(cards[i].replaceAll("\\D", "")));
        }
        return table;
    }

    /** Seat 4 throws maca5, seat 2 takes with its jack, seat 4 throws kupa6 and seat 2 pairs it face down. */
    private static PairGameFragment computerPairsFaceDown() {
        PairGameFragment table = bluffingTable("kupa9", "maca5", "kupa6", "sinek3", "karo7", "sinek11", "maca4", "karo6", "karo10");
        assertTrue(untilSeatFourTurn(table));
        table.getView().findViewById(R.id.kart1).performClick();
        assertTrue(untilSeatFourTurn(table));
        // With the table just cleared by seat two's jack, the bluff button stays hidden for seat
        // four.
        assertEquals(View.GONE, table.getView().findViewById(R.id.tv_blof).getVisibility());
        table.getView().findViewById(R.id.kart2).performClick();
        // One second lets seat two answer before the table is inspected.
        idle(1000);
        List<Card> onTable = tableCards(table);
        assertEquals(2, onTable.size());
        // Seat two's pairing card lies face down on the single open card, and both the call and
        // the pass buttons are offered to seat four.
        assertTrue(onTable.get(1).isFaceDown());
        assertEquals(View.VISIBLE, table.getView().findViewById(R.id.tv_blof).getVisibility());
        assertEquals(View.VISIBLE, table.getView().findViewById(R.id.tv_blof_degil).getVisibility());
        return table;
    }

    /** Seat 4 answers the computer's face-down pair with the button; returns what seat 2 gains once it settles. */
    private static int seatTwoGainsAfter(int button) {
        PairGameFragment table = computerPairsFaceDown();
        int captured = table.playerTwo.getCaptured();

        table.getView().findViewById(button).performClick();
        // 1.5 s lets the call or pass settle; either way the table ends up empty.
        idle(1500);

        assertEquals(0, tableCards(table).size());
        return table.playerTwo.getCaptured() - captured;
    }

    @Test
    public void theComputerThrowsItsPairFaceDownAndSeatFourCallsIt() {
        // Calling the face-down pair credits seat two with 20.
        assertEquals(20, seatTwoGainsAfter(R.id.tv_blof));
    }

    @Test
    public void lettingTheComputersFaceDownCardPassCreditsItAPisti() {
        // Letting it pass credits seat two with only 10.
        assertEquals(10, seatTwoGainsAfter(R.id.tv_blof_degil));
    }

    @Test
    public void seatFourBluffsOnlyOntoASingleCardAndTheComputerCallsOrLetsItPass() {
        PairGameFragment table = bluffingTable("kupa9", "maca11", "kupa5", "sinek6", "karo7", "maca2", "maca3", "maca4", "karo8");
        View blof = table.getView().findViewById(R.id.tv_blof);
        assertTrue(untilSeatFourTurn(table));
        // Hidden on seat four's first turn; it shows only once the table holds exactly one card,
        // as checked below.
        assertEquals(View.GONE, blof.getVisibility());
        table.getView().findViewById(R.id.kart1).performClick();
        assertTrue(untilSeatFourTurn(table));
        idle(300);
        assertEquals(1, tableCards(table).size());
        assertEquals(View.VISIBLE, blof.getVisibility());

        blof.performClick();
        // Tapping the bluff button arms it, marked by the yesil500 text colour, and the next card
        // seat four plays goes face down.
        assertEquals(ContextCompat.getColor(table.getActivity(), R.color.yesil500), ((TextView) blof).getCurrentTextColor());
        int seatTwo = table.playerTwo.getCaptured();
        int seatFour = table.playerFour.getCaptured();
        table.getView().findViewById(R.id.kart2).performClick();
        assertTrue(tableCards(table).get(1).isFaceDown());
        idle(2000);

        // Either outcome is accepted: a call gives seat two 20 and seat four nothing, a pass gives
        // seat four 10 and seat two nothing.
        boolean called = table.playerTwo.getCaptured() == seatTwo + 20 && table.playerFour.getCaptured() == seatFour;
        boolean passed = table.playerFour.getCaptured() == seatFour + 10 && table.playerTwo.getCaptured() == seatTwo;
        assertTrue(called || passed);
    }
}
