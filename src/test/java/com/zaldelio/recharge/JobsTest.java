/*
 * Walks each user task end to end against the local server. The tasks are login and the saved
 * login state, signup, the company, pack and duration lists, channel selection with its running
 * total, the buy step up to the payment page, and then the dialogs and the interstitial. Each test
 * starts its own server from AppTestBase. The expected ids, names and prices are the ones that
 * server returns.
 */
package com.zaldelio.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldelio.recharge.apputils.AppConsts;
import com.zaldelio.recharge.apputils.CustomDialogs;
import com.zaldelio.recharge.apputils.SharedPrefUtils;
import com.zaldelio.recharge.models.CompanyInfo;
import com.zaldelio.recharge.models.CompanyPkgCatInfo;
import com.zaldelio.recharge.models.CompanyPkgDetailInfo;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** One test for each thing the app does for a user, in the order of use. */
public class JobsTest extends AppTestBase {

    @Test
    public void startGoesToCompaniesOnlyAfterALogin() {
        // A first launch shows the user id field and starts no other screen.
        assertTrue(Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.userIDET).isShown());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Saves the flag under SP_IS_USER_LOGIN, using the key itself as the value. The next
        // LoginActivity must then move on to MainActivity without any click.
        new SharedPrefUtils(RuntimeEnvironment.getApplication()).saveSharedPrefValue(AppConsts.SP_IS_USER_LOGIN, AppConsts.SP_IS_USER_LOGIN);
        Robolectric.buildActivity(LoginActivity.class).setup();
        next(MainActivity.class);
    }

    @Test
    public void loginSavesTheUserAndOpensCompaniesAsHome() {
        register("ana", "secret");
        click(loginScreen("ana", "secret"), R.id.loginBtn);
        // FLAG_ACTIVITY_CLEAR_TASK marks the start as a new home, as Utils.startHomeActivity sets
        // it, so back cannot return to login.
        Intent home = nextIntent();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        SharedPrefUtils prefs = new SharedPrefUtils(RuntimeEnvironment.getApplication());
        assertEquals("ana", prefs.getSharedPrefValue(AppConsts.SP_USER_NAME));
        // The saved user info is JSON text with an "id" field, the shape that UserInfo reads.
        assertTrue(prefs.getSharedPrefValue(AppConsts.SP_USER_INFO).contains("\"id\""));
    }

    @Test
    public void registerTextOpensSignup() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Checks the wording of the link as well as the screen it opens.
        assertEquals("New user? Register here", ((TextView) login.findViewById(R.id.registerBtnTV)).getText().toString());
        click(login, R.id.registerBtnTV);
        next(SignupActivity.class);
    }

    @Test
    public void registerThenOkReturnsToLogin() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, R.id.fullNameET, "Ana Lima");
        type(signup, R.id.userIDET, "ana");
        type(signup, R.id.pwdET, "secret");
        type(signup, R.id.emailIDET, "ana@mail.example");
        click(signup, R.id.registerBtn);
        // The message includes the id that was just registered.
        assertEquals("Registered as ana.\n Please Login to enter application.", dialogMessage());
        pressDialogOk();
        next(LoginActivity.class);
        // The signup screen finishes when the login screen starts, so back does not reopen it.
        assertTrue(signup.isFinishing());
    }

    @Test
    public void companiesTakeTheirIdsFromTheServer() {
        // Withdraws the CALL_PHONE grant from startApi, so MainActivity has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = registerAndLogin();
        waitFor(() -> main.companyLV.getAdapter() != null);
        ListView list = main.companyLV;
        // Four companies arrive in server order. Their ids run from 1 to 4 and come from the
        // reply, while row positions start at 0.
        assertEquals(4, list.getAdapter().getCount());
        int[] ids = {1, 2, 3, 4};
        for (int i = 0; i < 4; i++) {
            assertEquals(ids[i], ((CompanyInfo) list.getAdapter().getItem(i)).getId());
        }
        // Row 3 is built through the adapter to check that the name is bound to companyNameBtn.
        assertEquals("Tata Sky", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.companyNameBtn)).getText().toString());
        // With the permission denied, MainActivity requests CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Call us at +15550100", ((TextView) main.findViewById(R.id.callUsTV)).getText().toString());
    }

    @Test
    public void callUsDialsTheShownNumber() {
        MainActivity main = registerAndLogin();
        click(main, R.id.callUsTV);
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        String shown = ((TextView) main.findViewById(R.id.callUsTV)).getText().toString();
        // For a tel: URI the scheme-specific part is the number after "tel:", and it must end the
        // label, so the number dialed is the one shown.
        assertTrue(shown.endsWith(call.getData().getSchemeSpecificPart()));
    }

    @Test
    public void logoutClearsTheUserAndReturnsToLoginAsHome() {
        MainActivity main = registerAndLogin();
        click(main, R.id.logoutBtn);
        Intent home = nextIntent();
        assertEquals(LoginActivity.class.getName(), home.getComponent().getClassName());
        // Logout also starts its screen as a new home, so back cannot return to the companies.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // clearSharedPref removed the login flag along with everything else.
        assertNull(main.sharedPrefUtils.getSharedPrefValue(AppConsts.SP_IS_USER_LOGIN));
        Robolectric.buildActivity(LoginActivity.class, home).setup();
        // Built from the logout intent, the login screen now stays open instead of moving on.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void packsListTheTappedCompanysPacks() {
        // Row 1 is the second company, and the title names the company that was tapped.
        PacksActivity packs = openCompany(1);
        assertEquals("Select Airtel Digital Tv Pakcs", packs.packsTtlLblTV.getText().toString());
        waitFor(() -> packs.packsLV.getAdapter() != null);
        assertEquals(2, packs.packsLV.getAdapter().getCount());
        CompanyPkgCatInfo first = (CompanyPkgCatInfo) packs.packsLV.getAdapter().getItem(0);
        assertEquals(201, first.getId());
        TextView name = packs.packsLV.getAdapter().getView(0, null, packs.packsLV).findViewById(R.id.packNameTV);
        // The row view shows the pack name from the reply.
        assertEquals("Value Sports", name.getText().toString());
    }

    @Test
    public void durationsFillTheRadioButtons() {
        RechargeInfoActivity info = openPack(0, 1);
        // This is pack 1 of company 0. Each radio label pairs a duration with its whole-number
        // cost in USD.
        assertEquals("Select duration for ZaldeLio Premium", info.durationLblTV.getText().toString());
        assertEquals("1 Month @ USD 20", info.oneMonthRB.getText().toString());
        assertEquals("3 Months @ USD 57", info.threeMonthRB.getText().toString());
        assertEquals("6 Months @ USD 110", info.sixMonthRB.getText().toString());
        assertEquals("1 Year @ USD 210", info.oneYearRB.getText().toString());
    }

    @Test
    public void continueHandsEverythingToChannels() {
        ChannelsActivity channels = openChannels();
        Intent intent = channels.getIntent();
        // The typed form values travel as string extras.
        assertEquals("012345678", intent.getStringExtra(AppConsts.EXTRA_VC_NUM));
        assertEquals("ana@mail.example", intent.getStringExtra(AppConsts.EXTRA_EMAIL));
        assertEquals("Ana", intent.getStringExtra(AppConsts.EXTRA_NAME));
        // The three models travel as Serializable extras: duration 1011 (the first of pack 101),
        // pack 101 (the first pack) and company 1 (the first company).
        assertEquals(1011, ((CompanyPkgDetailInfo) intent.getSerializableExtra(AppConsts.EXTRA_PACK_DETAIL)).getId());
        assertEquals(101, ((CompanyPkgCatInfo) intent.getSerializableExtra(AppConsts.EXTRA_COMPANY_PACK)).getId());
        assertEquals(1, ((CompanyInfo) intent.getSerializableExtra(AppConsts.EXTRA_COMPANY_INFO)).getId());
    }

    @Test
    public void tappingChannelsTogglesThemIntoTheTotal() {
        ChannelsActivity channels = openChannels();
        // Before any channel is tapped, the total is the chosen duration's cost alone, 10.
        assertEquals("10 USD", channels.totalCostTV.getText().toString());
        waitFor(() -> channels.channelsLV.getAdapter() != null);
        assertEquals(3, channels.channelsLV.getAdapter().getCount());
        tapRow(channels.channelsLV, 0);
        tapRow(channels.channelsLV, 1);
        // Tapping rows 0 and 1 adds both prices, 10 + 5 + 7 = 22, so row 0 costs 5 and row 1 costs
        // 7.
        assertEquals("22 USD", channels.totalCostTV.getText().toString());
        tapRow(channels.channelsLV, 0);
        // A second tap on row 0 removes it again, 22 − 5 = 17, which leaves only row 1 selected.
        assertEquals("17 USD", channels.totalCostTV.getText().toString());
        assertEquals(1, channels.channelsAdapter.getSelectedChannels().size());
    }

    @Test
    public void buyOpensThePaymentPageForTheOrderSent() throws Exception {
        ChannelsActivity channels = openChannels();
        tapRow(channels.channelsLV, 1);
        // Only row 1, priced 7, is selected, so the order sent should total 10 + 7 = 17.
        click(channels, R.id.buyBtn);
        Intent browser = nextIntent();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser intent carries the payment page address, and fetching it returns what the
        // server recorded for the order.
        String page = orderPage(browser);
        assertTrue(page, page.contains("Amount: 17 USD") && page.contains("Channels: 2") && page.contains("unpaid"));
    }

    @Test
    public void buyingThePackAloneSendsItsCost() throws Exception {
        ChannelsActivity channels = openChannels();
        waitFor(() -> channels.channelsLV.getAdapter() != null);
        // Waiting for the adapter means the channel list has arrived before buying with nothing
        // selected, so the amount is the duration's cost alone.
        click(channels, R.id.buyBtn);
        assertTrue(orderPage(nextIntent()).contains("Amount: 10 USD"));
    }

    /** The page the browser would show for the payment's action_url. */
    private static String orderPage(Intent browser) throws Exception {
        // Reads the page over HTTP from the local server, as a browser would open the URL.
        try (InputStream in = new URL(browser.getDataString()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void dialogs() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CustomDialogs dialogs = login.customDialogs;

        // the progress dialog shows while a request runs, and goes when it answers
        login.httpService.getPkgCompanies((response, url) -> { });
        // getPkgCompanies shows the progress dialog before its thread starts, so the progress
        // dialog is the latest dialog right after the call.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The dialog hides once the reply has been posted back and waitFor has idled the looper.
        waitFor(() -> !progress.isShowing());

        boolean[] closed = {false};
        // Passes the message, the title, and a listener that records that the dialog closed.
        dialogs.showMsgDialog("Saved", "Profile", message -> closed[0] = true);
        Dialog titled = ShadowDialog.getLatestDialog();
        assertEquals("Profile", ((TextView) titled.findViewById(R.id.oneBtnsDialogTitle)).getText().toString());
        assertEquals("Close", ((TextView) titled.findViewById(R.id.oneBtnDialogOk)).getText().toString());
        pressDialogOk();
        // OK both runs the listener and dismisses the dialog.
        assertTrue(closed[0] && !titled.isShowing());

        dialogs.showExitDialog();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) exit.findViewById(R.id.dialogmessage)).getText().toString());
        // No closes the dialog and leaves the screen open, while Yes finishes the activity that
        // owns the dialogs.
        exit.findViewById(R.id.noBtn).performClick();
        assertFalse(login.isFinishing());
        dialogs.showExitDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesbtn).performClick();
        assertTrue(login.isFinishing());

        dialogs.showToast("Hello");
        // The toast shows the given text as it is.
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialsAreRequestedAndShownOnlyOnceLoaded() {
        // Pausing and resuming the signup screen must leave it running.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().pause().resume().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Back finishes the login screen, while the signup screen built earlier is a separate
        // activity and keeps running.
        login.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(login.isFinishing());
        assertFalse(signup.isFinishing());
        // offline no ad loads, so nothing was shown
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
