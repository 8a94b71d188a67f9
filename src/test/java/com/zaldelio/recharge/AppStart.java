/*
 * Boots the app in Robolectric against a local OperatorApiServer and prints the visible text of
 * the login screen, so a run shows what a user sees first. The base URL property is set before the
 * activity is built, so requests made during setup already go to that server.
 */
package com.zaldelio.recharge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import operatorapi.OperatorApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): Robolectric is the app's host here. Starts the API stand-in, points the app
 * at it, launches the launcher screen and prints what it shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        OperatorApiServer api = OperatorApiServer.start(0);
        System.setProperty("recharge.baseUrl", api.baseUrl());
        System.out.println("API stand-in at " + api.baseUrl());
        // setup() takes the activity through create, start and resume, so its layout exists before
        // it is printed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("Screen: " + login.getClass().getSimpleName() + " - " + login.getTitle());
        print(login.getWindow().getDecorView());
        api.stop();
    }

    private static void print(View view) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is checked before TextView because it is also a TextView, and fields print as
        // [hint: text]. A TextView with empty text prints nothing, and only ViewGroups are walked
        // further.
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
