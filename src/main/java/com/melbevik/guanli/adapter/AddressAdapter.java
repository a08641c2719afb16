package com.melbevik.guanli.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.AddBean;
import com.melbevik.guanli.utils.CharacterParser;
import com.melbevik.guanli.utils.PinyinComparator;
import com.melbevik.guanli.view.CircularImage;

import java.util.Collections;
import java.util.List;

/**
 * 通讯录适配器 (employee): the team contact list sorted by the pinyin of the names, with a letter
 * header on the first row of each letter, and call and SMS buttons. Like AddressBossAdapter
 * without delete.
 */
public class AddressAdapter extends MyBaseAdapter<AddBean> {

    private Context context;
    private CharacterParser characterParser;
    /**
     * Bound to the constructing (UI) thread's looper, for the redraw posted after sorting.
     */
    private Handler mHandler = new Handler();

    private PinyinComparator comparator;

    public AddressAdapter(Context context) {
        this.context = context;
        characterParser = CharacterParser.getInstance();
        comparator = new PinyinComparator();
    }

    /**
     * Stores the caller's list and sorts it in place on a background thread; the redraw follows.
     */
    @Override
    public void setData(List<AddBean> mList) {
        this.mList = mList;
        new Thread(runnable).start();
    }

    /**
     * Gives each bean the first letter of its name's pinyin ("#" when it isn't A-Z), then sorts.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mList != null) {
                for (int i = 0; i < mList.size(); i++) {
                    AddBean bean = mList.get(i);
                    String pinyin = characterParser.getSelling(bean.getRealname());
                    String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
                    if (sortString.matches("[A-Z]")) {
                        bean.setSortLetters(sortString);
                    } else {
                        bean.setSortLetters("#");
                    }
                }

                // 根据a-z进行排序源数据
                Collections.sort(mList, comparator);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }
    };

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_list_item, null);
        final AddBean item = getItem(position);

        CircularImage touxiang = (CircularImage) convertView.findViewById(R.id.address_list_item_iv1);
        TextView name = (TextView) convertView.findViewById(R.id.address_list_item_tv1);
        TextView page = (TextView) convertView.findViewById(R.id.address_list_item_page);

        View dianhua = convertView.findViewById(R.id.address_list_item_iv2);
        dianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 仅在已授予拨号权限时拨打电话
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + item.getUsername()));
                    context.startActivity(intent);
                }
            }
        });

        View duanxin = convertView.findViewById(R.id.address_list_item_iv3);
        duanxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + item.getUsername()));
                context.startActivity(intent);
            }
        });

        name.setText(item.getRealname());

        Glide.with(context).load(item.getImage()).error(R.drawable.address_tou).placeholder(R.drawable.address_tou).into(touxiang);

        // The header shows on the first row of each letter.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            page.setVisibility(View.VISIBLE);
            page.setText(item.getSortLetters());
        } else {
            page.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The character code of the row's sort letter, or 0 when none is set.
     */
    public int getSectionForPosition(int position) {
        String sortLetters = mList.get(position).getSortLetters();
        if (sortLetters == null || sortLetters.equals("")) {
            return 0;
        } else {
            return sortLetters.charAt(0);
        }
    }

    /**
     * The first row whose sort letter is section, or -1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mList.get(i).getSortLetters();
            if (sortStr == null || sortStr.equals("")) {
                continue;
            }
            if (sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
