/*
 * Lists entries of work content, followed by a footer row that tells whether more pages are
 * loading. Pages are appended through updateList, which turns the footer on, stores hasMore and
 * redraws. onBindViewHolder then fills report rows from datas and the footer from showFoot and
 * hasMore. The value chosen through setItem picks the day, week or month label. When a row is
 * tapped, that value is sent as "type", with the report id as "daily_id", to BaogaoDetailActivity.
 * Binding and a delayed handler task share hasMore and fadeTips.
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
import com.melbevik.guanli.bean.BaogaoBossListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 报告列表适配器
 *
 */
public class BaogeoBossListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String TAG = "BaogaoBossListAdapter";
    /**
     * View types returned by getItemViewType: normalType for report rows and footType for the
     * single trailing footer.
     */
    private int normalType = 0;
    private int footType = 1;
    private Context context;
    private boolean hasMore = true;
    /**
     * Stays false until the first updateList. Before any page arrives, the footer row exists but
     * its tip is hidden.
     */
    private boolean showFoot;
    /**
     * Becomes true once the "no more data" tip has been hidden, and false again when the footer
     * binds with hasMore set; callers read it through isFadeTips.
     */
    private boolean fadeTips = false;
    private List<BaogaoBossListBean.DataBean.ListBean> datas;
    /**
     * The values 1, 2 and 3 choose the day, week or month label. Any other value, including the
     * default 0 left by the constructor, keeps whatever label text the view already had.
     */
    private int item;

    /**
     * Bound to the main looper, so the delayed hide of the tip runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public List<BaogaoBossListBean.DataBean.ListBean> getDatas() {
        return datas;
    }

    /**
     * Replaces the list without notifying. A null list makes getItemCount return 0, which removes
     * even the footer.
     */
    public void setDatas(List<BaogaoBossListBean.DataBean.ListBean> datas) {
        this.datas = datas;
    }

    public BaogeoBossListAdapter(Context context, boolean hasMore) {
        this.context = context;
        this.datas = new ArrayList<>();
        this.hasMore = hasMore;
        this.showFoot = false;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // getItemViewType marks only the last position as the footer; every other position is a
        // report row.
        if (viewType == normalType) {
            View view = LayoutInflater.from(context).inflate(R.layout.baogaolist_recyclerview_item, viewGroup, false);
            holder = new BaogeoBossListHolder(view);

        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.footview, viewGroup, false);
            holder = new FootHolder(view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //绑定数据及点击事件
        if (holder instanceof BaogeoBossListHolder) {
            ((BaogeoBossListHolder) holder).name_tv.setText(datas.get(position).getRealname());
            ((BaogeoBossListHolder) holder).createtime_tv.setText(datas.get(position).getCreate_time());
            switch (item) {
                case 1:
                    ((BaogeoBossListHolder) holder).neirong_tv1.setText("今日工作内容：");
                    break;
                case 2:
                    ((BaogeoBossListHolder) holder).neirong_tv1.setText("本周工作内容：");
                    break;
                case 3:
                    ((BaogeoBossListHolder) holder).neirong_tv1.setText("本月工作内容：");
                    break;

            }
            ((BaogeoBossListHolder) holder).neirong_tv2.setText(datas.get(position).getComplete());
            ((BaogeoBossListHolder) holder).beizhu_tv2.setText(datas.get(position).getRemark());

            Glide.with(context).load(datas.get(position).getUser_image()).error(R.drawable.buka_tou).placeholder(R.drawable.buka_tou).into(((BaogeoBossListHolder) holder).tou_iv);

            // Only the first attached image is shown. With none, the reused view is emptied.
            if (datas.get(position).getImage().size() > 0){
                Glide.with(context).load(datas.get(position).getImage().get(0)).into(((BaogeoBossListHolder) holder).iv);
            } else {
                Glide.clear(((BaogeoBossListHolder) holder).iv);
                ((BaogeoBossListHolder) holder).iv.setImageDrawable(null);
            }


            ((BaogeoBossListHolder) holder).item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BaogaoDetailActivity.class);
                    intent.putExtra("daily_id", datas.get(position).getId());
                    intent.putExtra("type", item);
                    context.startActivity(intent);
                }
            });

        } else {
            // The footer text is changed only when datas is non-empty; with an empty list the tip
            // keeps the text from the layout.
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
                        // After 500 ms the tip is hidden, fadeTips is set and hasMore is reset to
                        // true. The next bind of the footer therefore shows the loading text again
                        // unless updateList passes false once more.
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
        // One extra row holds the footer: 10 reports give 11 rows, with the footer at position 10.
        return datas != null ? datas.size() + 1 : 0;
    }

    public int getRealLastPosition() {
        // Equals the footer's position, one past the index of the last report.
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
     * Swaps in an empty list without notifying; a following updateList call redraws through its
     * notifyDataSetChanged.
     */
    public void resetDatas() {
        this.datas = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, so resetDatas must come first to reload from the start. A null
     * page adds nothing but still shows the footer and redraws.
     */
    public void updateList(List<BaogaoBossListBean.DataBean.ListBean> datas, boolean hasMore) {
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
         * Tip text whose visibility and wording are set by onBindViewHolder.
         */
        private TextView tips;

        public FootHolder(View itemView) {
            super(itemView);
            tips = (TextView) itemView.findViewById(R.id.tips);
        }
    }


    /**
     * Caches the views of one report row so that binding does not search the layout again.
     */
    public class BaogeoBossListHolder extends RecyclerView.ViewHolder {
        LinearLayout item_ll;
        ImageView tou_iv;
        TextView name_tv;
        TextView createtime_tv;
        TextView neirong_tv1, neirong_tv2;
        TextView beizhu_tv2;

        ImageView iv;

        public BaogeoBossListHolder(View itemView) {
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
