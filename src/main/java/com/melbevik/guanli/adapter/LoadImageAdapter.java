/*
 * Binds a list of image URLs to a RecyclerView, one Glide-loaded, centre-cropped thumbnail per
 * row, and reports taps through an optional listener. setDatas only swaps the list reference, so
 * the caller must call notifyDataSetChanged afterwards. getItemCount treats a null list as empty.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melbevik.guanli.R;

import java.util.List;

/**
 * Thumbnails of a record's attached images, loaded from their URLs with Glide. A tap on one is
 * passed to the OnItemClickListener, which opens the image viewer.
 */
public class LoadImageAdapter extends RecyclerView.Adapter<LoadImageAdapter.LoadImageHolder> {
    private Context context;
    private List<String> datas;

    public LoadImageAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<String> datas) {
        // Stores the caller's list itself; nothing is redrawn here.
        this.datas = datas;
    }

    @Override
    public LoadImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.load_image_item, parent, false);
        return new LoadImageHolder(inflate);
    }

    @Override
    public void onBindViewHolder(LoadImageHolder holder, final int position) {
        // centerCrop fills the whole thumbnail and trims the image's edges instead of leaving
        // empty bands.
        Glide.with(context).load(datas.get(position)).centerCrop().into(holder.imageView);

        // A fresh listener is set on each bind and captures the position from that bind, so the
        // index passed on is the one the row was last bound at.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set after binding; with none set,
                // taps do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * No list yet (or a null one from the bean) shows no thumbnails.
     */
    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class LoadImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public LoadImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.load_image_item_iv);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
