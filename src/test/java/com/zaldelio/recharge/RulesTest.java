/*
 * Covers each refusal the screens make and what happens when requests fail. The cases are missing
 * or invalid fields on login, signup and the recharge form, a duplicate user id, an error reply,
 * an unreachable server, and a duration chosen without duration data. Each refusal is read from
 * the one-button dialog and dismissed before the next attempt.
 */
package com.zaldelio.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.zaldelio.recharge.apputils.AppConsts;
import com.zaldelio.recharge.models.CompanyPkgCatInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The checks and error paths that JobsTest's paths rest on. */
public class RulesTest extends AppTestBase {

    private static void assertNoNextScreen() {
        // An empty queue means the refused action started no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void loginRefusalsShowTheirMessages() {
        // An empty password alone triggers the required-fields message.
        click(loginScreen("ana", ""), R.id.loginBtn);
        assertEquals("All fields are required.", dialogMessage());
        pressDialogOk();

        // Well-formed but unknown credentials are refused by the server.
        click(loginScreen("nobody", "wrong"), R.id.loginBtn);
        assertEquals("Invalid user id or password.", dialogMessage());
        assertNoNextScreen();
    }

    @Test
    public void signupRefusalsShowTheirMessages() {
        // Registers ana first, so the later attempt meets an id that is already taken.
        register("ana", "secret");
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, R.id.userIDET, "ana");
        type(signup, R.id.pwdET, "other");
        // The email field is still empty here.
        click(signup, R.id.registerBtn);
        assertEquals("All fields are required.", dialogMessage());
        pressDialogOk();

        // An address without '@' fails the email check.
        type(signup, R.id.emailIDET, "ana.mail.example");
        click(signup, R.id.registerBtn);
        assertEquals("Please enter valid email address", dialogMessage());
        pressDialogOk();

        // With every field valid, the refusal comes from the server because the id is taken.
        type(signup, R.id.emailIDET, "ana@mail.example");
        click(signup, R.id.registerBtn);
        assertEquals("User id ana is already taken.", dialogMessage());
        pressDialogOk();
        assertNoNextScreen();
    }

    @Test
    public void continueChecksEachField() {
        // Videocon's Silver comes in two durations
        RechargeInfoActivity info = openPack(2, 1);
        // Each row holds a VC number, an email, a name and the expected message. The VC rows cover
        // a leading 1, seven characters and twelve characters, and the last row is valid apart
        // from having no duration checked.
        String[][] cases = {
                {"", "ana@mail.example", "Ana", "All fields are required."},
                {"012345678", "ana@mail.example", "", "All fields are required."},
                {"112345678", "ana@mail.example", "Ana", "The VC number starts with 0 and has 8 to 11 characters."},
                {"0123456", "ana@mail.example", "Ana", "The VC number starts with 0 and has 8 to 11 characters."},
                {"012345678901", "ana@mail.example", "Ana", "The VC number starts with 0 and has 8 to 11 characters."},
                {"01234567", "ana@mail", "Ana", "Please enter a valid email address."},
                {"01234567890", "ana@mail.example", "Ana", "Please select any duration for package"},
        };
        for (String[] c : cases) {
            type(info, R.id.vcNumET, c[0]);
            type(info, R.id.emailET, c[1]);
            type(info, R.id.nameET, c[2]);
            click(info, R.id.continueBtn);
            assertEquals(c[3], dialogMessage());
            pressDialogOk();
        }
        // Six months is not one of this pack's two durations, so checking it still counts as no
        // choice.
        assertEquals("3 Months @ USD 26", info.threeMonthRB.getText().toString());
        info.sixMonthRB.setChecked(true);
        click(info, R.id.continueBtn);
        assertEquals("Please select any duration for package", dialogMessage());
        assertNoNextScreen();
    }

    @Test
    public void aFailedRequestSaysSoAndListsNothing() {
        // an error reply, with no list: every request now reaches the login endpoint
        System.setProperty("recharge.baseUrl", api.baseUrl() + "login?");
        // The reply is an error, so no list is set; the dialog hiding shows that the request has
        // finished.
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(refused.companyLV.getAdapter());

        // Stopping the server makes the connection fail, and HttpUtils reports that with its
        // request-failed toast.
        api.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Request failed, please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(main.companyLV.getAdapter());

        // The login request gets no answer either, so no screen follows.
        click(loginScreen("ana", "secret"), R.id.loginBtn);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNoNextScreen();

        // a duration taken when none came is no choice
        Intent pack = new Intent(RuntimeEnvironment.getApplication(), RechargeInfoActivity.class)
                .putExtra(AppConsts.EXTRA_COMPANY_PACK, new Gson().fromJson("{\"id\": 101}", CompanyPkgCatInfo.class));
        RechargeInfoActivity info = Robolectric.buildActivity(RechargeInfoActivity.class, pack).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(info, R.id.vcNumET, "012345678");
        type(info, R.id.emailET, "ana@mail.example");
        type(info, R.id.nameET, "Ana");
        info.oneMonthRB.setChecked(true);
        click(info, R.id.continueBtn);
        assertEquals("Please select any duration for package", dialogMessage());
        assertNoNextScreen();
    }
}
