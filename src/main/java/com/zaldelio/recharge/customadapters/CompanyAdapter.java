/*
 * Shows one row per CompanyInfo with the company name. A tap puts that CompanyInfo into a Bundle
 * as a Serializable under EXTRA_COMPANY_INFO and opens PacksActivity through Utils. getView casts
 * the context to Activity to get its inflater, so the adapter needs an Activity context.
 */
package com.zaldelio.recharge.customadapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldelio.recharge.PacksActivity;
import com.zaldelio.recharge.R;
import com.zaldelio.recharge.apputils.AppConsts;
import com.zaldelio.recharge.apputils.Utils;
import com.zaldelio.recharge.models.CompanyInfo;

import java.util.List;

public class CompanyAdapter extends BaseAdapter {

    private Context mContext;
    private Utils utils;
    private List<CompanyInfo> companyInfoList;

    public CompanyAdapter(Context mContext, List<CompanyInfo> companyInfoList) {

        this.mContext = mContext;
        this.companyInfoList = companyInfoList;

        // Utils is built on the same context, so activity starts go from the hosting screen.
        utils = new Utils(mContext);
    }

    @Override
    public int getCount() {

        return companyInfoList.size();
    }

    @Override
    public Object getItem(int position) {

        return companyInfoList.get(position);
    }

    @Override
    public long getItemId(final int position) {

        // Row ids come from the company's own id, not from the list position.
        return companyInfoList.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh holder is replaced by the tagged one when the view is recycled.
        CompanyViewHolder companyViewHolder = new CompanyViewHolder();

        if (convertView == null) {

            convertView = ((Activity) mContext).getLayoutInflater().
                    inflate(R.layout.company_list_item, parent, false);

            companyViewHolder.companyNameBtn = convertView.findViewById(R.id.companyNameBtn);

            convertView.setTag(companyViewHolder);
        } else {

            companyViewHolder = (CompanyViewHolder) convertView.getTag();
        }

        companyViewHolder.companyNameBtn.setText(companyInfoList.get(position).getCompany_name());

        // The listener is set again on every bind, so a recycled view opens the company now at
        // this position and not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putSerializable(AppConsts.EXTRA_COMPANY_INFO, companyInfoList.get(position));
                utils.startNewActivity(PacksActivity.class, bundle, false);
            }
        });

        return convertView;
    }

    private class CompanyViewHolder {

        TextView companyNameBtn;
    }
}
