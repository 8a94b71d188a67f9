/*
 * Gives every screen a shared base. Subclasses call initUtils after setContentView to build helper
 * objects bound to this activity, then use the fields for HTTP calls, stored preferences, dialogs,
 * general utilities and ads. checkPermission asks for the phone-call permission when it has not
 * been granted yet.
 */
package com.zaldelio.recharge;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.zaldelio.recharge.apputils.AdmobAdUtils;
import com.zaldelio.recharge.apputils.CustomDialogs;
import com.zaldelio.recharge.apputils.SharedPrefUtils;
import com.zaldelio.recharge.apputils.Utils;
import com.zaldelio.recharge.httputils.HttpService;

public class BaseActivity extends AppCompatActivity {

    /**
     * These stay null until initUtils runs, so a subclass that touches any helper before calling
     * it gets a NullPointerException.
     */
    public HttpService httpService;
    public SharedPrefUtils sharedPrefUtils;
    public CustomDialogs customDialogs;
    public Utils utils;
    AdmobAdUtils admobAdUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Each subclass must call this once in onCreate before using a helper, and every helper
     * receives this activity as its context.
     */
    public void initUtils(){
        httpService = new HttpService(BaseActivity.this);
        sharedPrefUtils = new SharedPrefUtils(BaseActivity.this);
        customDialogs = new CustomDialogs(BaseActivity.this);
        utils = new Utils(BaseActivity.this);
        admobAdUtils = new AdmobAdUtils(BaseActivity.this);
    }


    /**
     * The request is sent with code 123 and is not awaited. This class does not override
     * onRequestPermissionsResult, so a denial gets no reaction here.
     */
    public void checkPermission() {
        // Below JELLY_BEAN nothing is requested at all.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            if (ContextCompat.checkSelfPermission(BaseActivity.this,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(BaseActivity.this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        123);
            }
        }
    }
}
