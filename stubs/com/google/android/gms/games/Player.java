/*
 * Stand-in for Google Play Games (see GoogleApiClient): a player, without a picture.
 */
package com.google.android.gms.games;

public class Player {

    private final String playerId;
    private final String displayName;

    Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIconImageUrl() {
        return "";
    }

    public String getPlayerId() {
        return playerId;
    }
}
