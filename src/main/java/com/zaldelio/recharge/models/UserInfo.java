/*
 * Holds only the user id, which is filled by name from JSON.
 */
package com.zaldelio.recharge.models;

public class UserInfo {

    private String id;

    public String getId() {
        return id;
    }
}
