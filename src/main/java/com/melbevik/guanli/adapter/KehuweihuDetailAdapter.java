/*
 * Shows one customer's maintenance details as a header row followed by one row per maintenance
 * record. getItemViewType gives position 0 type 0 and every later position type 1.
 * onCreateViewHolder picks the header or record layout by that type. onBindViewHolder fills the
 * header from the whole DataBean and each record row from datas at position minus one.
 * getItemCount adds one for the header, so the header shows even when there are no records.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.KehuweihuDetailBean;

import java.util.ArrayList;
import java.util.List;

public class KehuweihuDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<KehuweihuDetailBean.DataBean.MaintainInfoBean> datas;
    /**
     * The whole detail object. Its top-level fields feed the header, and after setDatas, datas
     * points to its maintainInfo list.
     */
    private KehuweihuDetailBean.DataBean bean;

    public KehuweihuDetailBean.DataBean getDatas() {
        return bean;
    }

    /**
     * Takes the record list from the bean itself, so bean and datas stay in step. The RecyclerView
     * is not notified here.
     */
    public void setDatas(KehuweihuDetailBean.DataBean bean) {
        this.bean = bean;
        this.datas = bean.getMaintainInfo();
    }

    public KehuweihuDetailAdapter(Context context) {
        this.context = context;
        // Starts with a placeholder bean and an empty list, so the adapter can be attached before
        // data arrives and shows a single header row.
        bean = new KehuweihuDetailBean.DataBean();
        datas = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every branch below assigns this, since any type other than 0 gets the record layout.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.kehuweihu_detail_recyclerview_item_tou, parent, false);
            holder = new KehuweihuDetailTouHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(context).inflate(R.layout.kehuweihu_detail_recyclerview_item, parent, false);
            holder = new KehuweihuDetailHolder(inflate);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                ((KehuweihuDetailTouHolder) holder).tv1.setText(bean.getCust_name());
                ((KehuweihuDetailTouHolder) holder).tv2.setText(bean.getCreate_time());
                ((KehuweihuDetailTouHolder) holder).tv3.setText(bean.getAddress());
                ((KehuweihuDetailTouHolder) holder).tv4.setText(bean.getMobile());
                ((KehuweihuDetailTouHolder) holder).tv5.setText(bean.getLevel_name());
                ((KehuweihuDetailTouHolder) holder).tv6.setText(bean.getRealname());

                break;
            // Record rows are offset by the header. With three records the count is 4, and
            // positions 1 to 3 read indexes 0 to 2.
            case 1:
                ((KehuweihuDetailHolder) holder).tv1.setText(datas.get(position - 1).getCreate_time());
                ((KehuweihuDetailHolder) holder).tv2.setText(datas.get(position - 1).getCust_name());
                ((KehuweihuDetailHolder) holder).tv3.setText(datas.get(position - 1).getAddress());
                ((KehuweihuDetailHolder) holder).tv4.setText(datas.get(position - 1).getMobile());
                ((KehuweihuDetailHolder) holder).tv5.setText(datas.get(position - 1).getRealname());

                break;
        }
    }

    @Override
    public int getItemCount() {
        return datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = position == 0 ? 0 : 1;
        return viewType;
    }

    public class KehuweihuDetailTouHolder extends RecyclerView.ViewHolder {
        TextView tv1, tv2, tv3, tv4, tv5, tv6;
        ImageView tou_iv;

        public KehuweihuDetailTouHolder(View itemView) {
            super(itemView);
            tou_iv = itemView.findViewById(R.id.kehuweihu_detail_item_tou_tou_iv);
            tv1 = itemView.findViewById(R.id.kehuweihu_detail_item_tou_kehu_tv);
            tv2 = itemView.findViewById(R.id.kehuweihu_detail_item_tou_createtime_tv);
            tv3 = itemView.findViewById(R.id.kehuweihu_detail_item_tou_dizhi_tv);
            tv4 = itemView.findViewById(R.id.kehuweihu_detail_item_tou__tel_tv);
            tv5 = itemView.findViewById(R.id.kehuweihu_detail_item_tou_dengji_tv);
            tv6 = itemView.findViewById(R.id.kehuweihu_detail_item_tou_weihuren_tv);

        }
    }

    public class KehuweihuDetailHolder extends RecyclerView.ViewHolder {
        TextView tv1, tv2, tv3, tv4, tv5;

        public KehuweihuDetailHolder(View itemView) {
            super(itemView);
            tv1 = itemView.findViewById(R.id.kehuweihu_detail_item_createtime_tv);
            tv2 = itemView.findViewById(R.id.kehuweihu_detail_item_name_tv);
            tv3 = itemView.findViewById(R.id.kehuweihu_detail_item_dizhi_tv);
            tv4 = itemView.findViewById(R.id.kehuweihu_detail_item_tel_tv);
            tv5 = itemView.findViewById(R.id.kehuweihu_detail_item_weihuren_tv);
        }
    }
}
