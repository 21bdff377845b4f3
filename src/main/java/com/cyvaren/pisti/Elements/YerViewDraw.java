/*
 * Builds the pile of played cards as the view's background image instead of drawing in onDraw.
 * Each setBitmap adds a card, renders the view's current look into a bitmap, paints only the
 * newest card over it at its target pose, and sets the result as the new background, so the pile
 * grows one card per call. refreshBackground clears that image to transparent without emptying the
 * card list, and setLayout must run first to give the sizes and rotation centre.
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
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class YerViewDraw extends View implements Cloneable{


    public YerViewDraw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resources = context.getResources();
        paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFBDBDBD"), PorterDuff.Mode.MULTIPLY));
        initMatrix();
    }

    public YerViewDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = context.getResources();
        paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFBDBDBD"), PorterDuff.Mode.MULTIPLY));
        initMatrix();
    }

    public YerViewDraw(Context context) {
        super(context);
        this.context = context;
        resources = context.getResources();
        paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFBDBDBD"), PorterDuff.Mode.MULTIPLY));
        initMatrix();
    }

    private List<Card> cards = new ArrayList<Card>();
    private List<Card> placedCards = new ArrayList<Card>();
    private Resources resources;
    private Paint paint = new Paint();
    private int pivotX = 0;
    private int pivotY = 0;
    private final int maxCards = 15;

    private Matrix matrix;
    private int width = 0;
    private int height = 0;
    Bitmap cacheBitmap;
    private Context context;
    private com.cyvaren.pisti.cache.ImageCache cache;

    /**
     * The drawing cache includes the current background, which is the previous composite; if the
     * Canvas cannot be made on it and throws NullPointerException, a blank width by height bitmap
     * from setLayout is used, which then holds only the newest card.
     */
    private Bitmap getViewBitmap(){
        buildDrawingCache();
        Bitmap bmp;
        try{
            bmp = getDrawingCache();
        }catch (Exception e){
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = null;
        try {
            canvas = new Canvas(bmp);
        }catch (NullPointerException ne){
            ne.printStackTrace();
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bmp);
        }

        // Only the last card is painted; the list must hold at least one entry, which setBitmap
        // ensures by adding first.
        Card card = cards.get(cards.size() - 1);

        matrix.reset();
        matrix.postRotate(card.getTargetAngle(), pivotX / 2, pivotY / 2);
        matrix.postTranslate(card.getTargetX(), card.getTargetY());
        canvas.drawBitmap(card.getBitmap(), matrix, null);


        return Bitmap.createBitmap(bmp);
    }

    private void setBackgroundV16Minus(Bitmap bb){
        setBackgroundDrawable(new BitmapDrawable(bb));
    }
    public void initMatrix(){
        matrix = new Matrix();
    }

    public void setLayout(int width, int height,int pivotX, int pivotY){
        this.width = width;
        this.height = height;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    /**
     * Needs cacheBitmap from an earlier setBitmap call; the next setBitmap then starts from this
     * empty background.
     */
    public void refreshBackground(){
        destroyDrawingCache();
        cacheBitmap.eraseColor(Color.TRANSPARENT);
        BitmapDrawable bgDrawable = new BitmapDrawable(getContext().getResources(), cacheBitmap);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(bgDrawable);
        }else {
            setBackgroundV16Minus(cacheBitmap);
        }
    }
    /**
     * Draws nothing of its own; cards show only through the background image.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    public void setBitmap(Card card) {
        cards.add(card);
        cacheBitmap = getViewBitmap();

        BitmapDrawable bgDrawable = new BitmapDrawable(getContext().getResources(), cacheBitmap);

        // setBackground exists from API 16; older versions take the drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(bgDrawable);
        }else {
            setBackgroundV16Minus(cacheBitmap);
        }
    }

    public void setCache(com.cyvaren.pisti.cache.ImageCache mCache){
        cache = mCache;
    }

}
