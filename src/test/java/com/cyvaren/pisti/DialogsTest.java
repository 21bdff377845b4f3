/*
 * Drives the dialogs over the pair table with the same taps a player makes. playHand ends hands,
 * settings rows open name entries that enterName fills and confirms, and the back key and buttons
 * are pressed on the dialogs themselves. State is checked in three places: the dialog views, the
 * table views and the row that MainActivity's dataStore loads. settingsAreKeptAcrossLaunches
 * destroys the first activity and starts a second, so the settings must come back from storage.
 */
package com.cyvaren.pisti;

import static com.cyvaren.pisti.Phone.get;
import static com.cyvaren.pisti.Phone.idle;
import static com.cyvaren.pisti.Phone.playHand;
import static com.cyvaren.pisti.Phone.set;
import static com.cyvaren.pisti.Phone.startMain;
import static com.cyvaren.pisti.Phone.startTable;
import static com.cyvaren.pisti.Phone.table;
import static com.cyvaren.pisti.Phone.text;
import static com.cyvaren.pisti.Phone.untilSeatFourTurn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvaren.pisti.storage.GameSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The dialogs over the table: end of hand and game, settings, score view, exit. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Depth-first search of the view tree that returns the first EditText in child order, or null
     * when there is none, in which case enterName fails on setText.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens a name entry from the settings dialog, types the name and confirms it. */
    static void enterName(PairGameFragment table, int row, String name) {
        table.settingsDialog.findViewById(row).performClick();
        // Takes the newest dialog as the name entry; the cast fails if the row click opened
        // something other than an AlertDialog.
        AlertDialog entry = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(entry.getWindow().getDecorView()).setText(name);
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One frame lets work posted by the positive button run before callers read names back.
        idle(16);
    }

    @Test
    public void aHandEndsWithTheScoreDialogAndTheTargetEndsTheGame() {
        PairGameFragment table = startTable(startMain());
        set(table, "handLimit", 151);
        // A 151-point target keeps the first hand from ending the game, so the button reads Yeni
        // el.
        playHand(table);
        View dialog = table.roundDialog.findViewById(R.id.btn_yazboz_kapat).getRootView();
        assertEquals("Yeni el", text(dialog, R.id.btn_yazboz_kapat));
        assertEquals(String.valueOf(table.playerFour.getScore()), text(table.getView(), R.id.tv_oyuncu4_masa_puani));
        dialog.findViewById(R.id.btn_yazboz_kapat).performClick();
        assertFalse(table.roundDialog.isShowing());
        // Closing the end-of-hand dialog starts round 2.
        assertEquals("Tur: 2", text(table.getView(), R.id.tv_tur_oyun));

        // 200 points puts seat two past the 151 target, so the next hand ends the game and seat
        // two's name gets the secim highlight.
        table.playerTwo.setScore(200);
        playHand(table);
        dialog = table.roundDialog.findViewById(R.id.btn_yazboz_kapat).getRootView();
        assertEquals("Oyun bitti", text(dialog, R.id.tv_yazboz_baslik));
        int highlight = ContextCompat.getColor(table.getActivity(), R.color.secim);
        assertEquals(highlight, ((TextView) dialog.findViewById(R.id.tv_yazboz_oyuncu2_adi)).getCurrentTextColor());
        assertNotEquals(highlight, ((TextView) dialog.findViewById(R.id.tv_yazboz_oyuncu1_adi)).getCurrentTextColor());
        assertEquals("Yeni oyun", text(dialog, R.id.btn_yazboz_kapat));

        dialog.findViewById(R.id.btn_yazboz_kapat).performClick();
        // Yeni oyun resets the scores and the round to 1 and deals again, so seat four gets a
        // turn.
        assertEquals(0, table.playerTwo.getScore());
        assertEquals("0", text(table.getView(), R.id.tv_oyuncu2_masa_puani));
        assertEquals("Tur: 1", text(table.getView(), R.id.tv_tur_oyun));
        assertTrue(untilSeatFourTurn(table));
    }

    @Test
    public void settingsAreKeptAcrossLaunches() {
        ActivityController<MainActivity> first = startMain();
        PairGameFragment table = table(first.get());
        table.getView().findViewById(R.id.iv_ayar).performClick();
        enterName(table, R.id.tv_menu_ll_oyuncu2, "ALİ");
        enterName(table, R.id.tv_menu_ll_oyuncu4, "VELİ");
        assertEquals("ALİ", text(table.getView(), R.id.tv_oyuncu2_masa_adi));
        Spinner target = table.settingsDialog.findViewById(R.id.spinner_el_sayisi);
        // Calls the listener directly with position 3, as a selection would; after relaunch this
        // reads back as hand index 3 and a limit of 101.
        target.getOnItemSelectedListener().onItemSelected(target, null, 3, 3);
        // Each control is tapped once; the relaunch then expects sound "TRUE", fast mode off and
        // bluff on.
        table.settingsDialog.findViewById(R.id.iv_menu_ses_ac_kapa).performClick();
        table.settingsDialog.findViewById(R.id.iv_menu_hiz).performClick();
        table.settingsDialog.findViewById(R.id.cb_blof).performClick();
        // Tears the first activity down fully before the second starts, so the checks below read
        // what the new activity loads.
        first.pause().stop().destroy();

        MainActivity again = startMain().get();
        GameSave stored = again.dataStore.loadGame();
        assertEquals("ALİ", stored.getPlayerTwoName());
        assertEquals("VELİ", stored.getPlayerFourName());
        assertEquals(3, stored.getHandIndex());
        assertTrue(stored.isBlofEnabled());
        assertEquals("TRUE", stored.getSoundState());
        assertFalse(stored.isFastMode());
        table = table(again);
        assertEquals("VELİ", text(table.getView(), R.id.tv_oyuncu4_masa_adi));
        assertEquals(101, (int) (Integer) get(table, "handLimit"));
        table.getView().findViewById(R.id.iv_ayar).performClick();
        assertEquals(3, ((Spinner) table.settingsDialog.findViewById(R.id.spinner_el_sayisi)).getSelectedItemPosition());
        assertTrue(((CheckBox) table.settingsDialog.findViewById(R.id.cb_blof)).isChecked());
    }

    @Test
    public void aBlankNameIsIgnoredAndALongOneIsCutTo15() {
        PairGameFragment table = table(startMain().get());
        table.getView().findViewById(R.id.iv_ayar).performClick();
        enterName(table, R.id.tv_menu_ll_oyuncu2, "   ");
        // A name of only spaces is ignored, and seat two keeps HAKAN.
        assertEquals("HAKAN", table.playerTwo.getName());
        enterName(table, R.id.tv_menu_ll_oyuncu4, "ABCÇDEFGĞHIİJKLMNO");
        // The 18-character name keeps only its first 15 characters, losing MNO, in both storage
        // and the table view.
        assertEquals("ABCÇDEFGĞHIİJKL", ((MainActivity) table.getActivity()).dataStore.loadGame().getPlayerFourName());
        assertEquals("ABCÇDEFGĞHIİJKL", text(table.getView(), R.id.tv_oyuncu4_masa_adi));
    }

    @Test
    public void theScoreViewClosesWithDevamEtAndTheGameGoesOn() {
        PairGameFragment table = startTable(startMain());
        assertTrue(untilSeatFourTurn(table));
        table.getView().findViewById(R.id.iv_yazboz).performClick();
        Dialog scores = table.roundDialog;
        assertTrue(scores.isShowing());
        assertEquals("Devam et", text(scores.getWindow().getDecorView(), R.id.btn_yazboz_kapat));
        scores.findViewById(R.id.btn_yazboz_kapat).performClick();
        assertFalse(scores.isShowing());
        // Opening and closing the score view mid-hand leaves the deck counter at 40.
        assertEquals("40", text(table.getView(), R.id.tv_kart_sayac));
        assertTrue(untilSeatFourTurn(table));
    }

    @Test
    public void backOnAnEndOfHandDialogAsksAndYesClosesTheApp() {
        ActivityController<MainActivity> controller = startMain();
        PairGameFragment table = startTable(controller);
        set(table, "handLimit", 151);
        playHand(table);
        // Back on the end-of-hand dialog opens the exit dialog instead of simply closing it.
        table.roundDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = get(table, "exitDialog");
        assertTrue(exit.isShowing());
        View exitView = exit.getWindow().getDecorView();
        assertEquals("Çıkış", text(exitView, android.support.v7.appcompat.R.id.alertTitle));
        assertEquals("Oyundan çıkmak istiyor musunuz?", text(exitView, android.R.id.message));
        // The positive button is Vazgeç, so quitting sits on the negative button, which is tapped
        // below.
        assertEquals("Vazgeç", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(controller.get().isFinishing());

        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(16);
        // One frame after the negative tap, the activity is finishing.
        assertTrue(controller.get().isFinishing());
    }
}
