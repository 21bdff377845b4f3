/*
 * Draws a list of cards, either stepping them toward their targets over several frames or placing
 * them straight at their targets. After startAnimation, each onDraw moves every visible card by
 * its step, clamped at its target, draws it, writes the pose back and invalidates, until progress
 * reaches maxDelay; then one static pass draws all visible cards at their target poses. Face-down
 * cards use the back bitmap from setPivot, and animated face-up cards need the tables from
 * setCards.
 */
package com.cyvaren.pisti.Elements;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OyuncuEliView extends View {


    public OyuncuEliView(Context context , AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        resources = context.getResources();
        paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFBDBDBD"), PorterDuff.Mode.MULTIPLY));
        initMatrix();
    }

    public OyuncuEliView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = context.getResources();
        paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFBDBDBD"), PorterDuff.Mode.MULTIPLY));
        initMatrix();
    }

    public OyuncuEliView(Context context) {
        super(context);
        resources = context.getResources();
        paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFBDBDBD"), PorterDuff.Mode.MULTIPLY));
        initMatrix();
    }

    private List<Card> cards = new ArrayList<Card>();

    private int spareA = 0;
    private int spareB = 0;
    private Resources resources;
    private Paint paint = new Paint();
    private int pivotX = 0;
    private int pivotY = 0;

    private boolean animating = false;
    private Bitmap backBitmap = null;

    private Bitmap[] bitmaps;
    private HashMap<String, Integer> bitmapIndexByName;

    public void initMatrix(){
        matrix = new Matrix();
    }

    /**
     * The rotation centre is half of each pivot value with integer division, e.g. 201 and 300
     * rotate around (100, 150).
     */
    public void setPivot(int x, int y, Bitmap backBitmap) {
        pivotX = x;
        pivotY = y;
        this.backBitmap = backBitmap;
    }
    /**
     * The list is kept by reference, not copied. maxDelay is not reset here, so it is the largest
     * delay from any call so far; with speed 1 a maxDelay of 30 gives 30 stepped frames before the
     * static pass.
     */
    public void startAnimation(List<Card> animatedCards) {
        animating = true;
        cards = animatedCards;
        speed = 1.0f;
        progress = 0.0f;
        for (int i = 0; i < cards.size(); i++) {
            if(cards.get(i).getDelay() > maxDelay){
                maxDelay = cards.get(i).getDelay();
            }
        }
        invalidate();
    }

    /**
     * bitmapIndexByName maps an image key to an index into bitmaps; this pair is read only by
     * animated frames, while the static pass uses each card's own bitmap.
     */
    public void setCards(List<Card> cards, HashMap<String, Integer> bitmapIndexByName, Bitmap[] bitmaps){
        this.cards = cards;
        this.bitmapIndexByName = bitmapIndexByName;
        this.bitmaps = bitmaps;
    }

    public void redraw(){
        invalidate();
    }
    private Matrix matrix;
    float maxDelay,progress,angle,cardX,cardY,speed;
    @Override
    protected void onDraw(Canvas canvas) {
        if(cards == null || cards.size() == 0){return;}

        if (progress < maxDelay && animating) {
            for (int i = 0; i < cards.size(); i++) {
                Card card = cards.get(i);

                if(!card.isVisible()){
                    continue;
                }
                matrix.reset();
                // The angle moves by stepAngle and is clamped at the target from the side the step
                // points to; a zero step takes the else branch and snaps to the target if the
                // current angle is at or below it.
                angle = card.getCurrentAngle() + card.getStepAngle();
                if(card.getStepAngle() > 0){
                    if(angle >= card.getTargetAngle()){
                        angle = card.getTargetAngle();
                    }
                }else{
                    if(angle <= card.getTargetAngle()){
                        angle = card.getTargetAngle();
                    }
                }
                matrix.postRotate(angle, pivotX/2, pivotY/2);

                // Y only advances together with X: once the next X step would pass targetX, or
                // stepX is 0, both X and Y jump to the target.
                if(card.getStepX() > 0 && card.getCurrentX() + card.getStepX()<= card.getTargetX()){
                    cardX = card.getCurrentX() + card.getStepX();
                    cardY = card.getCurrentY() + card.getStepY();
                }else if(card.getStepX() < 0 && card.getCurrentX() + card.getStepX()>= card.getTargetX()){
                    cardX = card.getCurrentX() + card.getStepX();
                    cardY = card.getCurrentY() + card.getStepY();
                }else{
                    cardX = card.getTargetX();
                    cardY = card.getTargetY();
                }

                matrix.postTranslate(cardX, cardY);
                if (card.isFaceDown()) {
                    canvas.drawBitmap(backBitmap, matrix, null);
                } else {
                    // A key missing from bitmapIndexByName unboxes null and throws
                    // NullPointerException.
                    canvas.drawBitmap(bitmaps[bitmapIndexByName.get(card.getImageKey())], matrix, null);
                }
                // Written back so the next frame steps on from here.
                cards.get(i).setCurrentX(cardX);
                cards.get(i).setCurrentY(cardY);
                cards.get(i).setCurrentAngle(angle);
            }
            progress += speed;
            invalidate();
        } else {
            animating = false;
            for (int i = 0; i < cards.size(); i++) {
                Card card = cards.get(i);
                if(!card.isVisible()){
                    continue;
                }
                matrix.reset();
                matrix.postRotate(card.getTargetAngle(), pivotX/2, pivotY/2);
                matrix.postTranslate(card.getTargetX(), card.getTargetY());
                if(card.isFaceDown()){
                    canvas.drawBitmap(backBitmap, matrix, null);
                }else{
                    canvas.drawBitmap(card.getBitmap(),matrix,null);
                }
            }
            progress = 0.0f;
        }
    }
    /**
     * Adds to whichever list is held, which may be the caller's list, and turns animation off so
     * the redraw shows every visible card at its target.
     */
    public void setKart(Card card) {
        cards.add(card);
        animating = false;
        redraw();
    }
    /**
     * Marks the card at that index visible again. It has a name of its own, so View's
     * setVisibility still shows and hides the view.
     */
    public void setKartVisible(int index) {
        // An index outside the list throws IndexOutOfBoundsException; no redraw happens here, so
        // redraw must be called to show the change.
        cards.get(index).setVisible(true);
    }
}
