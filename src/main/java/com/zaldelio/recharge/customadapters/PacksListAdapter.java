/*
 * Shows the pack categories of one company, each row showing the pack type and package name. A tap
 * sends both the company, taken from the hosting PacksActivity through getCompanyInfo, and the
 * tapped CompanyPkgCatInfo to RechargeInfoActivity under EXTRA_COMPANY_INFO and
 * EXTRA_COMPANY_PACK. The context is cast to Activity for inflation and to PacksActivity on click,
 * so this adapter only works when hosted by PacksActivity.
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
import com.zaldelio.recharge.RechargeInfoActivity;
import com.zaldelio.recharge.apputils.AppConsts;
import com.zaldelio.recharge.apputils.Utils;
import com.zaldelio.recharge.models.CompanyPkgCatInfo;

import java.util.List;

public class PacksListAdapter extends BaseAdapter {

    private Context mContext;
    private List<CompanyPkgCatInfo> companyPkgCatInfos;
    private Utils utils;

    public PacksListAdapter(Context mContext, List<CompanyPkgCatInfo> companyPkgCatInfos) {

        this.mContext = mContext;
        this.companyPkgCatInfos = companyPkgCatInfos;

        utils = new Utils(mContext);
    }

    @Override
    public int getCount() {

        return companyPkgCatInfos.size();
    }

    @Override
    public Object getItem(int position) {

        return companyPkgCatInfos.get(position);
    }

    @Override
    public long getItemId(final int position) {

        // Row ids are the pack category's own id, not the list position.
        return companyPkgCatInfos.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Replaced by the tagged holder when a row view is reused.
        PacksViewHolder packsViewHolder = new PacksViewHolder();

        if (convertView == null) {

            convertView = ((Activity) mContext).getLayoutInflater().
                    inflate(R.layout.pack_list_item, parent, false);

            packsViewHolder.packTypeTV = convertView.findViewById(R.id.packTypeTV);
            packsViewHolder.packNameTV = convertView.findViewById(R.id.packNameTV);

            convertView.setTag(packsViewHolder);
        } else {

            packsViewHolder = (PacksViewHolder) convertView.getTag();
        }

        // getPacks fills the type label and getPackage_name fills the name label.
        packsViewHolder.packTypeTV.setText(companyPkgCatInfos.get(position).getPacks());
        packsViewHolder.packNameTV.setText(companyPkgCatInfos.get(position).getPackage_name());

        // Set again on every bind so the captured position matches the row now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // Any host other than PacksActivity makes this cast throw ClassCastException when
                // a row is tapped.
                bundle.putSerializable(AppConsts.EXTRA_COMPANY_INFO, ((PacksActivity)mContext).getCompanyInfo());
                bundle.putSerializable(AppConsts.EXTRA_COMPANY_PACK, companyPkgCatInfos.get(position));
                // Both entries go in the same Bundle, so the next screen gets the company and the
                // chosen pack together.
                utils.startNewActivity(RechargeInfoActivity.class, bundle, false);
            }
        });

        return convertView;
    }

    private class PacksViewHolder {

        TextView packTypeTV;
        TextView packNameTV;
    }
}
