/*
 * Lists the user's teams in one of two modes, switched by bianji. In normal mode, each row shows
 * either a status label or a switch button. Which one depends on the team's state and on whether
 * its id matches the team_id saved in the "user" SharedPreferences; the button reports its
 * position through OnItemClickListener. In edit mode, the label and button are hidden, and a
 * selectable image shows whether the team id is in xuanzhong, the shared list of selected ids.
 * Taps on the image add the id to xuanzhong or remove it, then call OnSelectListener or
 * OnNotAllSelectListener. setBianji and setXuanzhong only store values, so the caller must notify
 * the adapter before rows redraw.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.TeamListBean;

import java.util.ArrayList;
import java.util.List;

public class QiehuatuanduiAdapter extends RecyclerView.Adapter<QiehuatuanduiAdapter.QiehuatuanduiHolder> {
    private Context context;
    private List<TeamListBean.DataBean> datas;
    /**
     * Selected team ids are kept as strings, so team id 7 is stored as "7". getXuanzhong returns
     * this same list, so the caller sees each tap's change directly.
     */
    private List<String> xuanzhong;
    /**
     * Edit-mode flag; false after construction, so rows first bind in normal mode.
     */
    private boolean bianji;

    public List<TeamListBean.DataBean> getDatas() {
        return datas;
    }

    public void setDatas(List<TeamListBean.DataBean> datas) {
        this.datas = datas;
    }

    public List<String> getXuanzhong() {
        return xuanzhong;
    }

    public void setXuanzhong(List<String> xuanzhong) {
        this.xuanzhong = xuanzhong;
    }

    public boolean isBianji() {
        return bianji;
    }

    public void setBianji(boolean bianji) {
        this.bianji = bianji;
    }

    public QiehuatuanduiAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
        this.bianji = false;
        this.xuanzhong = new ArrayList<>();
    }

    @Override
    public QiehuatuanduiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.qiehuantuandui_list_rv_item, parent, false);
        QiehuatuanduiHolder holder = new QiehuatuanduiHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(final QiehuatuanduiHolder holder, final int position) {
        // Read on every bind, so a team switch saved elsewhere shows the next time rows are
        // redrawn.
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String team_id = sp.getString("team_id","");
        holder.textView1.setText(datas.get(position).getTeam());
        holder.textView2.setText("团队编号："+datas.get(position).getTeam_id());

        int state = datas.get(position).getState();

        if(bianji){
            holder.item_tv.setVisibility(View.GONE);
            holder.button.setVisibility(View.GONE);
            holder.item_iv.setVisibility(View.VISIBLE);

            // An empty selection sets every row unselected without a lookup; otherwise the row is
            // selected only if its id string is in the list.
            if(xuanzhong.size() > 0){
                // Ids are compared as strings built with +"", so an int id 7 matches the stored
                // "7".
                if(xuanzhong.contains(datas.get(position).getTeam_id()+"") ){
                    holder.item_iv.setSelected(true);
                }else {
                    holder.item_iv.setSelected(false);
                }
            }else {
                holder.item_iv.setSelected(false);
            }



            // The tap starts from the view's current selected state, flips it, and then mirrors
            // the change in xuanzhong before firing the matching callback.
            holder.item_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(holder.item_iv.isSelected()){    //处于选中状态
                        holder.item_iv.setSelected(false);

                        //取消选择时，如果xuanzhong集合已经添加了该Item，就移除，没有添加就不用管

                        if(xuanzhong.contains(datas.get(position).getTeam_id()+"")){
                            xuanzhong.remove(datas.get(position).getTeam_id()+"");
                        }

                        //取消选中的接口回调
                        if(onNotAllSelectListener != null){
                            onNotAllSelectListener.onNotAll(view,position);
                        }
                    }else{      //没有选中状态
                        holder.item_iv.setSelected(true);

                        //选中时，如果xuanzhong集合没有选中这个Item，就添加
                        if(!xuanzhong.contains(datas.get(position).getTeam_id()+"")){
                            xuanzhong.add(datas.get(position).getTeam_id()+"");
                        }
                        //选中的接口回调
                        if(onSelectListener != null){
                            onSelectListener.onSelect(view,position);
                        }
                    }
                }
            });
        }else {
            // Normal mode hides the selection image, and rows fall back to the label or button
            // below.
            holder.item_iv.setVisibility(View.GONE);     //不显示选中、取消选中的按钮

            // State 0 shows the waiting-for-review label and no button. State 1 shows either the
            // current-team label or the switch button.
            if(state == 0){
                //还不能选择
                holder.item_tv.setVisibility(View.VISIBLE);
                holder.item_tv.setText("等待审核");
                holder.button.setVisibility(View.GONE);

            }else if(state == 1){
                //可以选择切换
               if ((datas.get(position).getTeam_id()+"").equals(team_id)){
                   holder.item_tv.setVisibility(View.VISIBLE);
                   holder.item_tv.setText("当前团队");
                   holder.button.setVisibility(View.GONE);
               }else {
                   holder.item_tv.setVisibility(View.GONE);
                   holder.button.setVisibility(View.VISIBLE);
                   // The listener is set per bind, so the position it reports belongs to the row
                   // now shown.
                   holder.button.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           if(onItemClickListener != null){
                               onItemClickListener.onItemClick(view,position);
                           }
                       }
                   });
               }
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public class QiehuatuanduiHolder extends RecyclerView.ViewHolder {
        TextView textView1, textView2,item_tv;
        Button button;
        ImageView item_iv;
        public QiehuatuanduiHolder(View itemView) {
            super(itemView);
            textView1 = (TextView) itemView.findViewById(R.id.selectandcreateteam_list_rv_item_tv1);
            textView2 = (TextView) itemView.findViewById(R.id.selectandcreateteam_list_rv_item_tv2);
            item_tv = (TextView) itemView.findViewById(R.id.selectandcreateteam_list_rv_item_tv);
            button = (Button) itemView.findViewById(R.id.selectandcreateteam_list_rv_item_btn);
            item_iv = (ImageView) itemView.findViewById(R.id.selectandcreateteam_list_rv_item_iv);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Called when a row is deselected in edit mode, with the tapped view and its bound position.
     */
    public interface OnNotAllSelectListener{
        void onNotAll(View view, int position);
    }

    /**
     * Called when a row becomes selected in edit mode, after its id has been added to xuanzhong.
     */
    public interface OnSelectListener{
        void onSelect(View view, int position);
    }

    private OnNotAllSelectListener onNotAllSelectListener;
    private OnSelectListener onSelectListener;

    public void setOnNotAllSelectListener(OnNotAllSelectListener onNotAllSelectListener) {
        this.onNotAllSelectListener = onNotAllSelectListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

}
