/*
 * Signs the user in and remembers the session. onCreate goes straight to MainActivity when a login
 * flag already exists in shared preferences; otherwise the login button checks that both fields
 * are filled and sends them to userLogin with this activity as the callback. On an "ok" status the
 * reply's user object and the typed credentials are stored and the home screen starts, and any
 * other status shows the server's message.
 */
package com.zaldelio.recharge;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldelio.recharge.apputils.AppConsts;
import com.zaldelio.recharge.interfaces.HttpResponseCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements HttpResponseCallback {

    EditText userIDET, pwdET;
    TextView registerBtnTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initUtils();
        initViews();

        // Any non-null value counts as logged in. MainActivity's logout clears all preferences,
        // which resets this check.
        if (sharedPrefUtils.getSharedPrefValue(AppConsts.SP_IS_USER_LOGIN) != null) {
            utils.startHomeActivity(MainActivity.class);
        }
    }

    @Override
    protected void onResume() {
        admobAdUtils.creatInterstitialAdd();
        super.onResume();
    }



    @Override
    public void onBackPressed() {
        admobAdUtils.showInterstitial();
        super.onBackPressed();
    }

    private void initViews() {
        userIDET = findViewById(R.id.userIDET);
        pwdET = findViewById(R.id.pwdET);
        registerBtnTV = findViewById(R.id.registerBtnTV);
        registerBtnTV.setText(Html.fromHtml(getString(R.string.register)));
    }

    public void onClickLoginBtn(View view) {

        String userId = userIDET.getText().toString();
        String pwd = pwdET.getText().toString();

        // Only empty strings are rejected; whitespace-only input passes and is sent as typed.
        if (userId.equals("") || pwd.equals("")) {
            customDialogs.showMsgDialog(getString(R.string.allFieldsRequiredStr), null);

        } else {

            HashMap<String, String> requestparams = new HashMap<>();
            requestparams.put("user_name", userId);
            requestparams.put("user_password", pwd);

            httpService.userLogin(requestparams, LoginActivity.this);
        }
    }

    public void onClickRegisterBtn(View view) {
        utils.startNewActivity(SignupActivity.class, null, false);
        admobAdUtils.showInterstitial();
    }

    @Override
    public void onCompleteHttpResponse(String response, String requestUrl) {
        // A null response is ignored without any message to the user.
        if (response == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString throws when "status" is missing, which ends in the catch and the
            // request-failed toast.
            if (jsonObject.getString("status").equalsIgnoreCase("ok")) {

                // getJSONObject throws when "user" is missing before anything is saved, so a
                // half-stored login cannot happen here.
                JSONObject userJSONObject = jsonObject.getJSONObject("user");
                //Save Useful values to shared preferences.
                sharedPrefUtils.saveSharedPrefValue(AppConsts.SP_IS_USER_LOGIN, AppConsts.SP_IS_USER_LOGIN);
                // The credentials are read from the fields when the reply arrives, so edits made
                // while the request was pending are what get saved.
                sharedPrefUtils.saveSharedPrefValue(AppConsts.SP_USER_NAME, userIDET.getText().toString());
                sharedPrefUtils.saveSharedPrefValue(AppConsts.SP_PASSWORD, pwdET.getText().toString());
                // This raw user JSON is what ChannelsActivity later parses into UserInfo for the
                // payment's user_id.
                sharedPrefUtils.saveSharedPrefValue(AppConsts.SP_USER_INFO, userJSONObject.toString());

                utils.startHomeActivity(MainActivity.class);

            } else {
                // optString gives an empty message when "msg" is absent.
                customDialogs.showMsgDialog(jsonObject.optString("msg"), null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            customDialogs.showToast(getString(R.string.request_failed));
        }

    }
}
