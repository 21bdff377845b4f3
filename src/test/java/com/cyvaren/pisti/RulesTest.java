/*
 * Checks the pişti rules on PairGameFragment, partly through real play and partly by reaching into
 * its private fields and methods with Phone's set and call helpers. score lays chosen cards on the
 * table, sets cardsPlayed and runs scoreTrick for one seat, so points, pişti bonuses and the
 * last-card bonus are checked without playing a hand. stack fixes deck positions before the deal
 * so full plays are predictable, and the computer's choice and the shuffle are checked over lists
 * of cases.
 */
package com.cyvaren.pisti;

import static com.cyvaren.pisti.Phone.call;
import static com.cyvaren.pisti.Phone.card;
import static com.cyvaren.pisti.Phone.get;
import static com.cyvaren.pisti.Phone.idle;
import static com.cyvaren.pisti.Phone.playHand;
import static com.cyvaren.pisti.Phone.set;
import static com.cyvaren.pisti.Phone.stack;
import static com.cyvaren.pisti.Phone.startMain;
import static com.cyvaren.pisti.Phone.startTable;
import static com.cyvaren.pisti.Phone.table;
import static com.cyvaren.pisti.Phone.tableCards;
import static com.cyvaren.pisti.Phone.untilSeatFourTurn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.pisti.Elements.Card;
import com.cyvaren.pisti.Elements.Deck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The rules that play rests on: captures and points, the computer's choice, the deck. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** Puts the cards on the table with cardsPlayed cards out, and scores them for seat. */
    private static int score(PairGameFragment table, int seat, int cardsPlayed, Card... onTable) {
        // The table list is replaced, not added to, so only these cards are scored; cardsPlayed
        // matters because at 52 a pair no longer counts as a pişti.
        tableCards(table).clear();
        tableCards(table).addAll(Arrays.asList(onTable));
        set(table, "cardsPlayed", cardsPlayed);
        return (Integer) call(table, "scoreTrick", seat);
    }

    private static boolean showsPisti(PairGameFragment table) {
        ViewGroup root = (ViewGroup) table.getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // The pişti banner is found as a TextView child of the table's root view with exactly
            // this text.
            if (child instanceof TextView && "PİŞTİ".equals(((TextView) child).getText().toString())) return true;
        }
        return false;
    }

    private static void tap(PairGameFragment table, int button) {
        // Fails the test if seat four's turn never comes.
        assertTrue(untilSeatFourTurn(table));
        table.getView().findViewById(button).performClick();
    }

    @Test
    public void aRankMatchOrAJackTakesTheTableAndAPairOfOneRankIsAPisti() {
        PairGameFragment table = startTable(startMain());
        // Deck position 3 becomes the face-up fourth table card, kupa9; positions 4 to 7 and 8 to
        // 11 become seat four's and seat two's hands.
        stack(table, 3, "kupa", 9);
        String[] seatFour = {"maca9", "kupa8", "sinek11", "karo7"};
        String[] seatTwo = {"maca2", "maca3", "maca4", "karo8"};
        for (int i = 0; i < 4; i++) {
            stack(table, 4 + i, seatFour[i].replaceAll("\\d", ""), Integer.parseInt(seatFour[i].replaceAll("\\D", "")));
            stack(table, 8 + i, seatTwo[i].replaceAll("\\d", ""), Integer.parseInt(seatTwo[i].replaceAll("\\D", "")));
        }

        tap(table, R.id.kart1);
        assertTrue(untilSeatFourTurn(table));
        // maca9 matches kupa9, so seat four takes the four table cards plus its own: 5.
        assertEquals(5, table.playerFour.getCardsTaken());
        assertEquals(1, tableCards(table).size());
        int captured = table.playerFour.getCaptured();

        // Seat two holds karo8, and the single card left on the table is paired by kupa8; the
        // banner is polled frame by frame, up to 60 frames.
        tap(table, R.id.kart2);
        boolean banner = false;
        for (int frames = 0; frames < 60 && !banner; frames++) {
            idle(16);
            banner = showsPisti(table);
        }
        assertTrue(banner);
        assertTrue(untilSeatFourTurn(table));
        // The pişti adds 10 to captured, and the two cards raise cardsTaken from 5 to 7.
        assertEquals(captured + 10, table.playerFour.getCaptured());
        assertEquals(7, table.playerFour.getCardsTaken());

        tap(table, R.id.kart3);
        assertTrue(untilSeatFourTurn(table));
        // The jack sinek11 takes the table: one more point and two more cards, 9 in all.
        assertEquals(captured + 11, table.playerFour.getCaptured());
        assertEquals(9, table.playerFour.getCardsTaken());

        tap(table, R.id.kart4);
        idle(1000);
        // karo7 matches nothing, so cardsTaken stays 9 and three cards lie on the table.
        assertEquals(9, table.playerFour.getCardsTaken());
        assertEquals(3, tableCards(table).size());
    }

    @Test
    public void cardPointsAndPistisFollowTheScoreRules() {
        PairGameFragment table = table(startMain().get());
        // Seat four's five-card trick is expected to score 7, written as 1+1+3+2, so one of the
        // five cards adds nothing; a plain kupa10 with sinek3 scores 0.
        assertEquals(1 + 1 + 3 + 2, score(table, 4, 30,
                card("maca", 5), card("kupa", 14), card("sinek", 11), card("karo", 10), card("sinek", 2)));
        assertEquals(0, score(table, 4, 30, card("kupa", 10), card("sinek", 3)));
        // With 20 cards played a pair of one rank is a pişti worth 10, and the pair of twos also
        // gives only 10.
        assertEquals(10, score(table, 4, 20, card("maca", 7), card("kupa", 7)));
        assertEquals(10, score(table, 4, 20, card("kupa", 2), card("sinek", 2)));
        // A pair of jacks for seat two expects 22, a 20-point pişti plus 2; at 52 cards played a
        // pair scores 0.
        assertEquals(20 + 2, score(table, 2, 20, card("maca", 11), card("kupa", 11)));
        assertEquals(0, score(table, 2, 52, card("maca", 7), card("kupa", 7)));
    }

    @Test
    public void onTheLastCardMostCardsTakeThreeAndATieGoesToTheHigherCapture() {
        PairGameFragment table = table(startMain().get());
        int[][] cases = {
                // seat 2's and seat 4's cards before the last trick, their captures, then their scores after it
                {20, 26, 5, 2, 5, 5},
                {24, 26, 5, 2, 8, 2},
                {24, 26, 2, 5, 2, 8},
                {25, 27, 3, 3, 3, 3},
        };
        // First row traced: seat two's last trick of 2 cards makes 22 against 26, so seat four
        // gets 3 on its capture of 2 and ends at 5, as does seat two with 5. Row two ties at 26
        // and seat two's higher capture takes the 3 (8 to 2); row three mirrors it; row four ties
        // on cards and captures, so neither gets the 3.
        for (int[] hand : cases) {
            table.playerTwo.setCardsTaken(hand[0]);
            table.playerFour.setCardsTaken(hand[1]);
            table.playerTwo.setCaptured(hand[2]);
            table.playerFour.setCaptured(hand[3]);
            // Scores start at 0 in each case, so the row's last two numbers are the whole result.
            table.playerTwo.setScore(0);
            table.playerFour.setScore(0);
            score(table, 2, 52, card("maca", 5), card("kupa", 6));
            assertEquals(hand[4], table.playerTwo.getScore());
            assertEquals(hand[5], table.playerFour.getScore());
        }
    }

    @Test
    public void theLastTableGoesToTheLastSeatThatTookCards() {
        PairGameFragment table = startTable(startMain());
        assertTrue(untilSeatFourTurn(table));
        List<Card> last = new ArrayList<>(Arrays.asList(card("karo", 9)));
        // Seat four's only card gets a bitmap before it goes through the real click path.
        last.get(0).setBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        table.playerFour.setHand(last);
        table.playerTwo.setHand(new ArrayList<>(Arrays.asList(card("maca", 3))));
        table.playerTwo.getHand().get(0).setVisible(false);
        tableCards(table).clear();
        tableCards(table).addAll(Arrays.asList(card("maca", 5), card("kupa", 6)));
        set(table, "cardsPlayed", 51);
        set(table, "lastThrowSeat", 2);
        set(table, "startingSeat", 2);
        int seatTwoCards = table.playerTwo.getCardsTaken();

        // With 51 cards out, karo9 is the 52nd; it matches neither table card, so all three go to
        // seat two, the seat set as lastThrowSeat, which gains 3 and the round dialog opens.
        table.getView().findViewById(R.id.kart1).performClick();
        idle(2000);

        assertEquals(seatTwoCards + 3, table.playerTwo.getCardsTaken());
        assertTrue(table.roundDialog.isShowing());
    }

    @Test
    public void cardsAreCountedHandByHandForTheMostCardsBonus() {
        PairGameFragment table = startTable(startMain());
        set(table, "handLimit", 1000);
        // With handLimit set high, two full hands are played, closing the round dialog after each.
        for (int hand = 0; hand < 2; hand++) {
            playHand(table);
            // Each hand deals all 52 cards, so both seats together must hold exactly 52; a count
            // carried over from the first hand would make the second sum 104.
            assertEquals(52, table.playerTwo.getCardsTaken() + table.playerFour.getCardsTaken());
            table.roundDialog.findViewById(R.id.btn_yazboz_kapat).performClick();
        }
    }

    @Test
    public void theComputerPlaysAMatchThenAJackThenTheRankSeenMost() {
        PairGameFragment table = table(startMain().get());
        Object[][] cases = {
                {new Card[]{card("kupa", 7)}, new Card[]{card("sinek", 11), card("maca", 3), card("maca", 7), card("karo", 9)}, "maca7"},
                {new Card[]{card("kupa", 7)}, new Card[]{card("maca", 3), card("sinek", 11), card("karo", 9), card("kupa", 5)}, "sinek11"},
                {new Card[]{card("kupa", 7)}, new Card[]{card("maca", 3), card("kupa", 5), card("karo", 9), card("kupa", 13)}, "karo9"},
                {new Card[0], new Card[]{card("sinek", 11), card("karo", 4), card("maca", 8)}, "maca8"},
                {new Card[0], new Card[]{card("karo", 4), card("sinek", 11)}, "karo4"},
                {new Card[0], new Card[]{card("sinek", 11)}, "sinek11"},
        };
        // rankCounts is reset each case with nine seen twice and three once, so 9 is the rank seen
        // most. Expected: a rank match first, then a jack, then the most-seen rank; on an empty
        // table a jack is held back while another card remains.
        for (Object[] play : cases) {
            set(table, "rankCounts", new HashMap<>(Map.of(9, 2, 3, 1)));
            tableCards(table).clear();
            tableCards(table).addAll(Arrays.asList((Card[]) play[0]));
            table.playerTwo.setHand(new ArrayList<>(Arrays.asList((Card[]) play[1])));
            call(table, "playOpponentCard");
            // The computer's throw is the last card added to the table list.
            Card thrown = tableCards(table).get(tableCards(table).size() - 1);
            assertEquals(play[2], thrown.getSuit() + thrown.getRank());
        }
    }

    @Test
    public void theDeckHas52DifferentCardsAndTheFourthIsNeverAJack() {
        Deck deck = new Deck();
        // 200 fresh shuffles must each hold 52 distinct suit-rank pairs and never put a jack at
        // index 3, the face-up table card.
        for (int shuffle = 0; shuffle < 200; shuffle++) {
            deck.createDeck();
            Set<String> cards = new HashSet<>();
            for (Card card : deck.cards) cards.add(card.getSuit() + card.getRank());
            assertEquals(52, cards.size());
            assertNotEquals(11, deck.cards.get(3).getRank());
        }
    }
}
