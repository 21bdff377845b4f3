package com.cyvaren.pisti.Elements;

import java.util.ArrayList;
import java.util.List;

/**
 * State for one player. The hand starts as an empty list. setHand keeps the caller's list itself,
 * so later changes to that list show here.
 */
public class Player2 {

    private String name;
    private int wins = 0;
    private int score = 0;
    private List<Card> hand = new ArrayList<Card>();
    private int captured = 0;
    private int tricks = 0;
    private boolean active = false;
    private int seat    = 0;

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

    public void setActive(boolean active) {
        this.active = active;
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

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public int getCaptured() {
        return captured;
    }

    public boolean isActive() {
        return active;
    }

    public int getSeat() {
        return seat;
    }
}
