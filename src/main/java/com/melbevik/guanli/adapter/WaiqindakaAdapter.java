/*
 * Shows a day's punch records as a timeline in a RecyclerView, each row giving a time, address,
 * remark, arrival text and a grid of images. getItemViewType picks one of four layouts from where
 * the row sits: the only row, the first, a middle one or the last. onCreateViewHolder turns that
 * type into a layout and holder class. onBindViewHolder asks for the type again to know which
 * holder to cast to, so the three methods have to agree on the numbering. Each bind puts a fresh
 * LoadImageAdapter on the row's nested six-column grid.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.WaichudakaBean;

import java.util.ArrayList;
import java.util.List;

public class WaiqindakaAdapter extends RecyclerView.Adapter {
    /**
     * Holds only the nested image adapter made by the most recent bind; each bind overwrites it.
     */
    private LoadImageAdapter adapter;
    private Context context;
    private List<WaichudakaBean.DataBean.DayPunchBean> datas;
    private static final String TAG = DakajiluAdapter.class.getCanonicalName();

    public WaiqindakaAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public List<WaichudakaBean.DataBean.DayPunchBean> getDatas() {
        return datas;
    }

    public void setDatas(List<WaichudakaBean.DataBean.DayPunchBean> datas) {
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.daka_waichu_item1, parent, false);
            holder = new WaichuDakajiluHolderOne(inflate);
        } else if (viewType == 1) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.daka_waichu_item2, parent, false);
            holder = new WaichuDakajiluHolderTwo(inflate);
        } else if (viewType == 2) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.daka_waichu_item3, parent, false);
            holder = new WaichuDakajiluHolderThree(inflate);

        } else {
            View inflate = LayoutInflater.from(context).inflate(R.layout.daka_waichu_item4, parent, false);
            holder = new WaichuDakajiluHolderFour(inflate);

        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to 1 for middle rows. A single-row list is checked first so that its only row
        // is not taken as both first and last. With three rows, position 0 gives 3, position 1
        // gives 1 and position 2 gives 0. With two rows there is no middle, so they give 3 then 0.
        int viewtype = 1;//中间的item
        if (datas.size() == 1) {
            viewtype = 2; //只有一条数据 唯一
        } else {
            if (position == datas.size() - 1) {
                viewtype = 0; //最后一个item
            } else {
                if (position == 0) {
                    viewtype = 3; //第一个item
                }
            }
        }
        return viewtype;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // All four fields are read up front because every case shows the same four values, only
        // through a different holder class.
        String time = datas.get(position).getPunch_time();
        String address = datas.get(position).getAddress();
        String remark = datas.get(position).getRemark();
        String is_arrive=datas.get(position).getIs_arrive();


        // The type is recomputed here rather than read from the holder, so the casts below hold
        // only while the list has the size the RecyclerView last laid out.
        switch (getItemViewType(position)) {
            // Last row. The arrival text is wrapped in full-width parentheses, so a value "x"
            // shows as "（x）" and a null one as "（null）".
            case 0:
                ((WaichuDakajiluHolderOne) holder).textView1.setText(time);
                ((WaichuDakajiluHolderOne) holder).textView2.setText(address);
                ((WaichuDakajiluHolderOne) holder).textView3.setText(remark);
                ((WaichuDakajiluHolderOne) holder).textView4.setText("（"+is_arrive+"）");

                ((WaichuDakajiluHolderOne) holder).rv.setLayoutManager(new GridLayoutManager(context, 6));
                // A new image adapter per bind means a recycled row cannot keep the images of the
                // record it showed before.
                adapter = new LoadImageAdapter(context);
                ((WaichuDakajiluHolderOne) holder).rv.setAdapter(adapter);
                // The record's image list is handed over after the adapter is attached, then
                // notifyDataSetChanged makes the grid draw it.
                adapter.setDatas(datas.get(position).getImage());
                adapter.notifyDataSetChanged();
                break;
            // Middle rows, bound with the same steps as case 0 but in the item2 views.
            case 1:
                ((WaichuDakajiluHolderTwo) holder).textView1.setText(time);
                ((WaichuDakajiluHolderTwo) holder).textView2.setText(address);
                ((WaichuDakajiluHolderTwo) holder).textView3.setText(remark);
                ((WaichuDakajiluHolderTwo) holder).textView4.setText("（"+is_arrive+"）");
                ((WaichuDakajiluHolderTwo) holder).rv.setLayoutManager(new GridLayoutManager(context, 6));
                adapter = new LoadImageAdapter(context);
                ((WaichuDakajiluHolderTwo) holder).rv.setAdapter(adapter);
                adapter.setDatas(datas.get(position).getImage());
                adapter.notifyDataSetChanged();
                break;
            // The single row of a one-record list, bound as in case 0.
            case 2:
                ((WaichuDakajiluHolderThree) holder).textView1.setText(time);
                ((WaichuDakajiluHolderThree) holder).textView2.setText(address);
                ((WaichuDakajiluHolderThree) holder).textView3.setText(remark);
                ((WaichuDakajiluHolderThree) holder).textView4.setText("（"+is_arrive+"）");

                ((WaichuDakajiluHolderThree) holder).rv.setLayoutManager(new GridLayoutManager(context, 6));
                adapter = new LoadImageAdapter(context);
                ((WaichuDakajiluHolderThree) holder).rv.setAdapter(adapter);
                adapter.setDatas(datas.get(position).getImage());
                adapter.notifyDataSetChanged();
                break;
            // First row of a list with two or more records.
            case 3:
                ((WaichuDakajiluHolderFour) holder).textView1.setText(time);
                ((WaichuDakajiluHolderFour) holder).textView2.setText(address);
                ((WaichuDakajiluHolderFour) holder).textView3.setText(remark);
                ((WaichuDakajiluHolderFour) holder).textView4.setText("（"+is_arrive+"）");

                ((WaichuDakajiluHolderFour) holder).rv.setLayoutManager(new GridLayoutManager(context, 6));
                adapter = new LoadImageAdapter(context);
                ((WaichuDakajiluHolderFour) holder).rv.setAdapter(adapter);
                adapter.setDatas(datas.get(position).getImage());
                adapter.notifyDataSetChanged();
                break;
        }


    }

    @Override
    public int getItemCount() {
        // Guards against a null list from setDatas; with a count of 0, no bind or type lookup
        // runs.
        return datas != null ? datas.size() : 0;
    }

    /**
     * Holder for type 0, the last row. textView2 is the view with the _date id and receives the
     * address; textView3 gets the remark and textView4 the arrival text.
     */
    public class WaichuDakajiluHolderOne extends RecyclerView.ViewHolder {
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
        RecyclerView rv;

        public WaichuDakajiluHolderOne(View itemView) {
            super(itemView);
            textView1 = (TextView) itemView.findViewById(R.id.daka_waichu_item1_time);
            textView2 = (TextView) itemView.findViewById(R.id.daka_waichu_item1_date);
            textView3 = (TextView) itemView.findViewById(R.id.daka_waichu_item1_mianshu);
            textView4 = (TextView) itemView.findViewById(R.id.daka_waichu_item1_time_daoda);
            rv = (RecyclerView) itemView.findViewById(R.id.daka_waichu_item1_image);
        }
    }

    /**
     * Holder for type 1, the middle rows, with the same five roles in the item2 layout.
     */
    public class WaichuDakajiluHolderTwo extends RecyclerView.ViewHolder {
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
        RecyclerView rv;

        public WaichuDakajiluHolderTwo(View itemView) {
            super(itemView);
            textView1 = (TextView) itemView.findViewById(R.id.daka_waichu_item2_time);
            textView2 = (TextView) itemView.findViewById(R.id.daka_waichu_item2_date);
            textView3 = (TextView) itemView.findViewById(R.id.daka_waichu_item2_mianshu);
            textView4 = (TextView) itemView.findViewById(R.id.daka_waichu_item2_time_daoda);
            rv = (RecyclerView) itemView.findViewById(R.id.daka_waichu_item2_image);

        }
    }

    /**
     * Holder for type 2, the only row.
     */
    public class WaichuDakajiluHolderThree extends RecyclerView.ViewHolder {
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
        RecyclerView rv;

        public WaichuDakajiluHolderThree(View itemView) {
            super(itemView);
            textView1 = (TextView) itemView.findViewById(R.id.daka_waichu_item3_time);
            textView2 = (TextView) itemView.findViewById(R.id.daka_waichu_item3_date);
            textView3 = (TextView) itemView.findViewById(R.id.daka_waichu_item3_mianshu);
            textView4 = (TextView) itemView.findViewById(R.id.daka_waichu_item3_time_daoda);
            rv = (RecyclerView) itemView.findViewById(R.id.daka_waichu_item3_image);

        }
    }

    /**
     * Holder for type 3, the first row.
     */
    public class WaichuDakajiluHolderFour extends RecyclerView.ViewHolder {
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;

        RecyclerView rv;

        public WaichuDakajiluHolderFour(View itemView) {
            super(itemView);
            textView1 = (TextView) itemView.findViewById(R.id.daka_waichu_item4_time);
            textView2 = (TextView) itemView.findViewById(R.id.daka_waichu_item4_date);
            textView3 = (TextView) itemView.findViewById(R.id.daka_waichu_item4_mianshu);
            textView4 = (TextView) itemView.findViewById(R.id.daka_waichu_item4_time_daoda);
            rv = (RecyclerView) itemView.findViewById(R.id.daka_waichu_item4_image);

        }
    }

}
