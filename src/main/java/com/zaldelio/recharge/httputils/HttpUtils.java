/*
 * Runs GET and form-encoded POST requests, each on a new thread, with an optional progress dialog
 * while the request is in flight. httpPost turns the map into a form body, and both public methods
 * then go through send. send calls request on the worker thread and posts the result to the main
 * looper. There it hides the dialog, shows a toast when the body is null, and calls the callback
 * in every case. The dialog and toast both go through one CustomDialogs built from the
 * constructor's Context.
 */
package com.zaldelio.recharge.httputils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaldelio.recharge.R;
import com.zaldelio.recharge.apputils.CustomDialogs;
import com.zaldelio.recharge.interfaces.HttpResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends each request off the main thread and hands the body (null when the request failed) and
 * the request URL to the callback on the main thread.
 */
public class HttpUtils {

    private CustomDialogs customDialogs;
    /**
     * The toast text for any request whose result is null, read once from resources.
     */
    private String requestFailed;
    /**
     * Bound to the main looper, so the runnables it posts run on the UI thread whatever thread
     * posts them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpUtils(Context mContext) {
        customDialogs = new CustomDialogs(mContext);
        requestFailed = mContext.getString(R.string.request_failed);
    }

    public void httpGet(String url, HttpResponseCallback callback, boolean showProgress) {
        // The null form is what makes request keep the default GET method.
        send(url, null, callback, showProgress);
    }

    public void httpPost(String url, HashMap<String, String> params, HttpResponseCallback callback, boolean showProgress) {
        // Entries join as key=value pairs separated by '&', in HashMap iteration order. For
        // example, {"user": "a b"} gives "user=a+b", and a null value is sent as "key=".
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // UnsupportedEncodingException is an IOException, and UTF-8 is always supported on the
            // Java platform, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        send(url, form.toString(), callback, showProgress);
    }

    private void send(final String url, final String form, final HttpResponseCallback callback, final boolean showProgress) {
        // The dialog is shown on the calling thread before the worker starts, so it is already up
        // when send returns.
        if (showProgress) {
            customDialogs.showProgressDialog();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = request(url, form);
                // The result goes to the main looper because the dialog, the toast and callback
                // code that touches views must run there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (showProgress) {
                            customDialogs.hideProgressDialog();
                        }
                        if (body == null) {
                            customDialogs.showToast(requestFailed);
                        }
                        // This runs on failure too, so every callback must handle a null body.
                        callback.onCompleteHttpResponse(body, url);
                    }
                });
            }
        }).start();
    }

    /**
     * POST when form is not null; null when the request fails or the server answers an error.
     */
    private String request(String url, String form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting times out after 15 s and each read after 30 s. Either timeout raises an
            // IOException, which turns into null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The body is written and the stream closed before getResponseCode, which sends
                // the request and waits for the status.
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // Any status of 400 or above counts as failure, and the error body is not read. Other
            // statuses are read in full.
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read returns -1 at the end of the stream, then decodes
            // everything as UTF-8. An empty body gives "", which does not count as a failure.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early null return, so the connection is always
            // released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
