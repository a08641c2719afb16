/*
 * Shows entries of work content, with one footer row after the last entry that reports the paging
 * state. updateList appends a page, switches the footer on, records hasMore and redraws.
 * onBindViewHolder then fills report rows from datas and sets the footer according to showFoot and
 * hasMore. The item passed to the constructor selects the day, week or month label. When a row
 * opens BaogaoDetailActivity, that item is forwarded as "type", with the report id as "daily_id".
 * Binding and a delayed handler task both read and write hasMore and fadeTips.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbevik.guanli.R;
import com.melbevik.guanli.activity.BaogaoDetailActivity;
import com.melbevik.guanli.bean.BaogaoListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 报告列表适配器
 *
 */
public class BaogeoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * normalType marks report rows and footType marks the one footer row at the end.
     */
    private int normalType = 0;
    private int footType = 1;
    private boolean hasMore = true;
    /**
     * False until the first updateList, so the footer's tip stays hidden until a page has arrived.
     */
    private boolean showFoot;
    /**
     * Set once the "no more data" tip has faded and cleared when the footer binds with hasMore;
     * exposed through isFadeTips.
     */
    private boolean fadeTips = false;
    private List<BaogaoListBean.DataBean.ListBean> datas;
    /**
     * 1, 2 or 3 selects the label for day, week or month; other values leave the label text
     * unchanged.
     */
    private int item;

    /**
     * Uses the main looper so the delayed tip hide touches views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public List<BaogaoListBean.DataBean.ListBean> getDatas() {
        return datas;
    }

    /**
     * No notify happens here. Passing null makes getItemCount 0, removing the footer as well.
     */
    public void setDatas(List<BaogaoListBean.DataBean.ListBean> datas) {
        this.datas = datas;
    }

    /**
     * item is set from the start, so the label switch already matches on the first bind when it is
     * 1, 2 or 3; setItem can change it later.
     */
    public BaogeoListAdapter(Context context, int item, boolean hasMore) {
        this.context = context;
        this.item = item;
        this.datas = new ArrayList<>();
        this.hasMore = hasMore;
        this.showFoot = false;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // Only the last position has the foot type, so every other view type gets a report row.
        if (viewType == normalType) {
            View view = LayoutInflater.from(context).inflate(R.layout.baogaolist_recyclerview_item, viewGroup, false);
            holder = new BaogeoListHolder(view);

        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.footview, viewGroup, false);
            holder = new FootHolder(view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //绑定数据及点击事件
        if (holder instanceof BaogeoListHolder) {
            ((BaogeoListHolder) holder).name_tv.setText(datas.get(position).getRealname());
            ((BaogeoListHolder) holder).createtime_tv.setText(datas.get(position).getCreate_time());
            switch (item) {
                case 1:
                    ((BaogeoListHolder) holder).neirong_tv1.setText("今日工作内容：");
                    break;
                case 2:
                    ((BaogeoListHolder) holder).neirong_tv1.setText("本周工作内容：");
                    break;
                case 3:
                    ((BaogeoListHolder) holder).neirong_tv1.setText("本月工作内容：");
                    break;

            }
            ((BaogeoListHolder) holder).neirong_tv2.setText(datas.get(position).getComplete());
            ((BaogeoListHolder) holder).beizhu_tv2.setText(datas.get(position).getRemark());

            Glide.with(context).load(datas.get(position).getUser_image()).error(R.drawable.buka_tou).placeholder(R.drawable.buka_tou).into(((BaogeoListHolder) holder).tou_iv);

            // Shows only the first image. An empty list empties the reused view.
            if (datas.get(position).getImage().size() > 0){
                Glide.with(context).load(datas.get(position).getImage().get(0)).into(((BaogeoListHolder) holder).iv);
            } else {
                Glide.clear(((BaogeoListHolder) holder).iv);
                ((BaogeoListHolder) holder).iv.setImageDrawable(null);
            }


            ((BaogeoListHolder) holder).item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BaogaoDetailActivity.class);
                    intent.putExtra("daily_id", datas.get(position).getId());
                    intent.putExtra("type", item);
                    context.startActivity(intent);
                }
            });

        } else {
            // Text is set only when datas is non-empty, so an empty list leaves the tip with its
            // layout text.
            if (showFoot) {
                ((FootHolder) holder).tips.setVisibility(View.VISIBLE);
                if (hasMore) {
                    fadeTips = false;
                    if (datas.size() > 0) {
                        ((FootHolder) holder).tips.setText("正在加载更多...");
                    }
                } else {
                    if (datas.size() > 0) {
                        ((FootHolder) holder).tips.setText("没有更多数据了");
                        // Half a second later the tip hides, fadeTips becomes true and hasMore
                        // returns to true. A later footer bind shows the loading text unless
                        // updateList again reports no more.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((FootHolder) holder).tips.setVisibility(View.GONE);
                                fadeTips = true;
                                hasMore = true;
                            }
                        }, 500);
                    }
                }
            } else {
                ((FootHolder) holder).tips.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer: 3 reports give 4 rows, with the footer at position 3.
        return datas != null ? datas.size() + 1 : 0;
    }

    public int getRealLastPosition() {
        // The footer's position, one past the index of the last report.
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        //根据位置判断cell类型
        return position == getItemCount() - 1 ? footType : normalType;
    }

    public boolean isFadeTips() {
        return fadeTips;
    }

    /**
     * Installs an empty list but does not redraw; the next updateList call notifies.
     */
    public void resetDatas() {
        this.datas = new ArrayList<>();
    }

    /**
     * Adds to the current list, so a reload from the start needs resetDatas first. A null page
     * still turns the footer on and redraws.
     */
    public void updateList(List<BaogaoListBean.DataBean.ListBean> datas, boolean hasMore) {
        this.showFoot = true;
        //更新数据集
        if (datas != null) {
            this.datas.addAll(datas);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //点击事件回调接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    //底部提示的FootHolder
    class FootHolder extends RecyclerView.ViewHolder {

        /**
         * Footer text view shown, retitled or hidden by onBindViewHolder.
         */
        private TextView tips;

        public FootHolder(View itemView) {
            super(itemView);
            tips = (TextView) itemView.findViewById(R.id.tips);
        }
    }


    /**
     * Holds the looked-up views of one report row so they are found once per holder.
     */
    public class BaogeoListHolder extends RecyclerView.ViewHolder {
        LinearLayout item_ll;
        ImageView tou_iv;
        TextView name_tv;
        TextView createtime_tv;
        TextView neirong_tv1, neirong_tv2;
        TextView beizhu_tv2;

        ImageView iv;

        public BaogeoListHolder(View itemView) {
            super(itemView);
            item_ll = (LinearLayout) itemView.findViewById(R.id.baogao_list_item_ll);
            tou_iv = (ImageView) itemView.findViewById(R.id.baogao_list_item_tou_iv);
            name_tv = (TextView) itemView.findViewById(R.id.baogao_list_item_name_tv);
            createtime_tv = (TextView) itemView.findViewById(R.id.baogao_list_item_createtime_tv);
            neirong_tv1 = (TextView) itemView.findViewById(R.id.baogao_list_item_neirong_tv1);
            neirong_tv2 = (TextView) itemView.findViewById(R.id.baogao_list_item_neirong_tv2);
            beizhu_tv2 = (TextView) itemView.findViewById(R.id.baogao_list_item_beizhu_tv2);
            iv = (ImageView) itemView.findViewById(R.id.baogao_list_item_iv);

        }
    }

}
