/*
 * Collects the subscriber details and a duration for the chosen package before channel selection.
 * onCreate reads the company and package category from the extras and, if a category is present,
 * asks getPackageDurations for its options, and the reply labels up to four fixed radio buttons.
 * The continue button validates the inputs and maps the checked button to an index in the duration
 * list. It then adds that entry and the typed fields to the received bundle and starts
 * ChannelsActivity with it.
 */
package com.zaldelio.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldelio.recharge.apputils.AppConsts;
import com.zaldelio.recharge.interfaces.HttpResponseCallback;
import com.zaldelio.recharge.models.CompanyInfo;
import com.zaldelio.recharge.models.CompanyPkgCatInfo;
import com.zaldelio.recharge.models.CompanyPkgDetailInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeInfoActivity extends BaseActivity implements HttpResponseCallback {

    EditText vcNumET, emailET, nameET;
    RadioGroup durationRG;
    RadioButton oneMonthRB, threeMonthRB, sixMonthRB, oneYearRB;
    TextView durationLblTV;
    /**
     * Filled from the server reply and null until it arrives, which blocks continuing past the
     * duration check.
     */
    List<CompanyPkgDetailInfo> companyPkgDetailInfos;
    /**
     * Index of the checked duration button, or -1 when none is checked; isDurationSelected
     * recomputes it on every continue press.
     */
    private int selectedPosition = -1;

    CompanyInfo companyInfo;
    CompanyPkgCatInfo companyPkgCatInfo;
    Bundle receivedBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_info);

        initUtils();
        initViews();

        // Without a package category no request is sent, so the list stays null and continue
        // cannot get past the duration check.
        if (companyPkgCatInfo != null) {
            httpService.getPackageDurations(companyPkgCatInfo.getId(), RechargeInfoActivity.this);
        }
    }

    private void initViews() {
        receivedBundle = getIntent().getExtras();
        companyInfo = (CompanyInfo) receivedBundle.getSerializable(AppConsts.EXTRA_COMPANY_INFO);
        companyPkgCatInfo = (CompanyPkgCatInfo) receivedBundle.getSerializable(AppConsts.EXTRA_COMPANY_PACK);

        vcNumET = findViewById(R.id.vcNumET);
        emailET = findViewById(R.id.emailET);
        nameET = findViewById(R.id.nameET);
        durationLblTV = findViewById(R.id.durationLblTV);

        if (companyPkgCatInfo != null) {
            durationLblTV.setText(getString(R.string.select_duration_for) + " " + companyPkgCatInfo.getPackage_name());
        }

        durationRG = findViewById(R.id.durationRG);
        oneMonthRB = findViewById(R.id.oneMonthRB);
        threeMonthRB = findViewById(R.id.threeMonthRB);
        sixMonthRB = findViewById(R.id.sixMonthRB);
        oneYearRB = findViewById(R.id.oneYearRB);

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

    public void onClickContinueBtn(View view) {

        String vcNum = vcNumET.getText().toString();
        String email = emailET.getText().toString();
        String name = nameET.getText().toString();

        if (vcNum.equals("") || email.equals("") || name.equals("")) {
            customDialogs.showMsgDialog(getString(R.string.allFieldsRequiredStr), null);
        } else {

            // The number must start with 0 and be 8 to 11 characters long, and no other characters
            // are checked. "01234567" passes; "1234567890" fails because it does not start with 0.
            if (vcNum.startsWith("0") && vcNum.length() >= 8 && vcNum.length() <= 11) {

                // After the email check, the duration check also rejects a selection beyond the
                // loaded list. With three durations loaded, checking the fourth button gives index
                // 3, which is not below a size of 3.
                if (!utils.validEmail(email)) {
                    customDialogs.showMsgDialog(getString(R.string.invalid_email), null);

                } else if (isDurationSelected() == -1 || companyPkgDetailInfos == null || selectedPosition >= companyPkgDetailInfos.size()) {
                    customDialogs.showMsgDialog("Please select any duration for package", null);

                } else {
                    // Writes into the bundle taken from this activity's intent, so the company and
                    // category extras travel to ChannelsActivity along with the new keys.
                    receivedBundle.putSerializable(AppConsts.EXTRA_PACK_DETAIL, companyPkgDetailInfos.get(selectedPosition));
                    receivedBundle.putString(AppConsts.EXTRA_VC_NUM, vcNum);
                    receivedBundle.putString(AppConsts.EXTRA_EMAIL, email);
                    receivedBundle.putString(AppConsts.EXTRA_NAME, name);

                    utils.startNewActivity(ChannelsActivity.class, receivedBundle, false);
                }

            } else {
                customDialogs.showMsgDialog(getString(R.string.invalid_vc_num), null);

            }
        }
    }

    /**
     * Returns the index of the checked button: one month 0, three months 1, six months 2, one year
     * 3. The buttons are checked in order, so a later checked one would override an earlier one.
     */
    private int isDurationSelected() {

        // The reset comes first so that a stale index from an earlier press cannot survive when
        // nothing is checked now.
        selectedPosition = -1;

        if (oneMonthRB.isChecked()) {
            selectedPosition = 0;
        }
        if (threeMonthRB.isChecked()) {
            selectedPosition = 1;
        }
        if (sixMonthRB.isChecked()) {
            selectedPosition = 2;
        }
        if (oneYearRB.isChecked()) {
            selectedPosition = 3;
        }
        return selectedPosition;
    }

    @Override
    public void onCompleteHttpResponse(String response, String requestUrl) {
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray pkg_detail = jsonObject.getJSONArray("pkg_detail");

                Type collectionType = new TypeToken<List<CompanyPkgDetailInfo>>() {
                }.getType();
                // Replaces any earlier list. A missing "pkg_detail" key shows the request-failed
                // toast and leaves the earlier list in place.
                companyPkgDetailInfos = new Gson().fromJson(pkg_detail.toString(), collectionType);
                initRadioGroup();

            } catch (JSONException e) {
                e.printStackTrace();
                customDialogs.showToast(getString(R.string.request_failed));
            }
        }
    }

    /**
     * Labels only as many buttons as there are entries, in list order. An entry with duration "1
     * Month" and cost 10 labels the first button "1 Month @ USD 10". Buttons beyond the list keep
     * their layout text and can still be checked.
     */
    private void initRadioGroup() {
        if (companyPkgDetailInfos != null && companyPkgDetailInfos.size() > 0) {
            oneMonthRB.setText(companyPkgDetailInfos.get(0).getDuration() + " @ USD " + companyPkgDetailInfos.get(0).getCost());
            if (companyPkgDetailInfos.size() > 1) {
                threeMonthRB.setText(companyPkgDetailInfos.get(1).getDuration() + " @ USD " + companyPkgDetailInfos.get(1).getCost());
            }
            if (companyPkgDetailInfos.size() > 2) {
                sixMonthRB.setText(companyPkgDetailInfos.get(2).getDuration() + " @ USD " + companyPkgDetailInfos.get(2).getCost());
            }
            if (companyPkgDetailInfos.size() > 3) {
                oneYearRB.setText(companyPkgDetailInfos.get(3).getDuration() + " @ USD " + companyPkgDetailInfos.get(3).getCost());
            }
        }
    }
}
