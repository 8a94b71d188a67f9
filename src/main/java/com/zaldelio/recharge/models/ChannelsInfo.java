package com.zaldelio.recharge.models;

/**
 * One channel row with an id, a name and a price kept as text; it has no setters, so the fields
 * are filled by name from JSON.
 */
public class ChannelsInfo {

    private int id;
    private String name;
    private String price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
