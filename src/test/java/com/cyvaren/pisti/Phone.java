/*
 * Gives the tests a device they control and a view into the table. startMain pauses the
 * choreographer, sets media player behaviour and the ANDROID_ID, then builds MainActivity. stored
 * must run before startMain, and startTable after it. Time moves only through idle, in 16 ms
 * steps, and untilSeatFourTurn and playHand build on that. get, set and call reach the table's
 * private members by reflection and turn every reflective failure into an AssertionError that
 * fails the test.
 */
package com.cyvaren.pisti;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.cyvaren.pisti.Elements.Card;
import com.cyvaren.pisti.Elements.Deck;
import com.cyvaren.pisti.storage.GameDatabase;
import com.cyvaren.pisti.storage.GameSave;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

/**
 * Plays the phone's part for the tests: the device's ANDROID_ID, the passing of time, taps; and looks
 * into the table where a player would look at the cards.
 */
final class Phone {

    /**
     * The one ID that startMain and stored both put, so the stored row and the app read the same
     * device identity.
     */
    static final String DEVICE_ID = "5a1e2b3c4d5e6f70";

    static void putAndroidId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /**
     * Starts MainActivity on a phone whose clock moves only when a test lets time pass, and whose
     * media player plays any clip and answers a call in a wrong state with an error, not a crash.
     */
    static ActivityController<MainActivity> startMain() {
        // With the choreographer paused, frame callbacks run only when looper time is advanced, so
        // idle decides when animations step.
        ShadowChoreographer.setPaused(true);
        // Every clip reports a 100 ms duration and no preparation delay, so any sound the app
        // loads can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // MediaPlayer.create loads the player itself; any other answers a call in a wrong state with an error.
            if (StackWalker.getInstance().walk(frames -> frames.noneMatch(frame -> frame.getMethodName().equals("create")))) {
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
        });
        putAndroidId(DEVICE_ID);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Starts the table with seat 4 to play first. The first table card is on its way; the rest of the
     * deck is still in the deck, so a test may stack it before time passes.
     */
    static PairGameFragment startTable(ActivityController<MainActivity> controller) {
        // startingSeat is overwritten right after startMain and before any time passes, so the
        // deal that follows begins with seat 4.
        PairGameFragment table = table(controller.get());
        set(table, "startingSeat", 4);
        return table;
    }

    /** Changes the stored settings row, as an earlier run of the app on this phone would have left it. */
    static void stored(Consumer<GameSave> change) {
        putAndroidId(DEVICE_ID);
        // Opens its own GameDatabase on the application context after putting the same ANDROID_ID
        // that startMain puts.
        GameDatabase store = new GameDatabase(RuntimeEnvironment.getApplication());
        GameSave record = store.loadGame();
        change.accept(record);
        store.saveGame(record);
    }

    static PairGameFragment table(MainActivity activity) {
        return (PairGameFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Lets time pass frame by frame (16 ms), so that each frame's work runs in its turn. */
    static void idle(long millis) {
        // Rounds up to whole frames: 1000 ms runs 63 steps (1008 ms), and 0 runs none.
        for (long passed = 0; passed < millis; passed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Lets time pass until seat 4 may tap a card; false when the hand ends first. */
    static boolean untilSeatFourTurn(PairGameFragment table) {
        // Gives up after 60000 ms (3750 checks); awaitingClick is tested before the dialog, so a
        // waiting turn wins over a showing end dialog.
        for (int waited = 0; waited < 60000; waited += 16) {
            if ((Boolean) get(table, "awaitingClick")) return true;
            if (table.roundDialog != null && table.roundDialog.isShowing()) return false;
            idle(16);
        }
        throw new AssertionError("the table never handed the turn to seat 4");
    }

    /** Seat 4 taps the first card button that shows, whenever it may, until the hand ends. */
    static void playHand(PairGameFragment table) {
        int[] buttons = {R.id.kart1, R.id.kart2, R.id.kart3, R.id.kart4};
        // Taps at most one card per turn, the first visible among kart1 to kart4, then waits for
        // the next turn.
        while (untilSeatFourTurn(table)) {
            for (int id : buttons) {
                View button = table.getView().findViewById(id);
                if (button.getVisibility() == View.VISIBLE) {
                    button.performClick();
                    break;
                }
            }
        }
    }

    /** Stacks the deck: the card dealt at index (1 to 51) becomes suit and rank. */
    static void stack(PairGameFragment table, int index, String suit, int rank) {
        // Rewrites the card object in place inside the deck's list; order is rank - 2, as in
        // card(), so rank 11 gives order 9.
        Card card = ((Deck) get(table, "deck")).cards.get(index);
        card.setSuit(suit);
        card.setRank(rank);
        card.setOrder(rank - 2);
    }

    static Card card(String suit, int rank) {
        // The name is suit plus rank and the order is rank - 2: card("maca", 11) is named maca11
        // with order 9.
        return new Card(suit + rank, rank - 2, true, suit, rank, false, MainActivity.STATE_TWO, 1, null);
    }

    static List<Card> tableCards(PairGameFragment table) {
        return get(table, "trickCards");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object target, String name) {
        try {
            // The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller,
            // not here.
            return (T) field(target, name).get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Object call(Object target, String name, Object... args) {
        // Searches only the runtime class's own methods and takes the first match by name and
        // argument count; argument types are not checked.
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.setAccessible(true);
                    // An exception thrown by the method arrives wrapped in
                    // InvocationTargetException, a ReflectiveOperationException, so it also
                    // becomes an AssertionError.
                    return method.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        // getDeclaredField looks only at the runtime class itself, so an inherited field throws
        // NoSuchFieldException, which get and set turn into AssertionError.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private Phone() {}
}
