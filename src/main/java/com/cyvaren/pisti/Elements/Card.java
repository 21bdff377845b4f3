/*
 * Holds one card's identity (suit, rank, order, image key, bitmap, face-down and visible flags,
 * layer, sort key) and its animation state: a current pose, a target pose and a per-frame step for
 * x, y and angle, plus a delay. OyuncuEliView reads the steps each frame, adds them to the current
 * pose and writes the result back, while YerViewDraw and the static pass draw at the target pose.
 * Copies come from clone or copy, which share the bitmap.
 */
package com.cyvaren.pisti.Elements;

import android.graphics.Bitmap;

public class Card implements Cloneable{

    public Card(){}

    /**
     * Only the target pose is set; the current pose and steps stay 0, so an animation from this
     * card starts at the origin.
     */
    public Card(float x, float y, float angle){
        targetX = x;
        targetY = y;
        targetAngle = angle;
    }

    public Card(String imageKey, int order ,boolean visible, String suit, int rank,boolean faceDown, int layer, int sortKey, Bitmap bitmap){
        this.imageKey = imageKey;
        this.order = order;
        this.visible = visible;
        this.suit =  suit;
        this.rank = rank;
        this.faceDown = faceDown;
        this.layer =  layer;
        this.sortKey = sortKey;
        this.bitmap =  bitmap;
    }

    private int rank, order, delay, layer, sortKey;
    private String imageKey, suit;
    private boolean faceDown,visible;
    /**
     * Each animated frame adds the step to the current value and clamps at the target; e.g.
     * currentX 90, stepX 5, targetX 100 gives 95, then 100, then stays at 100.
     */
    private float currentX,currentY ,currentAngle,targetX,targetY,targetAngle,stepX,stepY,stepAngle;
    private Bitmap bitmap;


    public String getImageKey() {
        return imageKey;
    }



    public void setCurrentX(float x){
        this.currentX = x;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getOrder() {
        return order;
    }

    public void setCurrentY(float y){
        this.currentY = y;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setFaceDown(boolean faceDown) {
        this.faceDown = faceDown;
    }

    public int getSortKey() {
        return sortKey;
    }

    public void setCurrentAngle(float angle){
        this.currentAngle = angle;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public Object clone()
            throws  CloneNotSupportedException{
        return this.copy();
    }

    public float getCurrentX() {
        return currentX;
    }

    public void setTargetX(float x) {
        this.targetX = x;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public float getCurrentY() {
        return currentY;
    }

    public void setTargetY(float y) {
        this.targetY = y;
    }

    public float getCurrentAngle() {
        return currentAngle;
    }

    public void setTargetAngle(float angle) {
        this.targetAngle = angle;
    }

    public float getTargetX() {
        return targetX;
    }

    public void setStepX(float x) {
        this.stepX = x;
    }

    public float getTargetY() {
        return targetY;
    }

    public void setStepY(float y) {
        this.stepY = y;
    }

    public float getTargetAngle() {
        return targetAngle;
    }

    public void setStepAngle(float angle) {
        this.stepAngle = angle;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getStepX() {
        return stepX;
    }

    public float getStepY() {
        return stepY;
    }

    public float getStepAngle() {
        return stepAngle;
    }

    public int getDelay() {
        return delay;
    }

    public String getSuit() {
        return suit;
    }

    public int getRank() {
        return rank;
    }

    public boolean isFaceDown() {
        return faceDown;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Object.clone copies each field as is, so the copy shares the Bitmap and strings with the
     * original but has its own pose values; Card implements Cloneable, so the exception is not
     * thrown here.
     */
    public Card copy()
            throws  CloneNotSupportedException{
        return (Card)super.clone();
    }
}
