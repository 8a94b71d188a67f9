/*
 * A company's package, Serializable for intent extras and without setters, so id, package_name and
 * packs are filled by name from JSON.
 */
package com.zaldelio.recharge.models;

import java.io.Serializable;

public class CompanyPkgCatInfo implements Serializable {

    private int id;
    private String package_name;
    private String packs;

    public int getId() {
        return id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPacks() {
        return packs;
    }
}
