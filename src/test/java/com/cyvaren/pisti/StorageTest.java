/*
 * Checks what the app keeps: the settings row in gameValues, the best score stored in an encoded
 * form and tied to the device's Android ID, and card images written to a DiskLruCache folder.
 * CountingMain counts asset draws so the image cache test can tell a fresh draw from a disk read.
 */
package com.cyvaren.pisti;

import static com.cyvaren.pisti.Phone.startTable;
import static com.cyvaren.pisti.Phone.untilSeatFourTurn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;

import com.cyvaren.pisti.Elements.Card;
import com.cyvaren.pisti.cache.ImageCache;
import com.cyvaren.pisti.storage.GameDatabase;
import com.cyvaren.pisti.storage.GameSave;
import com.jakewharton.disklrucache.DiskLruCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** What the app keeps: settings and the encrypted best score in SQLite, card images on disk. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /** MainActivity that counts the card images it draws from the assets. */
    public static class CountingMain extends MainActivity {
        /**
         * Number of loadAssetBitmap calls, compared before and after cache lookups.
         */
        int drawn;

        @Override
        public Bitmap loadAssetBitmap(String name) throws IOException {
            drawn++;
            return super.loadAssetBitmap(name);
        }
    }

    private static String storedColumn(GameDatabase store, String column) {
        // Reads the first row's raw column straight from SQLite, bypassing GameDatabase, so the
        // stored form is seen.
        try (Cursor row = store.getReadableDatabase().rawQuery("SELECT " + column + " FROM gameValues", null)) {
            row.moveToFirst();
            return row.getString(0);
        }
    }

    @Test
    public void theTableKeepsItsSettingsRowAndCachesTheDealtCardsOnDisk() {
        PairGameFragment table = startTable(Phone.startMain());
        assertTrue(untilSeatFourTurn(table));
        MainActivity main = (MainActivity) table.getActivity();

        GameSave stored = main.dataStore.loadGame();
        assertEquals("SİZ", stored.getPlayerFourName());
        assertEquals(1, stored.getScreen());
        List<String> cached = Arrays.asList(main.imageCache.getCacheFolder().list());
        // DiskLruCache names an entry's first value file key.0, so every card in seat four's hand
        // must have its suit-rank file.
        assertTrue(cached.containsAll(Arrays.asList("card_back.0", "masa_background.0")));
        for (Card card : table.playerFour.getHand()) assertTrue(cached.contains(card.getSuit() + card.getRank() + ".0"));
    }

    @Test
    public void theBestScoreIsStoredEncryptedAndReadBack() {
        Phone.putAndroidId(Phone.DEVICE_ID);
        GameDatabase store = new GameDatabase(RuntimeEnvironment.getApplication());
        GameSave record = store.loadGame();
        record.setScore("1234");
        // saveGame returns 1 for the one row written.
        assertEquals(1, store.saveGame(record));

        // The raw column differs from the plain score, yet a fresh GameDatabase reads it back as
        // 1234.
        assertNotEquals("1234", storedColumn(store, "puan"));
        assertEquals("1234", new GameDatabase(RuntimeEnvironment.getApplication()).loadGame().getScore());
    }

    @Test
    public void aRowMadeOnAnotherDeviceIsNotWritten() {
        // The row is first made under another Android ID; reopened under DEVICE_ID, saveGame
        // writes nothing and returns 0, and score and sound keep "0" and "FALSE".
        Phone.putAndroidId("0123456789abcdef");
        new GameDatabase(RuntimeEnvironment.getApplication()).loadGame();
        Phone.putAndroidId(Phone.DEVICE_ID);
        GameDatabase store = new GameDatabase(RuntimeEnvironment.getApplication());
        GameSave record = store.loadGame();
        record.setScore("999");
        record.setSoundState("TRUE");

        assertEquals(0, store.saveGame(record));
        assertEquals("0", store.loadGame().getScore());
        assertEquals("FALSE", store.loadGame().getSoundState());
    }

    @Test
    public void aCardImageIsCreatedOnceThenReadFromTheDiskCache() throws IOException {
        Phone.putAndroidId(Phone.DEVICE_ID);
        CountingMain main = Robolectric.buildActivity(CountingMain.class).setup().get();
        // A separate cache named test, 1 MiB, PNG at quality 100, sized from the activity's screen
        // and card dimensions.
        ImageCache cache = new ImageCache(main, "test", 1024 * 1024, Bitmap.CompressFormat.PNG, 100,
                main.getResources(), main.screenWidth, main.screenHeight, main.cardWidth, main.cardHeight);
        int drawn = main.drawn;

        Bitmap first = cache.getBitmap("kupa5", 1, false);
        // The first lookup draws the asset once and stores it; the second reads kupa5.0 from disk,
        // so the count stays put while width and first pixel match.
        assertEquals(drawn + 1, main.drawn);
        assertTrue(new File(cache.getCacheFolder(), "kupa5.0").isFile());
        Bitmap again = cache.getBitmap("kupa5", 1, false);
        assertEquals(drawn + 1, main.drawn);
        assertEquals(main.cardWidth, again.getWidth());
        assertEquals(first.getPixel(0, 0), again.getPixel(0, 0));

        // While another edit holds the entry, the created image is handed out unstored.
        DiskLruCache.Editor busy = ((DiskLruCache) Phone.get(cache, "diskCache")).edit("kupa6");
        // DiskLruCache.edit gives null while another editor holds the key, so storing fails, yet a
        // card-width bitmap still comes back.
        assertEquals(main.cardWidth, cache.getBitmap("kupa6", 4, false).getWidth());
        // Aborting releases the entry.
        busy.abort();
    }
}
