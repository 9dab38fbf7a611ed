/*
 * Shows DataWrapper records as list_item rows, copying the values named in keyNames into the views
 * in textResIds through ViewHelper.fill. Each row is tagged with the record's value for tagKey,
 * and its right-hand text turns red when create_date is short.
 */
package com.jalvirex.ytzq.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvirex.ytzq.R;
import com.jalvirex.ytzq.beans.DataWrapper;
import com.jalvirex.ytzq.helpers.SystemHelper;
import com.jalvirex.ytzq.helpers.ViewHelper;

import java.util.List;

public class UtilListAdapter extends ArrayAdapter<DataWrapper> {
    private LayoutInflater inflater;
    private int resViewId = R.layout.list_item;
    private int[] textResIds;
    private String[] keyNames;
    private String tagKey;

    public UtilListAdapter(Context context, List<DataWrapper> objects, int[] textResIds, String[] keyNames, String tagKey) {
        super(context, R.layout.list_item, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.textResIds = textResIds;
        this.keyNames = keyNames;
        this.tagKey = tagKey;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup newView;
        if (convertView == null) {
            // Inflated without a parent; later calls reuse the recycled row as it is.
            newView = (ViewGroup) inflater.inflate(resViewId, null, false);
        } else {
            newView = (ViewGroup) convertView;
        }
        DataWrapper wrapper = this.getItem(position);
        newView.setTag(wrapper.getString(tagKey));

        TextView tv = (TextView) newView.findViewById(R.id.textView_list_left);
        tv.setTextSize(SystemHelper.getValueFontSize());

        String date = wrapper.getString("create_date");
        TextView textView_list_right = (TextView) newView.findViewById(R.id.textView_list_right);
        // A create_date of eight characters or fewer, empty included, makes the right-hand text
        // red, and null or longer values use deep_gray. Both branches set a colour, so a recycled
        // row never keeps the previous row's red.
        if (date != null && date.length() <= 8) {
            textView_list_right.setTextColor(Color.RED);
        } else {
            textView_list_right.setTextColor(getContext().getResources().getColor(R.color.deep_gray));
        }
        ViewHelper.fill(newView, textResIds, keyNames, wrapper);
        return newView;
    }

}
