/*
 * Shows the optional channels for a chosen package and turns the user's picks into a payment
 * request. onCreate reads the company, package category, duration detail and subscriber fields
 * that the previous screen packed into the intent extras, then calls cartDetail with this activity
 * as the callback, and the reply fills the channel list. The adapter reports an amount through a
 * callback, which replaces totalCost. The buy button then sends everything to doPayment and opens
 * the returned action URL with ACTION_VIEW.
 */
package com.zaldelio.recharge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldelio.recharge.apputils.AppConsts;
import com.zaldelio.recharge.customadapters.ChannelsAdapter;
import com.zaldelio.recharge.interfaces.HttpResponseCallback;
import com.zaldelio.recharge.interfaces.SendMessageCallback;
import com.zaldelio.recharge.models.ChannelsInfo;
import com.zaldelio.recharge.models.CompanyInfo;
import com.zaldelio.recharge.models.CompanyPkgCatInfo;
import com.zaldelio.recharge.models.CompanyPkgDetailInfo;
import com.zaldelio.recharge.models.PaymentInfo;
import com.zaldelio.recharge.models.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelsActivity extends BaseActivity implements HttpResponseCallback {

    ListView channelsLV;
    TextView totalCostTV;
    ChannelsAdapter channelsAdapter;
    UserInfo userInfo;

    Bundle receivedBundle;
    CompanyInfo companyInfo;
    CompanyPkgCatInfo companyPkgCatInfo;
    CompanyPkgDetailInfo companyPkgDetailInfo;


    String vcNum;
    String email;
    String name;

    /**
     * Running total in whole USD. It starts at the package cost and is replaced, not added to,
     * each time the adapter reports an amount.
     */
    int totalCost = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channels);

        // initViews must run before doAPICall, because the request parameters read the objects it
        // pulls from the extras.
        initUtils();
        initViews();
        doAPICall();

    }

    @Override
    protected void onResume() {
        admobAdUtils.creatInterstitialAdd();
        super.onResume();
    }



    @Override
    public void onBackPressed() {
        // showInterstitial is called before super.onBackPressed, while the activity is still open.
        admobAdUtils.showInterstitial();
        super.onBackPressed();
    }

    /**
     * Sends the same identifying fields as onClickBuyBtn, but without user_id, channels_list or
     * total_cost. du_pkg carries the duration detail id and catgory_id the company id, and the key
     * spellings pakage_name and catgory_id are used as they stand in both requests.
     */
    private void doAPICall() {

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("du_pkg", "" + companyPkgDetailInfo.getId());
        requestParams.put("vc_number", vcNum);
        requestParams.put("email_id", email);
        requestParams.put("c_name", name);
        requestParams.put("package_id", "" + companyPkgCatInfo.getId());
        requestParams.put("pakage_name", "" + companyPkgCatInfo.getPackage_name());
        requestParams.put("catgory_id", "" + companyInfo.getId());

        httpService.cartDetail(requestParams, ChannelsActivity.this);
    }

    private void initViews() {
        // Relies on the user JSON saved at login. Gson returns null for a null string, so userInfo
        // is only usable after a successful login.
        userInfo = new Gson().fromJson(sharedPrefUtils.getSharedPrefValue(AppConsts.SP_USER_INFO), UserInfo.class);
        // Requires the previous screen to have supplied an extras bundle with every key read
        // below; without the bundle, the getSerializable call throws.
        receivedBundle = getIntent().getExtras();
        companyInfo = (CompanyInfo) receivedBundle.getSerializable(AppConsts.EXTRA_COMPANY_INFO);
        companyPkgCatInfo = (CompanyPkgCatInfo) receivedBundle.getSerializable(AppConsts.EXTRA_COMPANY_PACK);
        companyPkgDetailInfo = (CompanyPkgDetailInfo) receivedBundle.getSerializable(AppConsts.EXTRA_PACK_DETAIL);

        vcNum = receivedBundle.getString(AppConsts.EXTRA_VC_NUM);
        email = receivedBundle.getString(AppConsts.EXTRA_EMAIL);
        name = receivedBundle.getString(AppConsts.EXTRA_NAME);

        // Example: a duration detail costing 20 shows "20 USD" until the adapter reports an
        // amount.
        totalCost = companyPkgDetailInfo.getCost();
        totalCostTV = findViewById(R.id.totalCostTV);
        totalCostTV.setText(String.format(Locale.getDefault(), "%d USD", companyPkgDetailInfo.getCost()));
        channelsLV = findViewById(R.id.channelsLV);
    }

    public void onClickBuyBtn(View view) {
        HashMap<String, String> requestParams = new HashMap<>();
        // When the channel list has not loaded yet, channels_list is left out of the request
        // entirely rather than sent empty.
        if (channelsAdapter != null) {
            List<ChannelsInfo> selectedChannelsInfos = channelsAdapter.getSelectedChannels();
            String channels_list = "";
            // Joins the ids with commas and no trailing separator. Ids 4, 7 and 9 give "4,7,9",
            // and an empty selection gives "".
            for (int i = 0; i < selectedChannelsInfos.size(); i++) {
                if (i == 0) {
                    channels_list = "" + selectedChannelsInfos.get(i).getId();
                } else {
                    channels_list += "," + selectedChannelsInfos.get(i).getId();
                }
            }
            requestParams.put("channels_list", channels_list);
        }
        requestParams.put("du_pkg", "" + companyPkgDetailInfo.getId());
        requestParams.put("vc_number", vcNum);
        requestParams.put("email_id", email);
        requestParams.put("c_name", name);
        requestParams.put("package_id", "" + companyPkgCatInfo.getId());
        requestParams.put("pakage_name", "" + companyPkgCatInfo.getPackage_name());
        requestParams.put("catgory_id", "" + companyInfo.getId());
        requestParams.put("user_id", "" + userInfo.getId());
        // Sends the total currently on screen, which already includes the adapter's reported
        // amount.
        requestParams.put("total_cost", "" + totalCost);

        // The payment reply goes to this anonymous callback, kept apart from the cart-detail
        // reply, which reaches the activity's own onCompleteHttpResponse.
        httpService.doPayment(requestParams, new HttpResponseCallback() {
            @Override
            public void onCompleteHttpResponse(String response, String requestUrl) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing "payment" key throws JSONException and shows the
                        // request-failed toast. A null response does nothing at all.
                        JSONObject payment = jsonObject.getJSONObject("payment");
                        PaymentInfo paymentInfo = new Gson().fromJson(payment.toString(), PaymentInfo.class);
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(paymentInfo.getAction_url()));
                        startActivity(browserIntent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        customDialogs.showToast(getString(R.string.request_failed));
                    }
                }
            }
        });
    }

    @Override
    public void onCompleteHttpResponse(String response, String requestUrl) {
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing "acarte_packs" key throws JSONException, which is only logged, so the
                // list stays empty and the user sees no message.
                JSONArray acarte_packs = jsonObject.getJSONArray("acarte_packs");

                if (acarte_packs != null) {
                    Type collectionType = new TypeToken<List<ChannelsInfo>>() {
                    }.getType();
                    List<ChannelsInfo> channelsInfos = new Gson().fromJson(acarte_packs.toString(), collectionType);

                    // message is parsed as an integer and added to the base package cost,
                    // replacing the earlier total. With a cost of 20 and message "15", totalCost
                    // becomes 35 and the label shows "35 USD". A non-numeric message throws
                    // NumberFormatException.
                    channelsAdapter = new ChannelsAdapter(ChannelsActivity.this, channelsInfos, new SendMessageCallback() {
                        @Override
                        public void sendMsg(String message) {
                            totalCost = companyPkgDetailInfo.getCost() + Integer.parseInt(message);
                            totalCostTV.setText(String.format(Locale.getDefault(), "%d USD", totalCost));
                        }
                    });
                    channelsLV.setAdapter(channelsAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
