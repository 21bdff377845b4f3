/*
 * Stand-in for Google Play Games (see GoogleApiClient): one leaderboard entry.
 */
package com.google.android.gms.games.leaderboard;

/**
 * Keeps one entry's values, fixed when it is built; unlike Play Games, it offers no
 * getScoreHolder.
 */
public class LeaderboardScore {

    final String playerId;
    private final long rank;
    private final String scoreHolderDisplayName;
    private final long rawScore;

    LeaderboardScore(String playerId, long rank, String scoreHolderDisplayName, long rawScore) {
        this.playerId = playerId;
        this.rank = rank;
        this.scoreHolderDisplayName = scoreHolderDisplayName;
        this.rawScore = rawScore;
    }

    public long getRank() {
        return rank;
    }

    public String getScoreHolderDisplayName() {
        return scoreHolderDisplayName;
    }

    public long getRawScore() {
        return rawScore;
    }
}
