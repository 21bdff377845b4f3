/*
 * Stand-in for Google Play Games (see GoogleApiClient): leaderboards kept in memory for the process.
 * Each keeps every player's best score; entries are ranked from 1, highest first.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {

    public interface LoadScoresResult extends Result {
        LeaderboardScoreBuffer getScores();
    }

    public interface LoadPlayerScoreResult extends Result {
        LeaderboardScore getScore();
    }

    private static final Status OK = new Status(0);

    /** Leaderboard id to player id to best score; the player's name is kept beside it. */
    private final Map<String, Map<String, Long>> bestScores = new HashMap<>();
    private final Map<String, String> playerNames = new HashMap<>();

    public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Player player = Games.Players.getCurrentPlayer(client);
        if (player == null) return;
        playerNames.put(player.getPlayerId(), player.getDisplayName());
        Map<String, Long> board = bestScores.computeIfAbsent(leaderboardId, id -> new HashMap<>());
        board.merge(player.getPlayerId(), score, Math::max);
    }

    public PendingResult loadTopScores(GoogleApiClient client, String leaderboardId, int span, int collection, int maxResults) {
        // Span and collection are ignored here, so every entry counts; the service uses them to
        // choose daily, weekly or all-time scores and public or social players.
        List<LeaderboardScore> ranked = ranked(leaderboardId);
        return scoresResult(ranked.subList(0, Math.min(maxResults, ranked.size())));
    }

    /** The window of maxResults entries around the current player. */
    public PendingResult loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int collection,
                                                  int maxResults, boolean forceReload) {
        List<LeaderboardScore> ranked = ranked(leaderboardId);
        int at = Math.max(0, indexOf(ranked, Games.Players.getCurrentPlayer(client)));
        int from = Math.max(0, Math.min(at - maxResults / 2, ranked.size() - maxResults));
        return scoresResult(ranked.subList(from, Math.min(from + maxResults, ranked.size())));
    }

    /** Status 0 with the current player's entry, or with none when the player has no score. */
    public PendingResult loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId, int span, int collection) {
        List<LeaderboardScore> ranked = ranked(leaderboardId);
        int at = indexOf(ranked, Games.Players.getCurrentPlayer(client));
        final LeaderboardScore score = at < 0 ? null : ranked.get(at);
        return new PendingResult(new LoadPlayerScoreResult() {
            public Status getStatus() { return OK; }
            public LeaderboardScore getScore() { return score; }
        });
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    /** The board's entries, highest first, ranked from 1. */
    private synchronized List<LeaderboardScore> ranked(String leaderboardId) {
        List<Map.Entry<String, Long>> entries = new ArrayList<>(bestScores.getOrDefault(leaderboardId, new HashMap<>()).entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<LeaderboardScore> ranked = new ArrayList<>();
        for (Map.Entry<String, Long> entry : entries) {
            ranked.add(new LeaderboardScore(entry.getKey(), ranked.size() + 1, playerNames.get(entry.getKey()), entry.getValue()));
        }
        return ranked;
    }

    private static int indexOf(List<LeaderboardScore> ranked, Player player) {
        for (int i = 0; player != null && i < ranked.size(); i++) {
            if (ranked.get(i).playerId.equals(player.getPlayerId())) return i;
        }
        return -1;
    }

    private static PendingResult scoresResult(List<LeaderboardScore> scores) {
        final LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(new ArrayList<>(scores));
        return new PendingResult(new LoadScoresResult() {
            public Status getStatus() { return OK; }
            public LeaderboardScoreBuffer getScores() { return buffer; }
        });
    }
}
