/*
 * Feeds a grid of image entries from MyBaseAdapter's string list. Every entry but the last shows
 * its image through GlideUtils together with a remove control. The last entry, or the only one,
 * shows the iv_tianjia view instead. Tapping remove drops that entry from mList and the same
 * string from Constant.imageList, then redraws the grid.
 */
package com.melbevik.guanli.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.utils.GlideUtils;
import com.yuyh.library.imgsel.common.Constant;

public class WaiqindakaDetailAdapter extends MyBaseAdapter<String> {
    @Override
    public int getCount() {
        //这个是Image list
        return mList == null ? 0 : mList.size() == 5 ? 4 : super.getCount();
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call rather than reusing convertView, so visibility and
        // listeners start fresh each time.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.waiqindaka_detail_activity_gridview_item, null);
        ImageView iv = (ImageView) v.findViewById(R.id.waiqindaka_detail_item_photo_iv);
        ImageView iv_tianjia = (ImageView) v.findViewById(R.id.waiqindaka_detail_item_tianjia);
        View remove = v.findViewById(R.id.waiqindaka_detail_item_remove);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh rebuilds every row, so each remove listener picks up the shifted
                // positions after this entry is gone.
                String remove = mList.remove(position);
                Constant.imageList.remove(remove);

                notifyDataSetChanged();
            }
        });


        hideorshow(iv, iv_tianjia, remove, position, parent);


        return v;
    }

    private void hideorshow(ImageView iv, ImageView container, View remove, int position, ViewGroup parent) {
        if (mList != null) {
            if (mList.size() == 1) {
                iv.setVisibility(View.GONE);
                remove.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
            } else {
                if (mList.size() - 1 == position) {
                    iv.setVisibility(View.GONE);
                    remove.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);

                } else {
                    iv.setVisibility(View.VISIBLE);
                    remove.setVisibility(View.VISIBLE);
                    container.setVisibility(View.GONE);
                    GlideUtils.openImage(parent.getContext(), getItem(position), iv);
                }
            }

        } else {
            iv.setVisibility(View.GONE);
            remove.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        }
    }
}
