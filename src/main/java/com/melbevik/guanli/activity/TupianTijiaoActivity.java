package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.WaiqindakaDetailAdapter;
import com.melbevik.guanli.utils.Contact;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The picture grid and the upload of the request forms Bukashenqing, QingjiaActivity and
 * WaiqindakaDetailActivity: the add cell (last) opens the multi-select picker, a picture opens a
 * single pick that replaces it; upload and send post the form with its pictures as image1..n and
 * their count as img_num, show reinfo and close the screen on 400.
 */
public abstract class TupianTijiaoActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final String TAG = TupianTijiaoActivity.class.getSimpleName();
    /** Request code of the multi-select picture picker. */
    private static final int REQUEST_CODE = 101;
    /** Request code of the single-picture picker that replaces one cell. */
    private static final int SINGLE_REQUEST_CODE = 102;

    /** How many pictures the multi-select picker lets through. */
    private final int maxNum;
    /** Holds the picked picture paths, followed by one "" entry, the add cell. */
    private WaiqindakaDetailAdapter adapter;
    /** Grid position that the single-picture pick replaces. */
    private int position;

    protected TupianTijiaoActivity(int maxNum) {
        this.maxNum = maxNum;
    }

    /** Shows the grid with only the add cell. */
    protected void initGrid(GridView gridview) {
        adapter = new WaiqindakaDetailAdapter();
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
        List<String> list = new ArrayList<>();
        list.add("");
        adapter.setData(list);
    }

    /**
     * The form for path (below Contact.addressurl) with the user, the team, the pictures and
     * img_num; the caller adds its own parameters and hands it to send.
     */
    protected ANRequest.MultiPartBuilder upload(String path) {
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        ANRequest.MultiPartBuilder upload = AndroidNetworking.upload(Contact.addressurl + path);
        // The adapter's list (its remove buttons edit it); the last entry is the add cell, so it
        // is skipped.
        List<String> paths = adapter.getData();
        for (int i = 0; i < paths.size() - 1; i++) {
            upload.addMultipartFile("image" + (i + 1), new File(paths.get(i)));
        }
        return upload.addMultipartParameter("user_id", user.getString("user_id", ""))
                .addMultipartParameter("team_id", user.getString("team_id", ""))
                .addMultipartParameter("img_num", paths.size() - 1 + "");
    }

    /** Sends the form; reinfo is shown and the screen closes on 400. */
    protected void send(ANRequest.MultiPartBuilder upload) {
        upload.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, response.toString());
                try {
                    Toast.makeText(TupianTijiaoActivity.this, response.getString("reinfo"), Toast.LENGTH_SHORT).show();
                    if (response.getInt("recode") == 400) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                Log.e(TAG, "返回:" + anError.getResponse() + anError.getErrorDetail() + anError.getErrorBody());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // A multi-select result replaces the pictures; the add cell goes back at the end.
            List<String> list = new ArrayList<>(data.getStringArrayListExtra("result"));
            list.add("");
            adapter.setData(list);
        } else if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Toast.makeText(this, "未选择图片", Toast.LENGTH_SHORT).show();
        } else if (requestCode == SINGLE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            if (pathList != null && pathList.size() > 0) {
                adapter.getData().set(position, pathList.get(pathList.size() - 1));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A grid cell: the add cell (last) opens the multi-select picker; a picture opens a single
     * pick that replaces it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == adapter.getData().size() - 1) {
            duoxuan();
        } else {
            this.position = position;
            ImgSelActivity.startActivity(this, config(false, 1), SINGLE_REQUEST_CODE);
        }
    }

    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    //多选
    protected void duoxuan() {
        ImgSelActivity.startActivity(this, config(true, maxNum), REQUEST_CODE);
    }

    private ImgSelConfig config(boolean remember, int maxNum) {
        return new ImgSelConfig.Builder(this, loader)
                .multiSelect(true)
                .rememberSelected(remember)
                .btnBgColor(Color.GRAY)
                .btnTextColor(Color.BLUE)
                .statusBarColor(Color.parseColor("#3F51B5"))
                .backResId(R.drawable.rigister_back)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#3F51B5"))
                .needCrop(false)
                .cropSize(1, 1, 200, 200)
                .needCamera(true)
                .maxNum(maxNum)
                .build();
    }
}
