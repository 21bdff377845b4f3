/*
 * Holds one player's name, score, hand and counters for captured cards and cards taken, plus a
 * winner flag, through plain setters and getters.
 */
package com.cyvaren.pisti.Elements;

import java.util.ArrayList;
import java.util.List;

public class Player2 {

    private String name;
    private int wins = 0;
    private int score = 0;
    /**
     * Starts as an empty list; setHand keeps the caller's list itself, so later changes to that
     * list show in getHand.
     */
    private List<Card> hand = new ArrayList<Card>();
    private int captured = 0;
    private int tricks = 0;
    private boolean winner = false;
    private int cardsTaken = 0;

    public String getName() {
        return name;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHand(List<Card> hand) {
        this.hand = hand;
    }

    public void setWinner(boolean winner) {
        this.winner = winner;
    }

    public List<Card> getHand() {
        return hand;
    }

    public void setCaptured(int captured) {
        this.captured = captured;
    }

    public int getScore() {
        return score;
    }

    public void setCardsTaken(int cardsTaken) {
        this.cardsTaken = cardsTaken;
    }

    public int getCaptured() {
        return captured;
    }

    public boolean isWinner() {
        return winner;
    }

    public int getCardsTaken() {
        return cardsTaken;
    }
}
