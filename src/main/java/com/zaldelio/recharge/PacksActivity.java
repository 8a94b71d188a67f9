/*
 * Shows the package categories offered by the company chosen on the previous screen. The
 * CompanyInfo arrives as a serializable extra; it labels the title and supplies the id for
 * getCompanyPackages, whose "pakages" reply becomes the list behind PacksListAdapter.
 * getCompanyInfo exposes the current company to code holding this activity.
 */
package com.zaldelio.recharge;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldelio.recharge.apputils.AppConsts;
import com.zaldelio.recharge.customadapters.PacksListAdapter;
import com.zaldelio.recharge.interfaces.HttpResponseCallback;
import com.zaldelio.recharge.models.CompanyInfo;
import com.zaldelio.recharge.models.CompanyPkgCatInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PacksActivity extends BaseActivity implements HttpResponseCallback {

    CompanyInfo companyInfo;
    ListView packsLV;
    PacksListAdapter packsListAdapter;
    TextView packsTtlLblTV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packs);

        initUtils();

        // Must come before initViews, which reads the company name. A missing extras bundle throws
        // here.
        companyInfo = (CompanyInfo) getIntent().getExtras().getSerializable(AppConsts.EXTRA_COMPANY_INFO);

        initViews();
        httpService.getCompanyPackages(companyInfo.getId(), PacksActivity.this);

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
        packsLV = findViewById(R.id.packsLV);
        packsTtlLblTV = findViewById(R.id.packsTtlLblTV);
        packsTtlLblTV.setText("Select "+companyInfo.getCompany_name()+ " Pakcs");
    }

    /**
     * Returns the company read in onCreate, or null before onCreate has run.
     */
    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    @Override
    public void onCompleteHttpResponse(String response, String requestUrl) {
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The reply key is spelled "pakages". If it is missing, JSONException is only
                // logged and the list stays empty.
                JSONArray pakages = jsonObject.getJSONArray("pakages");

                if(pakages != null){
                    Type collectionType = new TypeToken<List<CompanyPkgCatInfo>>() {
                    }.getType();
                    List<CompanyPkgCatInfo> companyPkgCatInfos = new Gson().fromJson(pakages.toString(), collectionType);
                    packsListAdapter = new PacksListAdapter(PacksActivity.this, companyPkgCatInfos);
                    packsLV.setAdapter(packsListAdapter);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
