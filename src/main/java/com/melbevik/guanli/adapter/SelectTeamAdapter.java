/*
 * Lists teams for the user to pick from. It uses the same rules as the normal mode of the
 * team-switching list but has no edit mode. Each bind reads the current team_id from the "user"
 * SharedPreferences and chooses, per row, between a status label and a select button. A button tap
 * reports the row position through OnItemClickListener. The team list belongs to the caller and is
 * held by reference from the constructor.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.TeamListBean;

import java.util.List;

public class SelectTeamAdapter extends RecyclerView.Adapter<SelectTeamAdapter.SelectTeamHolder> {
    private Context context;
    private List<TeamListBean.DataBean> datas;

    public SelectTeamAdapter(Context context, List<TeamListBean.DataBean> datas) {
        this.context = context;
        // Kept by reference, so rows change only after the caller edits this list and notifies the
        // adapter.
        this.datas = datas;
    }

    @Override
    public SelectTeamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.select_and_create_team_list_rv_item, parent, false);
        SelectTeamHolder holder = new SelectTeamHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(SelectTeamHolder holder, final int position) {
        // Read on each bind rather than once, so a team choice saved after construction is
        // reflected on the next redraw.
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String team_id = sp.getString("team_id","");
        holder.textView1.setText(datas.get(position).getTeam());
        holder.textView2.setText("团队编号："+datas.get(position).getTeam_id());

        int state = datas.get(position).getState();

        // State 0 gives the waiting-for-review label and hides the button, so the team cannot be
        // chosen yet.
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
                // A new listener on each bind keeps the reported position tied to the row
                // currently shown in this holder.
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, the button does nothing.
                        if(onItemClickListener != null){
                            onItemClickListener.onItemClick(v,position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public class SelectTeamHolder extends RecyclerView.ViewHolder {
        TextView textView1, textView2,item_tv;
        Button button;

        public SelectTeamHolder(View itemView) {
            super(itemView);
            textView1 = (TextView) itemView.findViewById(R.id.selectandcreateteam_list_rv_item_tv1);
            textView2 = (TextView) itemView.findViewById(R.id.selectandcreateteam_list_rv_item_tv2);
            item_tv = (TextView) itemView.findViewById(R.id.selectandcreateteam_list_rv_item_tv);
            button = (Button) itemView.findViewById(R.id.selectandcreateteam_list_rv_item_btn);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
