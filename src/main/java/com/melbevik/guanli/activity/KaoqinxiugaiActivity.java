/*
 * Shows the team's current attendance rule, fetched from the server: work hours, days and address.
 * It also offers a button to set the rule anew. onCreate binds the three labels before setDatas
 * starts the request, so the response callback has views to fill. The button opens the time setup
 * screen and closes this one.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.utils.Contact;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class KaoqinxiugaiActivity extends Activity implements View.OnClickListener{
	private static final String TAG = KaoqinxiugaiActivity.class.getSimpleName();
	private TextView time_tv;
	private TextView day_tv;
	private TextView address_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kaoqinxiugai);
		initView();
		setDatas();
	}
	private void setDatas() {
		SharedPreferences user = getSharedPreferences("user",MODE_PRIVATE);
		// Both ids default to empty text when not stored and are sent as they are.
		final String user_id = user.getString("user_id","");
		final String team_id = user.getString("team_id","");
		String url = Contact.addressurl + "team/GetTeamTime";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("team_id",team_id);
		params.addBodyParameter("user_id",user_id);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				try {
					Log.e(TAG,s);
					JSONObject object = new JSONObject(s);
					// A recode of 400 carries the data object. The labels get "go_on-go_off", the
					// week value and the address, each turned into text by string concatenation.
					if (object.getInt("recode") == 400) {
						time_tv.setText(object.getJSONObject("data").get("go_on")+"-"+object.getJSONObject("data").get("go_off"));
						day_tv.setText(object.getJSONObject("data").get("week")+"");
						address_tv.setText(object.getJSONObject("data").get("address")+"");
					} else {
						// Any other recode shows the server's reinfo message instead.
						Toast.makeText(KaoqinxiugaiActivity.this, object.getString("reinfo"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// A malformed body or a missing key only prints the trace and leaves the
					// labels unchanged.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				Log.e(TAG,"onError======="+throwable);
			}

			@Override
			public void onCancelled(CancelledException e) {
				Log.e(TAG,"onCancelled======="+e);
			}

			@Override
			public void onFinished() {
				Log.e(TAG,"onFinished=======");
			}
		});
	}

	private void initView() {
		findViewById(R.id.kaoqinxiugai_back_ll).setOnClickListener(this);
		findViewById(R.id.kaoqinxiugai_btn).setOnClickListener(this);

		time_tv = (TextView) findViewById(R.id.kaoqinxiugai_message_time_tv);
		day_tv = (TextView) findViewById(R.id.kaoqinxiugai_message_day_tv);
		address_tv = (TextView) findViewById(R.id.kaoqinxiugai_message_address_tv);

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId())
		{
			case R.id.kaoqinxiugai_back_ll:
				KaoqinxiugaiActivity.this.finish();
				break;
			case R.id.kaoqinxiugai_btn:
				intent = new Intent(KaoqinxiugaiActivity.this,KaoqinshezhiActivity.class);
				startActivity(intent);
				// This screen is finished after starting the setup screen, so it is not left below
				// that screen in the back stack.
				finish();
				break;
		}
	}
}
