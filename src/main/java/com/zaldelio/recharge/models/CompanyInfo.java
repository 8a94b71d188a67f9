/*
 * Company entry, Serializable so it can travel as an intent extra; the constructor sets only the
 * name, and the id comes later through setId.
 */
package com.zaldelio.recharge.models;

import java.io.Serializable;

public class CompanyInfo implements Serializable {

    private int id;
    private String company_name;

    public CompanyInfo(String company_name) {
        this.company_name = company_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCompany_name() {
        return company_name;
    }
}
