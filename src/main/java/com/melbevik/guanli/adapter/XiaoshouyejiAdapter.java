/*
 * Renders a ranked list of XiaoshouyejiBean.DataBean.ListBean entries, each row showing an avatar,
 * a rank marker, a real name and an amount. The rank marker depends on the row position: the first
 * three rows get fixed badge images, and every later row shows the entry's own order value as
 * text. Pages of rows are added through updateList, which appends and then redraws. setDatas
 * replaces the list without any redraw. Holders are inflated once and rebound per position, so
 * every bind resets each view it touches.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.XiaoshouyejiBean;

import java.util.ArrayList;
import java.util.List;

public class XiaoshouyejiAdapter extends RecyclerView.Adapter <XiaoshouyejiAdapter.XiaoshouyejiHolder>{
    private Context context;
    /**
     * Starts empty, so getItemCount is 0 until data is supplied. updateList calls addAll on this
     * same instance, so any list passed to setDatas must be modifiable and non-null.
     */
    private List<XiaoshouyejiBean.DataBean.ListBean> datas;
    public List<XiaoshouyejiBean.DataBean.ListBean> getDatas() {
        return datas;
    }

    public void setDatas(List<XiaoshouyejiBean.DataBean.ListBean> datas) {
        this.datas = datas;
    }


    public XiaoshouyejiAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }
    @Override
    public XiaoshouyejiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.xiaoshouyejilist_recyclerview_item, parent, false);
        XiaoshouyejiHolder holder = new XiaoshouyejiHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(XiaoshouyejiHolder holder, final int position) {
        // Glide shows buka_tou while the image loads and also when the load fails, so a missing or
        // bad image still leaves a default picture.
        Glide.with(context).load(datas.get(position).getImage()).error(R.drawable.buka_tou).placeholder(R.drawable.buka_tou).into(holder.tou_iv);
        // Every branch sets the visibility of both the text and the image, because holders are
        // recycled. Without this, a holder that showed the badge for row 0 could keep showing it
        // when rebound to row 7.
        switch (position){
            case 0:
                holder.paiming_tv.setVisibility(View.GONE);
                holder.paiming_iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.yeji_num_one).into(holder.paiming_iv);
                break;
            case 1:
                holder.paiming_tv.setVisibility(View.GONE);
                holder.paiming_iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.yeji_num_two).into(holder.paiming_iv);
                break;
            case 2:
                holder.paiming_tv.setVisibility(View.GONE);
                holder.paiming_iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.yeji_num_three).into(holder.paiming_iv);
                break;
            // For example, position 3 lands here: the badge is hidden and the text shows getOrder
            // from the entry. The displayed rank therefore comes from the data, not from the
            // position plus one.
            default:
                holder.paiming_tv.setVisibility(View.VISIBLE);
                holder.paiming_iv.setVisibility(View.GONE);
                // Concatenating with an empty string turns the order value into text whatever its
                // type, so setText always receives a CharSequence.
                holder.paiming_tv.setText(""+ datas.get(position).getOrder());
        }
        holder.name_tv.setText(datas.get(position).getRealname());
        holder.yeji_tv.setText(datas.get(position).getAmount());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * 更新数据
     *
     * @param newDatas
     */
    public void updateList(List<XiaoshouyejiBean.DataBean.ListBean> newDatas, boolean hasMore) {
        // Appends rather than replaces: with 10 rows loaded, a page of 5 gives 15. A null page
        // leaves the list unchanged but still redraws every row.
        if (newDatas != null)
            datas.addAll(newDatas);
        notifyDataSetChanged();
    }
    /**
     * 自定义recyclerview的item点击事件监听设置
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    public class XiaoshouyejiHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_rl;
        ImageView tou_iv,paiming_iv;
        TextView paiming_tv,name_tv,yeji_tv;
        public XiaoshouyejiHolder(View itemView) {
            super(itemView);
            item_rl = (RelativeLayout) itemView.findViewById(R.id.xiaoshouyejilist_recyclerview_item_rl);
            paiming_iv = (ImageView) itemView.findViewById(R.id.xiaoshouyejilist_recyclerview_item_paiming_iv);
            tou_iv = (ImageView) itemView.findViewById(R.id.xiaoshouyejilist_recyclerview_item_tou_iv);
            paiming_tv = (TextView) itemView.findViewById(R.id.xiaoshouyejilist_recyclerview_item_paiming_tv);
            name_tv = (TextView) itemView.findViewById(R.id.xiaoshouyejilist_recyclerview_item_name_tv);
            yeji_tv = (TextView) itemView.findViewById(R.id.xiaoshouyejilist_recyclerview_item_yeji_tv);
        }
    }

}
