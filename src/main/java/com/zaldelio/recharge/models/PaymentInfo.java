/*
 * Holds action_url, the payment page address that the browser is sent to.
 */
package com.zaldelio.recharge.models;

public class PaymentInfo {

    private String action_url;

    public String getAction_url() {
        return action_url;
    }
}
