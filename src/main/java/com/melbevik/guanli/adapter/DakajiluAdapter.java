/*
 * Shows a list of punch records as a vertical sequence of rows and picks one of four row layouts
 * from where each record sits in the list. getItemViewType decides the layout by position,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder recomputes the
 * same type to cast the holder and fill it. Every layout gets the punch time, the address and an
 * icon chosen from the record's is_work value. The list stays null until setDatas is called, and
 * getItemCount reports 0 until then.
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
import com.melbevik.guanli.bean.DakajiluBean;

import java.util.List;

/**
 * Uses the base ViewHolder type because four unrelated holder classes share the one adapter.
 */
public class DakajiluAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<DakajiluBean.DataBean.PunchInfoBean> datas;
    private final static String TAG = DakajiluAdapter.class.getCanonicalName();

    public DakajiluAdapter(Context context) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Replaces the list without notifying, so the caller must refresh the view afterwards.
     */
    public void setDatas(List<DakajiluBean.DataBean.PunchInfoBean> datas) {
        this.datas = datas;
    }

    /**
     * View types 0, 1 and 2 map to item layouts 1, 2 and 3. Any other value, which is only 3 from
     * getItemViewType, falls to layout 4.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.daka_item1, parent, false);
            holder = new DakajiluHolderOne(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.daka_item2, parent, false);
            holder = new DakajiluHolderTwo(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.daka_item3, parent, false);
            holder = new DakajiluHolderThree(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.daka_item4, parent, false);
            holder = new DakajiluHolderFour(view);
        }
        return holder;
    }

    /**
     * The single-item check runs first, so a lone record gets type 2 and is never treated as first
     * or last. The last position is checked before the first. With three records, positions 0, 1
     * and 2 get types 3, 1 and 0. With two records they get 3 and 0.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (datas.size() == 1) {
            viewType = 2;
            return viewType;
        } else if (position == datas.size() - 1) {
            viewType = 0;
            return viewType;
        } else if (position == 0) {
            viewType = 3;
            return viewType;
        } else {
            viewType = 1;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Concatenating with an empty string turns whatever getPunch_time returns into text for
        // the label.
        String timeNum = datas.get(position).getPunch_time()+"";
        String address = datas.get(position).getPunch_address();

        // RecyclerView created or picked this holder by the same view type for this position, so
        // the cast in each case matches the holder class.
        switch (getItemViewType(position)) {
            case 0:
                DakajiluHolderOne dakajiluHolderOne = (DakajiluHolderOne) holder;
                dakajiluHolderOne.textView1.setText("打卡时间："+timeNum);
                dakajiluHolderOne.textView2.setText(address);
                // is_work 1 and 2 show one of two drawables. Values 0 and 3 hide the icon with
                // INVISIBLE, which keeps its space so the text stays aligned. Any other value
                // leaves the icon as the recycled row had it.
                switch (datas.get(position).getIs_work()){
                    case 0:
                        dakajiluHolderOne.iv.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        dakajiluHolderOne.iv.setVisibility(View.VISIBLE);
                        dakajiluHolderOne.iv.setImageResource(R.drawable.chidao);
                        break;
                    case 2:
                        dakajiluHolderOne.iv.setVisibility(View.VISIBLE);
                        dakajiluHolderOne.iv.setImageResource(R.drawable.zaotui);
                        break;
                    case 3:
                        dakajiluHolderOne.iv.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
            // Type 1 marks a middle row; it is filled the same way with the second holder class.
            case 1:
                DakajiluHolderTwo dakajiluHolderTwo = (DakajiluHolderTwo) holder;
                dakajiluHolderTwo.textView1.setText("打卡时间："+timeNum);
                dakajiluHolderTwo.textView2.setText(address);
                switch (datas.get(position).getIs_work()){
                    case 0:
                        dakajiluHolderTwo.iv.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        dakajiluHolderTwo.iv.setVisibility(View.VISIBLE);
                        dakajiluHolderTwo.iv.setImageResource(R.drawable.chidao);
                        break;
                    case 2:
                        dakajiluHolderTwo.iv.setVisibility(View.VISIBLE);
                        dakajiluHolderTwo.iv.setImageResource(R.drawable.zaotui);
                        break;
                    case 3:
                        dakajiluHolderTwo.iv.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
            // Type 2 appears only when the list holds exactly one record.
            case 2:
                DakajiluHolderThree dakajiluHolderThree = (DakajiluHolderThree) holder;
                dakajiluHolderThree.textView1.setText("打卡时间："+timeNum);
                dakajiluHolderThree.textView2.setText(address);
                switch (datas.get(position).getIs_work()){
                    case 0:
                        dakajiluHolderThree.iv.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        dakajiluHolderThree.iv.setVisibility(View.VISIBLE);
                        dakajiluHolderThree.iv.setImageResource(R.drawable.chidao);
                        break;
                    case 2:
                        dakajiluHolderThree.iv.setVisibility(View.VISIBLE);
                        dakajiluHolderThree.iv.setImageResource(R.drawable.zaotui);
                        break;
                    case 3:
                        dakajiluHolderThree.iv.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
            // Type 3 is the first row of a list with two or more records.
            case 3:
                DakajiluHolderFour dakajiluHolderFour = (DakajiluHolderFour) holder;
                dakajiluHolderFour.textView1.setText("打卡时间："+timeNum);
                dakajiluHolderFour.textView2.setText(address);
                switch (datas.get(position).getIs_work()){
                    case 0:
                        dakajiluHolderFour.iv.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        dakajiluHolderFour.iv.setVisibility(View.VISIBLE);
                        dakajiluHolderFour.iv.setImageResource(R.drawable.chidao);
                        break;
                    case 2:
                        dakajiluHolderFour.iv.setVisibility(View.VISIBLE);
                        dakajiluHolderFour.iv.setImageResource(R.drawable.zaotui);
                        break;
                    case 3:
                        dakajiluHolderFour.iv.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        // The null check covers the time before setDatas, because the constructor leaves the list
        // unset.
        return datas != null ? datas.size() : 0;
    }


    /**
     * Holder for layout 1. textView2 is filled with the punch address in onBindViewHolder.
     */
    public class DakajiluHolderOne extends RecyclerView.ViewHolder {
        TextView textView1;
        TextView textView2;
        ImageView iv;

        public DakajiluHolderOne(View itemView) {
            super(itemView);
            textView1 = (TextView) itemView.findViewById(R.id.daka_item1_time);
            textView2 = (TextView) itemView.findViewById(R.id.daka_item1_date);
            iv = (ImageView) itemView.findViewById(R.id.daka_item1_time_iv);
        }
    }

    /**
     * Holder for layout 2, with the same three views under its own ids.
     */
    public class DakajiluHolderTwo extends RecyclerView.ViewHolder {
        TextView textView1;
        TextView textView2;
        ImageView iv;

        public DakajiluHolderTwo(View itemView) {
            super(itemView);
            textView1 = (TextView) itemView.findViewById(R.id.daka_item2_time);
            textView2 = (TextView) itemView.findViewById(R.id.daka_item2_date);
            iv = (ImageView) itemView.findViewById(R.id.daka_item2_time_iv);
        }
    }

    /**
     * Holder for layout 3, used only for the single-record case.
     */
    public class DakajiluHolderThree extends RecyclerView.ViewHolder {
        TextView textView1;
        TextView textView2;
        ImageView iv;

        public DakajiluHolderThree(View itemView) {
            super(itemView);
            textView1 = (TextView) itemView.findViewById(R.id.daka_item3_time);
            textView2 = (TextView) itemView.findViewById(R.id.daka_item3_date);
            iv = (ImageView) itemView.findViewById(R.id.daka_item3_time_iv);
        }
    }

    /**
     * Holder for layout 4, used for the first row.
     */
    public class DakajiluHolderFour extends RecyclerView.ViewHolder {
        TextView textView1;
        TextView textView2;
        ImageView iv;

        public DakajiluHolderFour(View itemView) {
            super(itemView);
            textView1 = (TextView) itemView.findViewById(R.id.daka_item4_time);
            textView2 = (TextView) itemView.findViewById(R.id.daka_item4_date);
            iv = (ImageView) itemView.findViewById(R.id.daka_item4_time_iv);
        }
    }
}
