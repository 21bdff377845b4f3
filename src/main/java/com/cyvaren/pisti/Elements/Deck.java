/*
 * Builds a fresh list of 52 cards, ranks 2 to 14 in each of four suits, each with order rank minus
 * 2, then shuffles it; every createDeck call replaces the public list, which is null before the
 * first call.
 */
package com.cyvaren.pisti.Elements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Deck {

    public List<Card> cards = null;

    public void createDeck(){
        // cardIndex is the index of the card just added, so get(cardIndex) reaches it; it ends at
        // 52.
        int cardIndex = 0;
        cards = new ArrayList<Card>();

        for(int i=2;i<15;i++){
            cards.add(new Card());
            cards.get(cardIndex).setRank(i);
            cards.get(cardIndex).setOrder(i-2);
            cards.get(cardIndex).setSuit("karo");
            cardIndex++;
        }

        for(int i=2;i<15;i++){

            cards.add(new Card());
            cards.get(cardIndex).setRank(i);
            cards.get(cardIndex).setOrder(i-2);
            cards.get(cardIndex).setSuit("maca");
            cardIndex++;
        }
        for(int i=2;i<15;i++){
            cards.add(new Card());
            cards.get(cardIndex).setRank(i);
            cards.get(cardIndex).setOrder(i-2);
            cards.get(cardIndex).setSuit("kupa");
            cardIndex++;
        }

        for(int i=2;i<15;i++){
            cards.add(new Card());
            cards.get(cardIndex).setRank(i);
            cards.get(cardIndex).setOrder(i-2);
            cards.get(cardIndex).setSuit("sinek");
            cardIndex++;
        }
        // Cards carry only rank, order and suit here; image key and bitmap stay null.
        Collections.shuffle(cards);

        // Reshuffle while the fourth card is a jack (rank 11)
        while(cards.get(3).getRank() == 11){
            Collections.shuffle(cards);
        }

    }

}
