/*
 * Lists the supported companies and attaches server ids to them. The four names come from a fixed
 * local list, and the "categories" reply from getPkgCompanies supplies ids, which are copied onto
 * local entries by name before the adapter is built. It also asks for the call permission on
 * creation and offers logout, which wipes all stored preferences and returns to LoginActivity.
 */
package com.zaldelio.recharge;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldelio.recharge.customadapters.CompanyAdapter;
import com.zaldelio.recharge.interfaces.HttpResponseCallback;
import com.zaldelio.recharge.models.CompanyInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements HttpResponseCallback {

    ListView companyLV;
    CompanyAdapter companyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initUtils();
        // The permission is asked for on creation and the answer is not awaited before the company
        // request below.
        checkPermission();

        companyLV = findViewById(R.id.companyLV);

        TextView callUsTV = findViewById(R.id.callUsTV);
        callUsTV.setText(Html.fromHtml(getString(R.string.call_us_at)));

        httpService.getPkgCompanies(MainActivity.this);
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

    public void onClickLogoutBtn(View view) {
        // Clears every stored preference, including the login flag and saved credentials, so
        // LoginActivity shows its form again instead of skipping ahead.
        sharedPrefUtils.clearSharedPref();
        utils.startHomeActivity(LoginActivity.class);
    }

    public void onClickCallUsTVBtn(View view) {

        utils.doPhoneCall();
    }

    @Override
    public void onCompleteHttpResponse(String response, String requestUrl) {

        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray categories = jsonObject.getJSONArray("categories");

                Type collectionType = new TypeToken<List<CompanyInfo>>() {
                }.getType();
                List<CompanyInfo> tempCompanyInfos = new Gson().fromJson(categories.toString(), collectionType);
                // The local entries decide which companies appear and in what order; server
                // categories with no matching name are dropped.
                List<CompanyInfo> companyInfoList = getCompanyList();
                for (int i = 0; i < companyInfoList.size(); i++) {
                    for (int j = 0; j < tempCompanyInfos.size(); j++) {

                        // Matching is by case-sensitive substring, so a server name "Tata" would
                        // give its id to "Tata Sky". When several server names match one entry the
                        // last one wins, and an entry with no match keeps the id its constructor
                        // set.
                        if (companyInfoList.get(i).getCompany_name().contains(tempCompanyInfos.get(j).getCompany_name())) {
                            companyInfoList.get(i).setId(tempCompanyInfos.get(j).getId());
                        }
                    }
                }
                companyAdapter = new CompanyAdapter(MainActivity.this, companyInfoList);
                companyLV.setAdapter(companyAdapter);

            } catch (JSONException e) {
                // A missing "categories" key is only logged, so no list is shown.
                e.printStackTrace();
            }
        }
    }

    private List<CompanyInfo> getCompanyList() {
        List<CompanyInfo> companyInfoList = new ArrayList<>();

        companyInfoList.add(new CompanyInfo("ZaldeLio"));
        companyInfoList.add(new CompanyInfo("Airtel Digital Tv"));
        companyInfoList.add(new CompanyInfo("Videocon d2h"));
        companyInfoList.add(new CompanyInfo("Tata Sky"));

        return companyInfoList;
    }
}
