package com.melbevik.guanli.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over mList: subclasses build each row in getItemView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected List<T> mList;

    /**
     * Keeps the given list (not a copy); call notifyDataSetChanged to redraw.
     */
    public void setData(List<T> mList) {
        this.mList = mList;
    }

    public List<T> getData() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);
}
