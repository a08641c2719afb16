/*
 * Binds a list of records, each with a customer name, pay time, amount, state and id, into rows of
 * a RecyclerView. Each row's amount colour and status badge are set from the record's state. The
 * list starts empty; updateList appends pages and refreshes, while setDatas swaps the whole list
 * without refreshing. onCreateViewHolder always builds a ShoukuandanHolder, which is what lets
 * onBindViewHolder cast every holder to it. A tap on a row reads the "is_admin" value saved in the
 * "user" preferences and opens one of two activities, passing the record's id under the extra
 * "key".
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.activity.ZhangdanShenpiActivity;
import com.melbevik.guanli.activity.ZhangdanxiangqingActivity;
import com.melbevik.guanli.bean.ShoukuandanBean;

import java.util.ArrayList;
import java.util.List;

public class ShoukuandanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Read by position in every bind and every click. After setDatas this is the caller's own
     * list, so later updateList calls add into that same list.
     */
    private List<ShoukuandanBean.DataBean.ListBean> datas;

    public List<ShoukuandanBean.DataBean.ListBean> getDatas() {
        return datas;
    }

    /**
     * Does not notify the RecyclerView, so call notifyDataSetChanged afterwards or the rows keep
     * showing the old list.
     */
    public void setDatas(List<ShoukuandanBean.DataBean.ListBean> datas) {
        this.datas = datas;
    }

    public ShoukuandanAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params and leaves RecyclerView to attach it.
        View inflate = LayoutInflater.from(context).inflate(R.layout.shoukuandanlist_recyclerview_item, parent, false);
        ShoukuandanHolder holder = new ShoukuandanHolder(inflate);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        (((ShoukuandanHolder) holder).name_tv).setText(datas.get(position).getCust_name());
        (((ShoukuandanHolder) holder).time_tv).setText(datas.get(position).getPay_time());
        (((ShoukuandanHolder) holder).jine_tv).setText(datas.get(position).getAmount());

        // The state must not be null, since a switch on a null String throws NullPointerException.
        // A value other than "1" or "2" changes nothing, so a recycled row keeps the colour, text
        // and background of the record it showed before.
        final String state = datas.get(position).getState();
        switch (state) {
            case "2":
                //1已入账2未入账
                (((ShoukuandanHolder) holder).jine_tv).setTextColor(context.getResources().getColor(R.color.shoukuandan_textcolor_weiruzhang));
                (((ShoukuandanHolder) holder).zhuangtai_tv).setText("未入账");
                (((ShoukuandanHolder) holder).zhuangtai_tv).setBackgroundResource(R.drawable.shoukuandan_weiruzhang);
                break;
            case "1":
                (((ShoukuandanHolder) holder).jine_tv).setTextColor(context.getResources().getColor(R.color.shoukuandan_textcolor_yiruzhang));
                (((ShoukuandanHolder) holder).zhuangtai_tv).setText("已入账");
                (((ShoukuandanHolder) holder).zhuangtai_tv).setBackgroundResource(R.drawable.shoukuandan_yiruzhang);
                break;

        }


        (((ShoukuandanHolder) holder).item_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                int is_admin_int = -1;
                // Preferences are read on every tap, so a changed is_admin value takes effect
                // without rebinding the row.
                SharedPreferences user = context.getSharedPreferences("user",
                        Context.MODE_PRIVATE);
                String is_admin = user.getString("is_admin", "");
                // Maps "1" to 0 and "2" to 1. Any other value, including the "" default when the
                // key is missing, leaves -1, and the tap opens nothing.
                switch (is_admin) {
                    case "1":
                        is_admin_int = 0;
                        break;
                    case "2":
                        is_admin_int = 1;
                        break;
                }
                switch (is_admin_int) {
                    case 0:

                        Intent intent = new Intent(context, ZhangdanShenpiActivity.class);
                        // position is the bind-time index captured by this listener, so the id
                        // comes from whatever record sits at that index when the row is tapped.
                        intent.putExtra("key", datas.get(position).getId());
                        context.startActivity(intent);


                        break;

                    case 1:

                        Intent intent0 = new Intent(context, ZhangdanxiangqingActivity.class);
                        intent0.putExtra("key", datas.get(position).getId());
                        context.startActivity(intent0);


                        break;
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        // Assumes datas is not null; passing null to setDatas makes this throw.
        return datas.size();
    }

    /**
     * Adds the page to the end of the list. A null page adds nothing, but the full refresh still
     * runs.
     */
    public void updateList(List<ShoukuandanBean.DataBean.ListBean> newDatas, boolean hasMore) {
        if (newDatas != null) {
            datas.addAll(newDatas);
        }
        notifyDataSetChanged();

    }

    public class ShoukuandanHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_rl;
        TextView name_tv;
        TextView time_tv;
        TextView jine_tv;
        TextView zhuangtai_tv;

        public ShoukuandanHolder(View itemView) {
            super(itemView);

            item_rl = (RelativeLayout) itemView.findViewById(R.id.shoukuandanlist_recyclerview_item_rl);
            name_tv = (TextView) itemView.findViewById(R.id.shoukuandanlist_recyclerview_item_name_tv);
            time_tv = (TextView) itemView.findViewById(R.id.shoukuandanlist_recyclerview_item_time_tv);
            jine_tv = (TextView) itemView.findViewById(R.id.shoukuandanlist_recyclerview_item_jine_tv);
            zhuangtai_tv = (TextView) itemView.findViewById(R.id.shoukuandanlist_recyclerview_item_zhuangtai_tv);


        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
