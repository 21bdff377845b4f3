/*
 * Keeps one settings row and one rating row in a local SQLite database; onCreate creates and seeds
 * them, and onUpgrade wipes and rebuilds them. Score and player id are stored AES-encrypted with a
 * random 16-character key kept in the boz column. The app id column holds this device's id
 * encrypted with that key. saveGame and loadGame load the key into the shared aes field before
 * use, and saveGame writes only while the app id still matches the current device.
 */
package com.cyvaren.pisti.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GameDatabase extends SQLiteOpenHelper {
    /**
     * Any change to this number makes onUpgrade drop both tables and recreate them, which discards
     * saved settings, scores and ratings.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String TABLE_VALUES = "gameValues";
    private static final String TABLE_RATING = "gameRaiting";

    private static final String DATABASE_NAME = "batakEfsanaDb";

    private static final String KEY_ID = "id";

    //values tablosu kolonları
    private static final String KEY_DECK_COUNT = "elSayisi";
    private static final String KEY_PLAYER_1 = "oyuncu1Adi";
    private static final String KEY_PLAYER_2 = "oyuncu2Adi";
    private static final String KEY_PLAYER_3 = "oyuncu3Adi";
    private static final String KEY_PLAYER_4 = "oyuncu4Adi";
    private static final String KEY_SOUND = "ses";
    private static final String KEY_SCORE = "puan";
    private static final String KEY_GAMERID = "gamerId";
    private static final String KEY_DEVICEID = "boz";
    private static final String KEY_APPID = "appId";
    private static final String KEY_CARDFILTER = "yanBatar";
    private static final String KEY_VIDEO_AD = "videoReklamAciklama";
    private static final String KEY_EQUAL = "esEliOyna";
    private static final String KEY_OPEN_CARD = "gomulenKartlariGor";
    private static final String KEY_GAME_SPEED = "oyunHizi";
    private static final String KEY_AUTO_CARD = "otomatikKartAt";
    private static final String KEY_LAST_GAME = "enSonOyun";
    private static final String KEY_BLOF = "blof";
    private static final String KEY_CACHE = "cache";

    //rating tablosu kolonları
    private static final String KEY_COUNT = "count";
    private static final String KEY_VALID_COUNT = "valid_count";
    private static final String KEY_CONTROL = "control";



    /**
     * Device id used as plaintext for the app id check; the constructor replaces this initial
     * value with ANDROID_ID and keeps it only if that lookup throws.
     */
    private String bozluk = "com.cyvaren.pisti";
    /**
     * With its dashes removed a random UUID has 32 hex digits; the first 16 give a 16-byte AES-128
     * key, used only if onCreate runs on this instance.
     */
    private String rndmId = UUID.randomUUID().toString().replace("-","").substring(0, 16);
    /**
     * Shared cipher whose key starts empty; onCreate or the lazy reads in saveGame and loadGame
     * fill it, and it then keeps that key for the helper's lifetime.
     */
    private AesCipher aes = new AesCipher();

    public GameDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        try{
            bozluk = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (NullPointerException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns the stored cipher key from the first values row, or an empty string when the table
     * has no rows.
     */
    private String getBozId(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  " + KEY_DEVICEID + " FROM " + TABLE_VALUES, null);
        try {
            if (cursor.moveToFirst())
                return cursor.getString(0);
            return "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the encrypted device id written at creation, or an empty string with no rows, for
     * the comparison in saveGame.
     */
    private String getGameId(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + KEY_APPID + " FROM " + TABLE_VALUES,null);
        try {
            if (cursor.moveToFirst())
                return cursor.getString(0);
            return "";
        } finally {
            cursor.close();
        }
    }



    /**
     * Writes playerName into the second or fourth player column of every values row, picked by a
     * playerCount of 2 or 4, and returns the number of rows changed.
     */
    public int setPlayerName(int playerCount, String playerName){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String row = "";
        if (playerCount==2)
            row = KEY_PLAYER_2;
        else if (playerCount==4)
            row = KEY_PLAYER_4;

        String updateQuery = "UPDATE "+TABLE_VALUES+" SET "+row+"=?";

        SQLiteStatement updateStmt = sqLiteDatabase.compileStatement(updateQuery);

        updateStmt.bindString(1, playerName);
        return updateStmt.executeUpdateDelete();
    }

    /**
     * Writes the record's three text values to the rating row with the same id and returns the
     * number of rows changed, 0 if no row has that id.
     */
    public int updateRating(RatingRecord record){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_COUNT, record.getCount());
        values.put(KEY_VALID_COUNT, record.getValidCount());
        values.put(KEY_CONTROL, record.getControl());

        return db.update(TABLE_RATING, values, KEY_ID+" = ?" , new String[] {String.valueOf(record.getId())});
    }

    /**
     * Returns the number of rows changed, or 0 without writing when the device check fails.
     */
    public int saveGame(GameSave game) {
        System.out.println("saveGame: "+ (game==null));

        // the cipher key is the random id stored in the "boz" column
        if (aes.key.equalsIgnoreCase(""))
            aes.key = getBozId();

        String idEnter = getGameId();

        int result = 0;

        // The stored app id was made by encrypting the device id with this same key, so encrypting
        // the current device id must give the same text. If ANDROID_ID differs from the one at
        // creation, or the boz column holds another key, nothing is written.
        if (idEnter.equals(aes.encrypt(this.bozluk))) {

            //update edilip edilmemesi  burda kontrol edilecek

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(KEY_DECK_COUNT, game.getHandIndex());
            values.put(KEY_PLAYER_1, game.getPlayerOneName());
            values.put(KEY_PLAYER_2, game.getPlayerTwoName());
            values.put(KEY_PLAYER_3, game.getPlayerThreeName());
            values.put(KEY_PLAYER_4, game.getPlayerFourName());
            values.put(KEY_SOUND, game.getSoundState());
            // Score and player id are encrypted with the stored key so that loadGame can decrypt
            // them; the other columns stay plain, with booleans saved as their String.valueOf
            // text.
            values.put(KEY_SCORE, aes.encrypt(game.getScore()));
            values.put(KEY_GAMERID, aes.encrypt(game.getPlayerId()));
            values.put(KEY_CARDFILTER,game.getCardFilter());
            values.put(KEY_VIDEO_AD, String.valueOf(game.getVideoAd()));
            values.put(KEY_EQUAL, String.valueOf(game.getPlayPartnerHand()));
            values.put(KEY_OPEN_CARD, String.valueOf(game.getShowBuriedCards()));
            values.put(KEY_GAME_SPEED, String.valueOf(game.isFastMode()));
            values.put(KEY_AUTO_CARD, String.valueOf(game.getAutoPlayCard()));
            values.put(KEY_LAST_GAME, game.getScreen());
            values.put(KEY_BLOF, String.valueOf(game.isBlofEnabled()));

            result = db.update(TABLE_VALUES, values, KEY_ID + " = ?", new String[]{String.valueOf(game.getId())});
        }
        return result;
    }

    /**
     * Returns the cache flag of the last values row, or false with no rows; Boolean.parseBoolean
     * ignores case, so the seeded TRUE reads as true.
     */
    public boolean isCacheEnabled(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT "+KEY_CACHE+" FROM "+TABLE_VALUES,null);
        boolean isEnable =false;

        if (cursor.moveToFirst()){
            do {
                isEnable = Boolean.parseBoolean(cursor.getString(0));

            }while (cursor.moveToNext());
        }
        cursor.close();
        return isEnable;
    }

    public void clearCache(){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_CACHE, "false");

        // Matches the values row by the id of the first rating row; each table gets id 1 from its
        // single insert in onCreate. loadRatings must return at least one record, or get(0)
        // throws.
        db.update(TABLE_VALUES, values, KEY_ID+" = ?" , new String[] {String.valueOf(loadRatings().get(0).getId())});

    }

    /**
     * Builds a GameSave from the last values row, or returns null when the table is empty. Columns
     * are read by position in onCreate's order, so a schema change must update these indexes.
     * Columns 9 and 10, the key and the app id, are skipped. Columns 7 and 8 are decrypted, which
     * returns the stored text unchanged if decryption fails.
     */
    public GameSave loadGame() {
        if (aes.key.equalsIgnoreCase(""))
            aes.key = getBozId();

        GameSave game = null;
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_VALUES;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                game = new GameSave(Integer.parseInt(cursor.getString(0)),
                        Integer.parseInt(cursor.getString(1)),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        aes.decrypt(cursor.getString(7)),
                        aes.decrypt(cursor.getString(8))
                        ,cursor.getInt(11),
                        Boolean.parseBoolean(cursor.getString(12)),
                        Boolean.parseBoolean(cursor.getString(13)),
                        Boolean.parseBoolean(cursor.getString(14)),
                        Boolean.parseBoolean(cursor.getString(15)),
                        Boolean.parseBoolean(cursor.getString(16)),
                        cursor.getInt(17)
                        , Boolean.parseBoolean(cursor.getString(18)));

            } while (cursor.moveToNext());
        }
        cursor.close();

        return game;
    }

    /**
     * Returns every rating row as a RatingRecord, with the id parsed from its text; the list is
     * empty when the table has no rows.
     */
    public List<RatingRecord> loadRatings(){
        List<RatingRecord> recordList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_RATING;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                RatingRecord record= new RatingRecord(Integer.parseInt(cursor.getString(0)),cursor.getString(1),cursor.getString(2),cursor.getString(3));
                recordList.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return recordList;
    }


    /**
     * Runs when the helper first opens a database file that does not exist yet. The key is set
     * first because the score, player id and app id values are encrypted with it. The same key is
     * then stored in plain text in the boz column for later reads.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        aes.key = rndmId;

        String CREATE_VALUES_TABLE = "CREATE TABLE " + TABLE_VALUES + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_DECK_COUNT + " INTEGER,"
                + KEY_PLAYER_1 + " TEXT  NOT NULL,"
                + KEY_PLAYER_2 + " TEXT  NOT NULL,"
                + KEY_PLAYER_3 + " TEXT  NOT NULL,"
                + KEY_PLAYER_4 + " TEXT NOT NULL,"
                + KEY_SOUND + "  TEXT NOT NULL, "
                + KEY_SCORE + "  TEXT NOT NULL, "
                + KEY_GAMERID + "  TEXT NOT NULL, "
                + KEY_DEVICEID + "  TEXT NOT NULL, "
                + KEY_APPID + "  TEXT NOT NULL, "
                + KEY_CARDFILTER + "  INTEGER, "
                + KEY_VIDEO_AD + "  TEXT NOT NULL, "
                + KEY_EQUAL + "  TEXT NOT NULL, "
                + KEY_OPEN_CARD + "  TEXT NOT NULL, "
                + KEY_GAME_SPEED + "  TEXT NOT NULL, "
                + KEY_AUTO_CARD + "  TEXT NOT NULL, "
                + KEY_LAST_GAME + " INTEGER, "
                + KEY_BLOF + "  TEXT NOT NULL, "
                + KEY_CACHE + "  TEXT  NOT NULL" + ")";



        String CREATE_RATING_TABLE = "CREATE TABLE "+TABLE_RATING+"("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_COUNT + " TEXT  NOT NULL,"
                + KEY_VALID_COUNT + " TEXT  NOT NULL,"
                + KEY_CONTROL + " TEXT  NOT NULL" + ")";


        db.execSQL(CREATE_VALUES_TABLE);
        db.execSQL(CREATE_RATING_TABLE);



        ContentValues values = new ContentValues();
        values.put(KEY_DECK_COUNT, 1);
        values.put(KEY_PLAYER_1, "ERAY");
        values.put(KEY_PLAYER_2, "HAKAN");
        values.put(KEY_PLAYER_3, "SEL\u0130N");
        values.put(KEY_PLAYER_4, "S\u0130Z");
        values.put(KEY_SOUND, "FALSE");
        values.put(KEY_SCORE, aes.encrypt("0"));
        values.put(KEY_GAMERID, aes.encrypt("0"));
        values.put(KEY_DEVICEID, aes.key);
        // Ties the row to this device: saveGame compares against this value and writes nothing
        // once it no longer matches.
        values.put(KEY_APPID, aes.encrypt(bozluk));

        values.put(KEY_CARDFILTER, 0);
        // Flags are stored as TRUE or FALSE text and read back with Boolean.parseBoolean, which
        // ignores case.
        values.put(KEY_VIDEO_AD, "TRUE");
        values.put(KEY_EQUAL, "TRUE");
        values.put(KEY_OPEN_CARD, "TRUE");
        values.put(KEY_GAME_SPEED, "TRUE");
        values.put(KEY_AUTO_CARD, "FALSE");
        values.put(KEY_LAST_GAME, 1);
        values.put(KEY_BLOF, "FALSE");
        values.put(KEY_CACHE, "TRUE");


        db.insert(TABLE_VALUES, null, values);

        ContentValues ratingValues = new ContentValues();
        ratingValues.put(KEY_COUNT, "5");
        ratingValues.put(KEY_VALID_COUNT, "0");
        ratingValues.put(KEY_CONTROL, "false");

        db.insert(TABLE_RATING, null, ratingValues);
    }

    /**
     * Drops both tables and one older table name, then calls onCreate, which uses this instance's
     * fresh random key; all earlier settings, ratings and encrypted values are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VALUES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RATING);
        db.execSQL("DROP TABLE IF EXISTS revardVideo");
        onCreate(db);
    }
}
