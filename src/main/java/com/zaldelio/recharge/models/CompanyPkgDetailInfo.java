/*
 * One duration of a package with its whole-number cost, Serializable for intent extras and filled
 * by name from JSON.
 */
package com.zaldelio.recharge.models;

import java.io.Serializable;

public class CompanyPkgDetailInfo implements Serializable {

    private int id;
    private String duration;
    private int cost;

    public int getId() {
        return id;
    }

    public String getDuration() {
        return duration;
    }

    public int getCost() {
        return cost;
    }
}
