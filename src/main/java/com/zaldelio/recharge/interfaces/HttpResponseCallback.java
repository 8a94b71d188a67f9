package com.zaldelio.recharge.interfaces;

public interface HttpResponseCallback {

    /**
     * Delivers the response body as a string (null when the request failed), with the request URL
     * passed alongside.
     */
    void onCompleteHttpResponse(String response, String requestUrl);
}
