/*
 * Lists notices in one of two row layouts, chosen by the is_admin value that is set on the
 * adapter. Every row opens a detail screen with the notice's id when tapped. The admin layout also
 * has a delete text, whose taps go to an optional listener by position. Data either replaces the
 * list through setDatas or is appended page by page through updateList, which also refreshes the
 * view.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.activity.GonggaoxiangqingActivity;
import com.melbevik.guanli.bean.GongGaoListBean;

import java.util.ArrayList;
import java.util.List;

public class GonggaoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<GongGaoListBean.DataBean.ResultBean> datas;
    private OnItemClickListener onItemClickListener;
    /**
     * Must be set before the first row is created, because onCreateViewHolder calls equals on it.
     */
    private String is_admin;

    public String getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public GonggaoAdapter(Context context){
        // Starting with a non-null list lets updateList append before any setDatas call.
        this.datas=new ArrayList<>();
        this.context=context;
    }

    public List<GongGaoListBean.DataBean.ResultBean> getDatas() {
        return datas;
    }

    /**
     * After this call updateList appends into the caller's own list, since the same reference is
     * kept.
     */
    public void setDatas(List<GongGaoListBean.DataBean.ResultBean> datas) {
        this.datas = datas;
    }

    /**
     * No view type is declared, so every row is built from the current is_admin value. Holders
     * built before a change keep their old class, and the instanceof checks in onBindViewHolder
     * still bind either kind.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (getIs_admin().equals("1")){
            View view=LayoutInflater.from(context).inflate(R.layout.gonggao_boss_item,parent,false);
            holder=new GonggaoBossHolder(view);
        }else {
            View view=LayoutInflater.from(context).inflate(R.layout.gonggao_item,parent,false);
            holder=new GonggaoHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GonggaoHolder){
            ((GonggaoHolder) holder).textView1.setText(datas.get(position).getTitle());
            ((GonggaoHolder) holder).textView2.setText(datas.get(position).getCreate_time());
            ((GonggaoHolder) holder).textView3.setText(datas.get(position).getContent());
            ((GonggaoHolder) holder).linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, GonggaoxiangqingActivity.class);
                    // The detail screen receives the notice id under the key "notice_id" and is
                    // started from the adapter's context.
                    intent.putExtra("notice_id",datas.get(position).getId());
                    context.startActivity(intent);
                }
            });
        }else if (holder instanceof GonggaoBossHolder){
            ((GonggaoBossHolder) holder).textView1.setText(datas.get(position).getTitle());
            ((GonggaoBossHolder) holder).textView2.setText(datas.get(position).getCreate_time());
            ((GonggaoBossHolder) holder).textView3.setText(datas.get(position).getContent());
            ((GonggaoBossHolder) holder).linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, GonggaoxiangqingActivity.class);
                    intent.putExtra("notice_id",datas.get(position).getId());
                    context.startActivity(intent);
                }
            });
            ((GonggaoBossHolder) holder).shanchu_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Appends rather than replaces: ten shown notices plus a page of ten gives twenty. A null page
     * adds nothing but still refreshes every row.
     */
    public void updateList(List<GongGaoListBean.DataBean.ResultBean> newDatas,boolean hasHeaderAndFooter){
        if (newDatas!=null){
            datas.addAll(newDatas);
        }
        notifyDataSetChanged();
    }
    /**
     * Holder for the regular layout: three texts and the clickable row container.
     */
    public class GonggaoHolder extends RecyclerView.ViewHolder{
        TextView textView1,textView2,textView3;
        LinearLayout linear;
        public GonggaoHolder(View itemView) {
            super(itemView);
            textView1=(TextView)itemView.findViewById(R.id.gonggao_item_tv1);
            textView2=(TextView)itemView.findViewById(R.id.gonggao_item_tv2);
            textView3=(TextView)itemView.findViewById(R.id.gonggao_item_tv3);
            linear=(LinearLayout)itemView.findViewById(R.id.gonggao_item_ll);
        }
    }

    /**
     * Holder for the admin layout, which adds the delete text.
     */
    public class GonggaoBossHolder extends RecyclerView.ViewHolder{
        TextView textView1,textView2,textView3,shanchu_tv;
        LinearLayout linear;
        public GonggaoBossHolder(View itemView) {
            super(itemView);
            textView1=(TextView)itemView.findViewById(R.id.gonggao_boss_item_tv1);
            textView2=(TextView)itemView.findViewById(R.id.gonggao_boss_item_tv2);
            textView3=(TextView)itemView.findViewById(R.id.gonggao_boss_item_tv3);
            shanchu_tv=(TextView)itemView.findViewById(R.id.gonggao_boss_item_shanchu_tv);
            linear=(LinearLayout)itemView.findViewById(R.id.gonggao_boss_item_ll);
        }
    }
    /**
     * 点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 设置item点击事件的方法
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener; with null, taps on the delete text do nothing.
        this.onItemClickListener = listener;

    }
}
