/*
 * Holds one saved game record in memory: the constructor takes every value at once, and getters
 * and setters expose them one by one. Setters exist only for the hand index, seat four's name,
 * sound, score, player id, fast mode, screen and the bluff flag. The id, the other three names,
 * the card filter and the video-ad, partner-hand, buried-cards and auto-play flags are fixed at
 * construction. Nothing is validated, so a null string is kept and handed to whoever reads it.
 */
package com.cyvaren.pisti.storage;

/**
 * Mirrors the gameValues row, one field per column that GameDatabase.loadGame reads, with the score
 * and gamerId as decrypted text. Built only by loadGame; saveGame writes it back.
 */
public class GameSave {
    private int id;
    private int handIndex;
    private String playerOneName;
    private String playerTwoName;
    private String playerThreeName;
    private String playerFourName;
    private String soundState;
    /**
     * Kept as text, so callers parse it: BestScoreTest seeds "10" and expects sums back as
     * strings, such as 10 + 2 × points.
     */
    private String score;
    private String playerId;
    private int cardFilter;
    private boolean videoAd;
    private boolean playPartnerHand;
    private boolean showBuriedCards;
    private boolean fastMode;
    private boolean autoPlayCard;
    private int screen;
    private boolean blofEnabled;

    /**
     * Many adjacent String and boolean parameters are positional, so swapping two of the same type
     * still compiles and silently stores each value in the wrong field.
     */
    public GameSave(int id, int handIndex, String playerOneName, String playerTwoName, String playerThreeName,
                    String playerFourName, String soundState, String score, String playerId, int cardFilter,
                    boolean videoAd, boolean playPartnerHand, boolean showBuriedCards, boolean fastMode,
                    boolean autoPlayCard, int screen, boolean blofEnabled){
        this.id = id;
        this.handIndex = handIndex;
        this.playerOneName = playerOneName;
        this.playerTwoName = playerTwoName;
        this.playerThreeName = playerThreeName;
        this.playerFourName = playerFourName;
        this.soundState = soundState;
        this.score = score;
        this.playerId = playerId;
        this.cardFilter = cardFilter;
        this.videoAd = videoAd;
        this.playPartnerHand = playPartnerHand;
        this.showBuriedCards = showBuriedCards;
        this.fastMode = fastMode;
        this.autoPlayCard = autoPlayCard;
        this.screen = screen;
        this.blofEnabled = blofEnabled;
    }

    public int getId(){
        return this.id;
    }

    /**
     * DialogsTest selects spinner position 3 and reads 3 back here, while the table's limit then
     * is 101, so this is a position, not a limit.
     */
    public int getHandIndex(){
        return this.handIndex;
    }

    public void setHandIndex(int handIndex){
        this.handIndex = handIndex;
    }

    public String getPlayerOneName(){
        return this.playerOneName;
    }

    public String getPlayerTwoName(){
        return this.playerTwoName;
    }

    public String getPlayerThreeName(){
        return this.playerThreeName;
    }

    public String getPlayerFourName(){
        return this.playerFourName;
    }

    /**
     * The local player is seat 4, so the name goes to oyuncu4Adi.
     */
    public void setPlayerName(String playerName){
        // Only seat 4's name can change after construction; the other three stay as loaded.
        this.playerFourName = playerName;
    }

    public String getSoundState(){
        return this.soundState;
    }

    /**
     * A string, not a boolean: DialogsTest expects "TRUE" after the sound toggle is tapped once.
     */
    public void setSoundState(String soundState){
        this.soundState = soundState;
    }

    public String getScore(){
        return this.score;
    }

    public void setScore(String score){
        this.score = score;
    }

    public String getPlayerId(){
        return this.playerId;
    }

    public void setPlayerId(String playerId){
        this.playerId = playerId;
    }

    public int getCardFilter(){
        return this.cardFilter;
    }

    public boolean getVideoAd(){
        return this.videoAd;
    }

    public boolean getPlayPartnerHand(){
        return this.playPartnerHand;
    }

    public boolean getShowBuriedCards(){
        return this.showBuriedCards;
    }

    public boolean isFastMode(){
        return this.fastMode;
    }

    /**
     * DialogsTest expects false after a single tap on the speed toggle and a relaunch.
     */
    public void setFastMode(boolean fastMode){
        this.fastMode = fastMode;
    }

    public boolean getAutoPlayCard(){
        return this.autoPlayCard;
    }

    public int getScreen(){
        return this.screen;
    }

    public void setScreen(int screen){
        this.screen = screen;
    }

    public boolean isBlofEnabled(){
        return this.blofEnabled;
    }

    /**
     * The bluff tests switch this on through Phone.stored before MainActivity starts, which is how
     * a bluffing game is set up.
     */
    public void setBlofEnabled(boolean blofEnabled){
        this.blofEnabled = blofEnabled;
    }
}
