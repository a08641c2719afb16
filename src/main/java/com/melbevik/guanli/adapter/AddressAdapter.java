package com.melbevik.guanli.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melbevik.guanli.R;

/**
 * 通讯录适配器 (employee): the team contact list of AddressBossAdapter, sorted by the pinyin of the
 * names with a letter header on the first row of each letter, call and SMS, without delete.
 */
public class AddressAdapter extends AddressBossAdapter {

    public AddressAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View row = super.getItemView(position, convertView, parent);
        row.findViewById(R.id.address_boss_list_item_shanchu_tv).setVisibility(View.GONE);
        return row;
    }
}
