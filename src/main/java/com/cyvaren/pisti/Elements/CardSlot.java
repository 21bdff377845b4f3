/*
 * Keeps a view, position, rotation and card bitmap for one slot and derives a card height of
 * 0.2656 times the given width, e.g. a width of 1080 gives about 286.8.
 */
package com.cyvaren.pisti.Elements;

import android.graphics.Bitmap;
import android.view.View;

public class CardSlot {
    private View view;
    private int posX = 0;
    private int screenWidth = 0;
    private int posY = 0;
    private float cardHeight;
    private int rotation = 0;
    private Bitmap bitmap;

    public CardSlot(final View v, int x, int width, int y, int rotate, Bitmap cardBitmap){
        this.view = v;
        this.posX = x;
        this.screenWidth =  width;
        this.posY =  y;
        this.rotation =  rotate;
        this.bitmap =  cardBitmap;
        cardHeight = (float) (width * 0.2656);
    }
}
