/*
 * Shows people sorted by the pinyin spelling of their real names, with a letter header on the
 * first row of each letter group. setData stores the list and runs the runnable, which gives each
 * entry a sort letter, sorts the list with PinyinComparator and posts notifyDataSetChanged to the
 * handler. getItemView builds a row, loads the avatar with Glide and wires the call, message and
 * delete buttons. It decides whether to show the header by comparing getSectionForPosition with
 * getPositionForSection. Delete taps go, with the row position, to the listener set through
 * setOnDeleteClickListener.
 */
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
 * 通讯录兼自己老板适配器
 *
 */
public class AddressBossAdapter extends MyBaseAdapter<AddBean> {

    private static final int REQUEST_PHONE_PERMISSION = 0;
    private Context context;
    private CharacterParser characterParser;
    /**
     * Handler() binds to the looper of the thread that constructs the adapter, so the redraw
     * posted from the runnable runs on that thread.
     */
    private Handler mHandler = new Handler();

    private PinyinComparator comparator;

    private OnDeleteClickListener onDeleteClickListener;

    public AddressBossAdapter(Context context) {
        this.context = context;
        characterParser = CharacterParser.getInstance();
        comparator = new PinyinComparator();
    }

    /**
     * Stores the caller's list and sorts it in place on the calling (UI) thread, so the caller's
     * list is reordered as well and is never read while it is being sorted.
     */
    @Override
    public void setData(List<AddBean> mList) {
        this.mList = mList;
        runnable.run();
    }

    /**
     * setData calls run() directly rather than posting it, so letter assignment and sorting finish
     * before setData returns; only the redraw is deferred. A null list does nothing and posts no
     * redraw.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mList != null) {
                for (int i = 0; i < mList.size(); i++) {
                    AddBean bean = mList.get(i);
                    String name = bean.getRealname();
                    String pinyin = characterParser.getSelling(name);
                    String sortString;
                    if (pinyin.length() > 0) {
                        // The sort letter is the first character of the pinyin spelling,
                        // uppercased; an empty spelling gives "#".
                        sortString = pinyin.substring(0, 1).toUpperCase();
                    } else {
                        sortString = "#";
                    }

                    // Anything outside A to Z falls back to "#". A spelling starting with "w"
                    // gives "W", and one starting with a digit gives "#".
                    if (sortString.matches("[A-Z]")) {
                        bean.setSortLetters(sortString.toUpperCase());
                    } else {
                        bean.setSortLetters("#");
                    }
                }

                // 根据a-z进行排序源数据
                Collections.sort(mList, comparator);

                // The redraw is posted through the UI thread's handler.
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
        // A new row is inflated on every call and convertView is not reused; with a null root, the
        // layout's own root layout params are not applied.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_boss_list_item, null);
        final AddBean item = getItem(position);

        CircularImage touxiang = (CircularImage) convertView.findViewById(R.id.address_boss_list_item_iv1);
        TextView name = (TextView) convertView.findViewById(R.id.address_boss_list_item_tv1);

        TextView page = (TextView) convertView.findViewById(R.id.address_boss_list_item_page);

        View dianhua = convertView.findViewById(R.id.address_boss_list_item_iv2);

        dianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 仅在已授予拨号权限时拨打电话
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // The username is dialled as the phone number.
                    Uri data = Uri.parse("tel:" + item.getUsername());
                    intent.setData(data);
                    context.startActivity(intent);
                }
            }
        });

        View duanxin = convertView.findViewById(R.id.address_boss_list_item_iv3);

        duanxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the
                // username, so no permission check is made here.
                Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:" + item.getUsername()));
                context.startActivity(intent);
            }
        });

        View shanchu = convertView.findViewById(R.id.address_boss_list_item_shanchu_tv);

        shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteClickListener != null) {
                    // position is the value captured when this row was bound.
                    onDeleteClickListener.onDeleteClick(v, position);
                }
            }
        });


        String realname = item.getRealname();
        name.setText(realname);

        Glide.with(context).load(item.getImage()).error(R.drawable.address_tou).placeholder(R.drawable.address_tou).into(touxiang);

        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // Example with sorted letters A, A, B: row 1 has section 65, whose first row is 0, so
            // its header stays hidden; row 2 has section 66, first found at row 2, so "B" is
            // shown.
            page.setVisibility(View.VISIBLE);
            page.setText(item.getSortLetters());
        } else {
            page.setVisibility(View.GONE);
        }

        return convertView;


    }

    /**
     * Returns the character code of the sort letter's first character, for example 65 for "A", or
     * 0 when the letter is null or empty.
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
     * Scans in list order and returns the first row whose uppercased sort letter equals the
     * section, or -1. Rows with empty letters are skipped, so section 0 always yields -1 and such
     * rows never show a header.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mList.get(i).getSortLetters();
            if (sortStr == null || sortStr.equals("")) {
                continue;
            }
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.onDeleteClickListener = listener;
    }

    /**
     * Receives the tapped delete view and the position of its row.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(View view, int position);
    }
}
