/*
 * Lets the user write and publish a notice. On publish it reads title, author and content, rejects
 * an empty title or content with a toast, and otherwise POSTs them with the stored user and team
 * ids and a release timestamp. The server's reinfo text is shown, and the page closes only when
 * recode is 400.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.utils.Contact;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类描述：撰写公告的页面
 */

public class WriteGonggaoActivity extends Activity implements View.OnClickListener {
    private static final String TAG = WriteGonggaoActivity.class.getSimpleName();
    /**
     * Title, author and content inputs, read only when the publish button is tapped.
     */
    private EditText biaoti_et, zuozhe_et, neirong_et;
    /**
     * Hold the text of the last publish tap; they are passed straight to tijiao and not read
     * elsewhere.
     */
    private String biaoti;
    private String zuozhe;
    private String neirong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_gonggao);
        initView();
    }

    private void initView() {
        biaoti_et = (EditText) findViewById(R.id.gonggao_write_biaoti_et);
        zuozhe_et = (EditText) findViewById(R.id.gonggao_write_zuozhe_et);
        neirong_et = (EditText) findViewById(R.id.gonggao_write_neirong_et);
        findViewById(R.id.gonggao_write_back_ll).setOnClickListener(this);
        findViewById(R.id.gonggao_write_fabu_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gonggao_write_back_ll:
                finish();
                break;
            case R.id.gonggao_write_fabu_btn:
                //调用发布的数据接口

                biaoti = biaoti_et.getText().toString();
                zuozhe = zuozhe_et.getText().toString();
                neirong = neirong_et.getText().toString();
                tijiao(biaoti, zuozhe, neirong);
                break;

        }
    }

    private void tijiao(String biaoti, String zuozhe, String neirong) {
        // The release time is the device time at the moment of submitting, written with Chinese
        // year, month and day marks before HH:mm:ss.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());


        // getText().toString() gives a string, so the empty-string tests do the real work: an
        // empty title fails, but a title of only spaces passes. The author is not checked and may
        // be sent empty.
        if (biaoti!=null&&!biaoti.equals("")&&neirong!=null&&!neirong.equals("")){
            String url = Contact.addressurl + "Notice/SysInNotice";
            SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
            String id = user.getString("user_id", "");
            String teamId = user.getString("team_id", "");
            RequestParams params = new RequestParams(url);
            // team_id and user_id come from the "user" preferences and are empty strings when
            // never stored.
            params.addBodyParameter("team_id", teamId);
            params.addBodyParameter("user_id", id);
            params.addBodyParameter("title", biaoti);
            params.addBodyParameter("content", neirong);
            params.addBodyParameter("author", zuozhe);
            params.addBodyParameter("release_time", simpleDateFormat.format(date));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e(TAG, "onSuccess=======" + result);
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        // The server's reinfo text is shown whatever recode holds. If reinfo or
                        // recode is missing, a JSONException skips the finish call and the page
                        // stays open.
                        Toast.makeText(WriteGonggaoActivity.this, object.get("reinfo").toString(), Toast.LENGTH_LONG).show();
                        int code = object.getInt("recode");

                        // Only code 400 closes the page; otherwise the typed notice stays.
                        if (code == 400) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Network errors are only logged; no toast is shown and the typed text stays
                    // in the form.
                    Log.e(TAG, "onError=======" + throwable);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    Log.e(TAG, "onCancelled=======" + e);
                }

                @Override
                public void onFinished() {
                    Log.e(TAG, "onFinished=======");
                }
            });
        }else{
            // Shown when the title or content is empty; nothing is sent to the server.
            Toast.makeText(this, "内容和标题不能为空", Toast.LENGTH_LONG).show();
        }

    }

}
