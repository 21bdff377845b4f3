package com.cyvaren.pisti.Elements;

import java.util.ArrayList;
import java.util.List;

public class CardSorter {

    /**
     * Sorts the list in place in the suit order maca, kupa, sinek, karo, with ranks 2-14 ascending
     * within each suit. Cards with another suit or rank are dropped, and duplicates are kept. Every
     * card needs a non-null suit. The list is scanned 13 times per suit.
     */
    public void sortBySuit(List<Card> cards){
        List<Card> sorted = new ArrayList<Card>();
        int cardCount = cards.size();
        for(int k=2;k<15;k++){
            for(int i=0;i<cardCount;i++){
                if(cards.get(i).getSuit().equalsIgnoreCase("maca") && cards.get(i).getRank() == k){
                    sorted.add(cards.get(i));
                }
            }
        }
        for(int k=2;k<15;k++){
            for(int i=0;i<cardCount;i++){
                if(cards.get(i).getSuit().equalsIgnoreCase("kupa") && cards.get(i).getRank() == k){
                    sorted.add(cards.get(i));
                }
            }
        }

        for(int k=2;k<15;k++){
            for(int i=0;i<cardCount;i++){
                if(cards.get(i).getSuit().equalsIgnoreCase("sinek") && cards.get(i).getRank() == k){
                    sorted.add(cards.get(i));
                }
            }
        }
        for(int k=2;k<15;k++){
            for(int i=0;i<cardCount;i++){
                if(cards.get(i).getSuit().equalsIgnoreCase("karo") && cards.get(i).getRank() == k){
                    sorted.add(cards.get(i));
                }
            }
        }
        cards.clear();
        cards.addAll(sorted);
    }

}
