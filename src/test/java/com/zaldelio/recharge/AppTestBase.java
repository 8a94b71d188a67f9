/*
 * Shared setup for the screen tests. Each test gets a fresh OperatorApiServer whose address goes
 * into the recharge.baseUrl system property, and the helpers drive the real activities through
 * Robolectric. Requests answer on worker threads and post back to the main looper, so every helper
 * that depends on a reply polls through waitFor. Started screens are taken one by one from the
 * application's queue of started intents, so a helper that consumes one, such as register, leaves
 * only later ones for the caller. The helpers build on each other, from registerAndLogin through
 * openCompany and openPack to openChannels.
 */
package com.zaldelio.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldelio.recharge.apputils.CustomDialogs;

import java.util.function.BooleanSupplier;

import operatorapi.OperatorApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the API stand-in on 127.0.0.1 and points the app at it; helpers walk the app's screens
 * as a user does, each next screen built from the intent the app started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    OperatorApiServer api;

    @Before
    public void startApi() throws Exception {
        // baseUrl is read back from the server, so the property matches whatever address the
        // server bound.
        api = OperatorApiServer.start(0);
        System.setProperty("recharge.baseUrl", api.baseUrl());
        // as for a user who allowed calls before; the request itself is tested where denied
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    @After
    public void stopApi() {
        // CustomDialogs tracks one static dialog across screens: let no test leave it showing.
        new CustomDialogs(RuntimeEnvironment.getApplication()).hideProgressDialog();
        // Cleared so a later test does not send requests to a server that has already stopped.
        System.clearProperty("recharge.baseUrl");
        api.stop();
    }

    /** Runs the main looper until the condition holds; requests answer from their own thread. */
    static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline. The condition is checked after each idle, so replies posted in the
        // meantime are seen.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the runnables that HttpUtils posted to the main looper; without this a reply
            // never reaches its callback.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // A short sleep gives the worker thread time to finish instead of spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    static Intent nextIntent() {
        // peek leaves the intent queued while waiting, and getNextStartedActivity then removes it,
        // so each started screen is returned only once.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen the app started last, checked to be of the given class, created and resumed. */
    static <T extends Activity> T next(Class<T> screen) {
        Intent intent = nextIntent();
        // Fails and names both classes when the app started a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the captured intent, so the new screen sees the extras the app put on it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The message of the one-button dialog once it shows (after any request has answered). */
    static String dialogMessage() {
        // Waiting for the message view keeps a progress dialog, which is the latest dialog while a
        // request runs, from being taken for the message dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.oneBtnsDialogMsg) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.oneBtnsDialogMsg)).getText().toString();
    }

    static void pressDialogOk() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.oneBtnDialogOk).performClick();
        // Idling lets the work that the OK handler posts run before the caller checks anything.
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Sets the text directly, as if the user had filled the field.
     */
    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps row i of a list once its adapter is set. */
    static void tapRow(ListView list, int i) {
        waitFor(() -> list.getAdapter() != null);
        // getView builds a fresh row view and clicks it, so this reaches only a click listener
        // that the adapter sets on the row itself.
        list.getAdapter().getView(i, null, list).performClick();
    }

    void register(String userId, String pwd) {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, R.id.userIDET, userId);
        type(signup, R.id.pwdET, pwd);
        type(signup, R.id.emailIDET, userId + "@mail.example");
        click(signup, R.id.registerBtn);
        // Any message is accepted here; JobsTest checks the exact text.
        assertNotNull(dialogMessage());
        pressDialogOk();
        // Consumes the intent for the screen shown after OK, so callers see only intents started
        // later.
        nextIntent();
    }

    LoginActivity loginScreen(String userId, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.userIDET, userId);
        type(login, R.id.pwdET, pwd);
        return login;
    }

    MainActivity registerAndLogin() {
        // Uses fixed credentials on the fresh server of each test, so the id is always free here.
        register("ana", "secret");
        click(loginScreen("ana", "secret"), R.id.loginBtn);
        return next(MainActivity.class);
    }

    PacksActivity openCompany(int row) {
        // row indexes the company list in the order the server returns it.
        tapRow(registerAndLogin().companyLV, row);
        return next(PacksActivity.class);
    }

    RechargeInfoActivity openPack(int company, int pack) {
        tapRow(openCompany(company).packsLV, pack);
        RechargeInfoActivity info = next(RechargeInfoActivity.class);
        // companyPkgDetailInfos is set by the durations reply, so waiting for it means the radio
        // buttons are filled before callers use them.
        waitFor(() -> info.companyPkgDetailInfos != null);
        return info;
    }

    /** Fills the recharge form validly, picks the first duration and continues. */
    ChannelsActivity openChannels() {
        RechargeInfoActivity info = openPack(0, 0);
        // A nine-character number starting with 0, inside the 8-to-11 rule that RulesTest checks.
        type(info, R.id.vcNumET, "012345678");
        type(info, R.id.emailET, "ana@mail.example");
        type(info, R.id.nameET, "Ana");
        info.oneMonthRB.setChecked(true);
        click(info, R.id.continueBtn);
        return next(ChannelsActivity.class);
    }
}
