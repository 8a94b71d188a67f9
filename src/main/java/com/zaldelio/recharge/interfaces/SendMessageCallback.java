/*
 * Callback interface whose single method receives one string.
 */
package com.zaldelio.recharge.interfaces;

public interface SendMessageCallback {

    void sendMsg(String str);
}
