/*
 * Lists friend requests with an avatar and a name, and shows either action controls or a status
 * text based on each request's state. Rows in state 0 show a control group whose two texts forward
 * taps to separate agree and reject listeners by position. Rows in states 1 and 2 hide that group
 * and show a status text that this code does not set. The list starts empty and is swapped through
 * setDatas without notifying.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.HaoyoushenpiBean;
import com.melbevik.guanli.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class HaoyoushenqingAdapter extends RecyclerView.Adapter<HaoyoushenqingAdapter.HaoyoushenqingHolder>{
    private Context context;
    private List<HaoyoushenpiBean.DataBean> datas;
    private OnItemClickListener onItemClickListener;
    private OnJujueClickListener onJujueClickListener;

    public HaoyoushenqingAdapter(Context context){
        this.context=context;
        this.datas=new ArrayList<>();
    }

    /**
     * Returns the adapter's own list, so in-place changes by the caller affect the rows.
     */
    public List<HaoyoushenpiBean.DataBean> getDatas() {
        return datas;
    }

    /**
     * Swaps the reference only; the caller must notify the adapter afterwards.
     */
    public void setDatas(List<HaoyoushenpiBean.DataBean> datas) {
        this.datas = datas;
    }

    @Override
    public HaoyoushenqingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.haoyousheqing_list_item,parent,false);
        HaoyoushenqingHolder holder=new HaoyoushenqingHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(HaoyoushenqingHolder holder, int position) {
        // Glide loads the image asynchronously and replaces any earlier request on the same view,
        // so a recycled row does not end up with another row's avatar.
        Glide.with(context).load(datas.get(position).getImage()).into(holder.imageView);
        holder.textView1.setText(datas.get(position).getRealname());
        int state=datas.get(position).getState();
        // Both the visibility of the status text and the control group are set in every handled
        // branch, because recycled rows may arrive in the opposite state. A state outside 0 to 2
        // changes neither.
        if (state==0){
            holder.textView3.setVisibility(View.GONE);
            holder.ll.setVisibility(View.VISIBLE);
            // The reject and agree listeners are read when tapped, so they may be set after the
            // rows are bound.
            holder.jujue_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onJujueClickListener != null) {
                        onJujueClickListener.onJujueClick(v, position);
                    }
                }
            });
            holder.textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }else if (state==1){
            // States 1 and 2 are handled the same way here; any difference between them would come
            // only from the layout.
            holder.textView3.setVisibility(View.VISIBLE);
            holder.ll.setVisibility(View.GONE);
        }else if (state==2){
            holder.textView3.setVisibility(View.VISIBLE);
            holder.ll.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the avatar, three texts, the reject text and the control group once per inflated row.
     */
    public class HaoyoushenqingHolder extends RecyclerView.ViewHolder{
        CircularImage imageView;
        TextView textView1,textView2,textView3,jujue_tv;
        LinearLayout ll;

        public HaoyoushenqingHolder(View itemView) {
            super(itemView);
            imageView=(CircularImage)itemView.findViewById(R.id.haoyoushenqing_list_item_iv1);
            textView1=(TextView)itemView.findViewById(R.id.haoyoushenqing_list_item_tv1);
            textView2=(TextView)itemView.findViewById(R.id.haoyoushenqing_list_shenpi_tv1);
            textView3=(TextView)itemView.findViewById(R.id.haoyoushenqing_list_shenpi_tv2);
            jujue_tv=(TextView)itemView.findViewById(R.id.haoyoushenqing_list_shenpi_jujue_tv);
            ll=(LinearLayout)itemView.findViewById(R.id.haoyoushenqing_list_shenpi_ll);
        }
    }
    /**
     * 同意点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 拒绝点击事件接口
     */
    public interface OnJujueClickListener {
        void onJujueClick(View view, int position);
    }



    /**
     * 设置item点击事件的方法
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Sets the listener for textView2 taps in pending rows, replacing any earlier one.
        this.onItemClickListener = listener;
    }

    /**
     * Sets the listener for the reject text, separate from the agree listener, so each can be
     * replaced or cleared on its own.
     */
    public void setOnJujueClickListener(OnJujueClickListener listener){
        this.onJujueClickListener = listener;
    }
}
