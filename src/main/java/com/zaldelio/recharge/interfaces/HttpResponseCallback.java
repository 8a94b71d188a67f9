package com.zaldelio.recharge.interfaces;

public interface HttpResponseCallback {

    /**
     * Delivers the response as a string, with a flag string passed alongside.
     */
    void onCompleteHttpResponse(String flag, String response);
}
