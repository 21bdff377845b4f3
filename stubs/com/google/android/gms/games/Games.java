/*
 * Stand-in for Google Play Games (see GoogleApiClient): the local account's player and the
 * leaderboards.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {

    public static final Object API = "Games.API";
    public static final Object SCOPE_GAMES = "https://www.googleapis.com/auth/games";
    public static final Leaderboards Leaderboards = new Leaderboards();

    public static final class Players {
        private static final Player LOCAL_PLAYER = new Player("local-player", "Yerel Oyuncu");

        /** The signed-in player, or null while the client is not connected. */
        public static Player getCurrentPlayer(GoogleApiClient client) {
            return client.isConnected() ? LOCAL_PLAYER : null;
        }
    }
}
