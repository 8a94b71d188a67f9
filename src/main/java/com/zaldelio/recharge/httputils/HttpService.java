/*
 * Wraps each server endpoint as one method that appends the endpoint name to BASE_URL and passes
 * the resulting URL, with the caller's callback, to the inherited httpGet or httpPost. GET methods
 * put their numeric id in the query string, while POST methods forward the caller's parameter map
 * unchanged. Every call passes true as the final argument.
 */
package com.zaldelio.recharge.httputils;

import android.content.Context;

import com.zaldelio.recharge.interfaces.HttpResponseCallback;

import java.util.HashMap;

public class HttpService extends HttpUtils {

    /**
     * Ends with a slash because each endpoint name is appended directly after it, so every request
     * URL depends on it. The system property recharge.baseUrl, when set, points the app at
     * another server.
     */
    private String BASE_URL = System.getProperty("recharge.baseUrl", "https://www.sample-host.example/api/api/");

    public HttpService(Context mContext) {
        super(mContext);
    }

    public void userLogin(HashMap<String, String> httpParams, HttpResponseCallback callback) {
        httpPost(BASE_URL + "login", httpParams, callback, true);
    }

    public void userRegister(HashMap<String, String> httpParams, HttpResponseCallback callback) {
        httpPost(BASE_URL + "insertCustomer", httpParams, callback, true);
    }

    public void getPkgCompanies(HttpResponseCallback callback) {
        // Unlike the POST endpoints, this path keeps a trailing slash before any query string.
        httpGet(BASE_URL + "getCategories/", callback, true);
    }

    public void getCompanyPackages(int categoryId, HttpResponseCallback callback) {
        // The int id is concatenated directly, so a categoryId of 7 gives BASE_URL +
        // "getPackages/?id=7" with nothing to escape.
        httpGet(BASE_URL + "getPackages/?id=" + categoryId, callback, true);
    }

    public void getPackageDurations(int pkgId, HttpResponseCallback callback) {
        httpGet(BASE_URL + "packagesDetail/?pkgid=" + pkgId, callback, true);
    }

    public void cartDetail(HashMap<String, String> httpParams, HttpResponseCallback callback) {
        httpPost(BASE_URL + "cartDetail", httpParams, callback, true);
    }

    public void doPayment(HashMap<String, String> httpParams, HttpResponseCallback callback) {
        httpPost(BASE_URL + "payment", httpParams, callback, true);
    }
}
