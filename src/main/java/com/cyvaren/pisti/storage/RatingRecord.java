/*
 * Holds one row of the rating table as its id and three text values. Count and valid count can be
 * changed in memory and written back with GameDatabase.updateRating, while id and control can only
 * be read.
 */
package com.cyvaren.pisti.storage;

public class RatingRecord {
    private int id;
    private String count;
    private String validCount;
    private String control;

    public RatingRecord(int id, String count, String validCount, String control){
        this.id = id;
        this.count = count;
        this.validCount = validCount;
        this.control = control;
    }

    public int getId(){
        return this.id;
    }

    public void setCount(String count){
        this.count = count;
    }

    public String getCount(){
        return this.count;
    }

    public void setValidCount(String validCount){
        this.validCount = validCount;
    }

    public String getValidCount(){
        return this.validCount;
    }

    public String getControl(){
        return this.control;
    }

}
