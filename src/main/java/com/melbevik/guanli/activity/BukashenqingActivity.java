/*
 * Shows one submitted request for a reviewer to approve or reject. onCreate reads the request
 * fields and an array of image URLs from the launching Intent and binds the fields to views. It
 * copies the URLs into imageDatas and hands that list to a four-column grid adapter; this order
 * matters because initView creates the adapter that initDatas fills. The two approval buttons post
 * a decision to the server, along with the stored user and team ids. Tapping a thumbnail opens
 * TupianliulanActivity at that position with the whole URL list.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.LoadImageAdapter;
import com.melbevik.guanli.utils.Contact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BukashenqingActivity extends Activity implements View.OnClickListener,
        LoadImageAdapter.OnItemClickListener
{
    private static final String TAG = BukashenqingActivity.class.getCanonicalName();
    private String head_image;
    private String approval_code;
    private String remark;
    private String banci;
    /**
     * Status from the Intent, -1 when the extra is absent; only 0 and 1 change the status label in
     * setText.
     */
    private int state;
    private ImageView imageView;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv5;
    private RecyclerView image_rv;
    private LoadImageAdapter adapter;
    private Bundle bundle;
    private List<String> imageDatas;
    /**
     * Sent to the server as supply_id; stays -1 when the Intent carries no punch_id.
     */
    private int punch_id;
    /**
     * Image URL array from the Intent; getDatas walks it by index to build imageDatas.
     */
    private String[] image;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bukashenqing);

        Intent intent = getIntent();
        head_image = intent.getStringExtra("head_image");
        approval_code = intent.getStringExtra("approval_code");
        remark = intent.getStringExtra("remark");
        banci = intent.getStringExtra("banci");
        state = intent.getIntExtra("state", -1);
        punch_id = intent.getIntExtra("punch_id", -1);
        image = intent.getStringArrayExtra("image");

        // initView must run first: setText writes into the views it finds, and initDatas feeds the
        // adapter it creates.
        initView();
        setText();
        getDatas();
        initDatas();
    }

    /**
     * Pushes the list built by getDatas into the adapter from initView, then redraws the grid, so
     * it must come after both.
     */
    private void initDatas()
    {
        //将数据添加进适配器
        adapter.setDatas(imageDatas);
        adapter.notifyDataSetChanged();
    }

    private void getDatas()
    {
        // A list copy of the URL array; onItemClick turns this same list back into an array for
        // the viewer.
        imageDatas = new ArrayList<>();
        for (int i = 0; i < image.length; i++)
        {
            imageDatas.add(image[i]);
            Log.e(TAG, image[i]);
        }
    }

    private void setText()
    {
        bundle = getIntent().getBundleExtra("datas");
        tv1.setText(banci);
        tv2.setText(approval_code);
        tv3.setText(remark);
        // Shows buka_tou while the avatar loads and also if the load fails.
        Glide.with(this).load(head_image)
                .error(getResources().getDrawable(R.drawable.buka_tou))
                .placeholder(getResources().getDrawable(R.drawable.buka_tou))
                .into(imageView);
        // 0 and 1 get their own text and colour; any other value, including the -1 default, keeps
        // whatever tv5 shows from the layout.
        if (state == 0)
        {
            tv5.setText("等待审批");
            tv5.setTextColor(Color.CYAN);
        }
        else if (state == 1)
        {
            tv5.setText("已通过");
            tv5.setTextColor(Color.GREEN);
        }
    }

    private void initView()
    {
        imageView = (ImageView) findViewById(R.id.bukashenqing_boss_shenpi_tou);

        tv1 = (TextView) findViewById(R.id.bukashenqing_boss_tv1);
        tv2 = (TextView) findViewById(R.id.bukashenqing_boss_tv2);
        tv3 = (TextView) findViewById(R.id.bukashenqing_boss_tv3);
        tv5 = (TextView) findViewById(R.id.bukashenqing_boss_tv5);

        findViewById(R.id.bukashenqing_boss_back_ll).setOnClickListener(this);
        findViewById(R.id.bukashenqing_boss_shenpi_btn1).setOnClickListener(this);
        findViewById(R.id.bukashenqing_boss_shenpi_btn2).setOnClickListener(this);
        image_rv = (RecyclerView) findViewById(R.id.buka_shenqing_image_rv);
        // Thumbnails fill rows of four, so seven images take two rows.
        image_rv.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new LoadImageAdapter(this);
        // Registering the activity here is what routes thumbnail taps to onItemClick.
        adapter.setOnItemClickListener(this);
        image_rv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bukashenqing_boss_back_ll:
                finish();
                break;
            // btn1 submits state "2" and btn2 submits "1"; the string goes to the server
            // unchanged.
            case R.id.bukashenqing_boss_shenpi_btn1:
                shenpi("2");
                break;
            case R.id.bukashenqing_boss_shenpi_btn2:
                shenpi("1");
                break;
        }
    }

    /**
     * 审批
     *
     * @param state
     */
    private void shenpi(String state)
    {
        // Both ids come from the "user" preferences; if either is missing, an empty string is
        // sent.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String id = sp.getString("user_id", "");
        String team_id = sp.getString("team_id", "");
        String url = Contact.addressurl + "Supply/SysConInPunch";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("team_id", team_id);
        // The int is turned into text by concatenation, so the -1 default is sent as "-1".
        params.addBodyParameter("supply_id", punch_id + "");
        params.addBodyParameter("state", state);

        x.http().post(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                try
                {
                    Log.e(TAG, result);
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("recode");
                    // Only recode 400 shows the toast and closes the screen. Any other code leaves
                    // the screen open with no message; a reply that is not JSON with an integer
                    // recode leaves it open and says the submission failed.
                    if (code == 400)
                    {
                        Toast.makeText(BukashenqingActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(BukashenqingActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                // Network errors are only logged; the screen stays open and the user sees no
                // message.
                Log.e(TAG, "onError=======" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                Log.e(TAG, "onCancelled=======" + cex);
            }

            @Override
            public void onFinished()
            {
                Log.e(TAG, "onFinished=======");
            }
        });
    }

    @Override
    public void onItemClick(View view, int position)
    {
        // Rebuilds a String array from imageDatas in the same order, so position indexes into it
        // directly: with three images, tapping the second opens the viewer at page 1.
        List<String> datas = imageDatas;
        String[] strings = new String[datas.size()];
        for (int i = 0; i < datas.size(); i++)
        {
            strings[i] = datas.get(i);
        }
        Intent intent = new Intent(this, TupianliulanActivity.class);
        intent.putExtra("page", position);
        intent.putExtra("datas", strings);
        startActivity(intent);
    }
}
