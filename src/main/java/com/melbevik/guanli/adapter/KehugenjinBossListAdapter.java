/*
 * Lists customer follow-up records in a RecyclerView, filling six text fields per row and opening
 * KehugenjinDetailActivity for the tapped record. The list starts empty. updateList appends pages
 * and redraws everything, while setDatas swaps the list reference without redrawing. The
 * constructor's Context both inflates rows and starts the activity.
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
import com.melbevik.guanli.activity.KehugenjinDetailActivity;
import com.melbevik.guanli.bean.KehugenjinListBean;

import java.util.ArrayList;
import java.util.List;

public class KehugenjinBossListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * getDatas returns this list as is, so adding to that list changes the rows without any
     * refresh.
     */
    private List<KehugenjinListBean.DataBean.ListBean> datas;

    public List<KehugenjinListBean.DataBean.ListBean> getDatas() {
        return datas;
    }

    public void setDatas(List<KehugenjinListBean.DataBean.ListBean> datas) {
        this.datas = datas;
    }

    public KehugenjinBossListAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one layout and one holder class exist, which is why the casts in onBindViewHolder
        // hold.
        View inflate = LayoutInflater.from(context).inflate(R.layout.kehugenjinlist_boss_recyclerview_item, parent, false);
        KehugenjinListHolder holder = new KehugenjinListHolder(inflate);
        return holder;
    }

    /**
     * tv1 and tv3 both get the customer name, tv2 the creation time, tv4 the mobile number, tv5
     * the follow time and tv6 the realname. The last two are joined to an empty string, so a null
     * shows as the text null.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((KehugenjinListHolder) holder).tv1.setText(datas.get(position).getCust_name());
        ((KehugenjinListHolder) holder).tv2.setText(datas.get(position).getCreate_time());
        ((KehugenjinListHolder) holder).tv3.setText(datas.get(position).getCust_name());
        ((KehugenjinListHolder) holder).tv4.setText(datas.get(position).getMobile());
        ((KehugenjinListHolder) holder).tv5.setText("" + datas.get(position).getFollow_time());
        ((KehugenjinListHolder) holder).tv6.setText("" + datas.get(position).getRealname());
        ((KehugenjinListHolder) holder).item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is looked up again at tap time using the position captured at bind,
                // and its id is passed under the key follow_id.
                Intent intent = new Intent(context, KehugenjinDetailActivity.class);
                intent.putExtra("follow_id",datas.get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class KehugenjinListHolder extends RecyclerView.ViewHolder {
        TextView tv1, tv2, tv3, tv4,tv5,tv6;
        LinearLayout item_ll;

        public KehugenjinListHolder(View itemView) {
            super(itemView);
            item_ll = itemView.findViewById(R.id.kehugenjin_boss_recyclerview_item_ll);
            tv1 = itemView.findViewById(R.id.kehugenjin_boss_recyclerview_item_cusname);
            tv2 = itemView.findViewById(R.id.kehugenjin_boss_recyclerview_item_date);
            tv3 = itemView.findViewById(R.id.kehugenjin_boss_recyclerview_item_cusname_detail);
            tv4 = itemView.findViewById(R.id.kehugenjin_boss_recyclerview_item_tel);
            tv5 = itemView.findViewById(R.id.kehugenjin_boss_recyclerview_item_date_genjin);
            tv6 = itemView.findViewById(R.id.kehugenjin_boss_recyclerview_item_person);
        }
    }

    /**
     * Appends to whatever list is current, so reloading from the first page needs the list cleared
     * beforehand. A null page adds nothing, but every row is still redrawn.
     */
    public void updateList(List<KehugenjinListBean.DataBean.ListBean> newDatas, boolean hasMore) {
        if (null != newDatas) {
            datas.addAll(newDatas);
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
