/*
 * Runs the sign-up form: it reads five text fields, checks that user ID, password and email are
 * filled and the email is valid, then sends all five values through httpService.userRegister with
 * this activity as the callback. The server's reply comes back in onCompleteHttpResponse, which
 * parses it as JSON. A status equal to AppConsts.STATUS_OK shows the server message in a dialog
 * whose OK button opens LoginActivity. Any other status shows only the server message. Full name
 * and phone are optional and are sent even when empty.
 */
package com.zaldelio.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaldelio.recharge.apputils.AppConsts;
import com.zaldelio.recharge.interfaces.HttpResponseCallback;
import com.zaldelio.recharge.interfaces.SendMessageCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends BaseActivity implements HttpResponseCallback {

    EditText fullNameET, userIDET, pwdET, emailIDET, phoneET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById only searches the inflated
        // content view.
        setContentView(R.layout.activity_signup);

        initUtils();
        initViews();
    }

    @Override
    protected void onResume() {

        // The interstitial is prepared on every resume and shown on every pause, so leaving this
        // screen for any reason can show it.
        admobAdUtils.creatInterstitialAdd();
        super.onResume();
    }

    @Override
    protected void onPause() {

        admobAdUtils.showInterstitial();
        super.onPause();
    }

    private void initViews() {

        fullNameET = findViewById(R.id.fullNameET);
        userIDET = findViewById(R.id.userIDET);
        pwdET = findViewById(R.id.pwdET);
        emailIDET = findViewById(R.id.emailIDET);
        phoneET = findViewById(R.id.phoneET);
    }

    /**
     * Bound to the register button; it does nothing beyond showing a dialog until all checks pass.
     */
    public void onClickRegisterBtn(View view) {

        String fullName = fullNameET.getText().toString();
        String userId = userIDET.getText().toString();
        String pwd = pwdET.getText().toString();
        String email = emailIDET.getText().toString();
        String phone = phoneET.getText().toString();

        // The check is an exact match against the empty string, so a field holding only spaces,
        // such as "  ", counts as filled.
        if(userId.equals("") || pwd.equals("") || email.equals("")) {

            customDialogs.showMsgDialog(getString(R.string.allFieldsRequiredStr), null);
        }
        else if(!utils.validEmail(email)) {

            customDialogs.showMsgDialog("Please enter valid email address", null);
        }
        else {

            // The keys are the request field names handed to userRegister; the raw text is sent
            // untrimmed.
            HashMap<String, String> requestparams = new HashMap<String, String>();
            requestparams.put("u_name", fullName);// name
            requestparams.put("u_user_id", userId);//user id
            requestparams.put("u_password", pwd);// password
            requestparams.put("u_email", email);// email
            requestparams.put("phone", phone);// phone

            httpService.userRegister(requestparams, this);
        }
    }

    @Override
    public void onCompleteHttpResponse(String response, String requestUrl) {

        // A null response gets only the request-failed toast that HttpUtils shows.
        if(response != null) {

            try {

                JSONObject jsonObject = new JSONObject(response);
                // getString throws if "status" is missing; that lands in the catch below, which
                // says the request failed. The match with STATUS_OK is exact and case-sensitive.
                if(jsonObject.getString("status").equals(AppConsts.STATUS_OK)) {

                    // optString yields an empty string when "msg" is absent, so the dialog then
                    // shows only the login prompt.
                    String msg = jsonObject.optString("msg");

                    customDialogs.showMsgDialog(msg+"\n Please Login to enter application.",
                            new SendMessageCallback() {
                                @Override
                                public void sendMsg(String message) {

                                    // Runs only when the user taps OK in the dialog.
                                    utils.startNewActivity(LoginActivity.class, null, true);
                                }
                            });
                }
                else {

                    // A failed status also uses "msg"; if it is missing, the dialog opens with an
                    // empty message.
                    customDialogs.showMsgDialog(jsonObject.optString("msg"), null);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                customDialogs.showToast(getString(R.string.request_failed));
            }
        }
    }
}
