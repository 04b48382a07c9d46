/*
 * Holds one stay entry: a start date, an end date, a night count and two cost values, with dates
 * and costs kept as strings rather than parsed types. The night count exists twice, as the int
 * numberOfNights and the String nights, each with its own accessors and no code keeping them
 * equal.
 */
package com.velronor.blink.core.model;

import java.io.Serializable;

public class BHNight implements Serializable {
    private static final long serialVersionUID = 4447410322747267931L;

    private int numberOfNights;
    private String date;
    private String cost;
    private String standardCost;
    private String nights;
    private String toDate;

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public int getNumberOfNights() {
        return numberOfNights;
    }

    public void setNumberOfNights(int numberOfNights) {
        this.numberOfNights = numberOfNights;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStandardCost() {
        return standardCost;
    }

    public void setStandardCost(String standardCost) {
        this.standardCost = standardCost;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getNights() {
        return nights;
    }

    public void setNights(String nights) {
        this.nights = nights;
    }

}
