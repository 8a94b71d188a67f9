/*
 * Lists channels with a multi-select toggle. Selected rows are kept in selectedChannelIds, keyed
 * by channel id. A tap on a row adds or removes that channel, sends the new total price to the
 * callback as a string, then calls notifyDataSetChanged so every visible row redraws with the grey
 * or white background that matches its state. getSelectedChannels copies the current selection
 * into a new list for the caller.
 */
package com.zaldelio.recharge.customadapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldelio.recharge.R;
import com.zaldelio.recharge.interfaces.SendMessageCallback;
import com.zaldelio.recharge.models.ChannelsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ChannelsAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChannelsInfo> channelsInfos;
    /**
     * Keyed by channel id, so two channels that share an id count as one selection.
     */
    private HashMap<Integer, ChannelsInfo> selectedChannelIds = new HashMap<Integer, ChannelsInfo>();
    private SendMessageCallback callback;

    public ChannelsAdapter(Context mContext, List<ChannelsInfo> channelsInfos, SendMessageCallback callback) {

        this.mContext = mContext;
        this.channelsInfos = channelsInfos;
        this.callback = callback;
        selectedChannelIds.clear();
    }

    @Override
    public int getCount() {

        return channelsInfos.size();
    }

    @Override
    public Object getItem(int position) {

        return channelsInfos.get(position);
    }

    @Override
    public long getItemId(final int position) {

        return channelsInfos.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new holder is made on every call, but when a row is reused it is replaced by the one
        // stored in the view's tag.
        ChannelsViewHolder channelsViewHolder = new ChannelsViewHolder();

        if (convertView == null) {

            convertView = ((Activity) mContext).getLayoutInflater().
                    inflate(R.layout.channel_list_item, parent, false);

            channelsViewHolder.channelsRL = convertView.findViewById(R.id.channelsRL);
            channelsViewHolder.channelNameTV = convertView.findViewById(R.id.channelNameTV);
            channelsViewHolder.channelPriceTV = convertView.findViewById(R.id.channelPriceTV);

            convertView.setTag(channelsViewHolder);
        } else {

            channelsViewHolder = (ChannelsViewHolder) convertView.getTag();
        }

        channelsViewHolder.channelNameTV.setText(channelsInfos.get(position).getName());
        // The price string is shown as given after "USD ", with no number formatting.
        channelsViewHolder.channelPriceTV.setText(String.format(Locale.getDefault(),"USD %s", channelsInfos.get(position).getPrice()));

        // Background comes from the selection map on every bind, because recycled views would
        // otherwise keep the color of the row they last showed.
        if(selectedChannelIds.containsKey(channelsInfos.get(position).getId())) {

            channelsViewHolder.channelsRL.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey_text));
        }
        else {

            channelsViewHolder.channelsRL.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggle: the first tap on id 7 stores it, the next tap on id 7 removes it.
                if(selectedChannelIds.containsKey(channelsInfos.get(position).getId())) {

                    selectedChannelIds.remove(channelsInfos.get(position).getId());
                }
                else {

                    selectedChannelIds.put(channelsInfos.get(position).getId(), channelsInfos.get(position));
                }

                // The total is sent before the redraw, so the callback sees the selection after
                // this tap.
                callback.sendMsg(getTotalCost());

                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class ChannelsViewHolder {

        RelativeLayout channelsRL;
        TextView channelNameTV;
        TextView channelPriceTV;
    }

    private String getTotalCost() {

        int totalCost = 0;

        if(selectedChannelIds.size() > 0) {

            // Each price is parsed as a whole number; selected prices "5" and "12" give "17", and
            // a price such as "4.99" makes parseInt throw NumberFormatException.
            for(ChannelsInfo channelsInfo : selectedChannelIds.values()) {

                totalCost += Integer.parseInt(channelsInfo.getPrice());
            }
        }

        // With nothing selected the loop is skipped and "0" is returned.
        return ""+totalCost;
    }

    /**
     * Order follows the HashMap's iteration, not the list order shown on screen.
     */
    public List<ChannelsInfo> getSelectedChannels() {

        List<ChannelsInfo> channelsInfos = new ArrayList<ChannelsInfo>();

        if(selectedChannelIds.size() > 0) {

            for(ChannelsInfo channelsInfo : selectedChannelIds.values()) {

                channelsInfos.add(channelsInfo);
            }
        }

        return channelsInfos;
    }
}
