/*
 * Hosts the attendance statistics screen: a two-button radio bar swaps a daily or a monthly
 * fragment into one container, and the header leads back or to the personal attendance screen.
 * onCreate reads the screen width before initView, because setTextviewImage sizes the underline
 * drawable from it. Each button gets its own drawable instance. The selected flag on the bar's
 * children marks the active tab and is set by hand at start and on every change.
 */
package com.melbevik.guanli.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melbevik.guanli.R;
import com.melbevik.guanli.fragment.RikaoqinFragment;
import com.melbevik.guanli.fragment.YuekaoqinFragment;

public class KaoqintongjiActivity extends FragmentActivity implements View.OnClickListener,
										RadioGroup.OnCheckedChangeListener{
	private static final String TAG = KaoqintongjiActivity.class.getSimpleName();
	private RadioGroup controller;
	private Fragment fragment = null;
	private FragmentTransaction transaction;
	private FragmentManager fm;
	/**
	 * Screen width in pixels, set in onCreate before any drawable is sized.
	 */
	private int width;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kaoqintongji);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		initView();
	}
	
	//初始化页面
	private void initView() {
		fm = getSupportFragmentManager();
		findViewById(R.id.kaoqintongji_back_ll).setOnClickListener(this);
		findViewById(R.id.kaoqintongji_geren_tv).setOnClickListener(this);
		controller = (RadioGroup) findViewById(R.id.kaoqintongji_controller);
		controller.setOnCheckedChangeListener(this);
		Resources resources = this.getResources();
		Drawable image_green = resources.getDrawable(R.drawable.kaoqintongji_controller_select);
		setTextviewImage(image_green);
		RadioButton one = (RadioButton) findViewById(R.id.kaoqintongji_controller_one);
		// setCompoundDrawables draws with the drawable's own bounds, so those had to be set first;
		// the drawable sits below the text.
		one.setCompoundDrawables(null, null, null, image_green);
		Drawable image_note = resources.getDrawable(R.drawable.kaoqintongji_controller_select);
		setTextviewImage(image_note);
		RadioButton two = (RadioButton) findViewById(R.id.kaoqintongji_controller_two);
		two.setCompoundDrawables(null, null, null, image_note);
		setDefaultFragment();
	}

	private void setTextviewImage(Drawable image_green) {
		// Only exact widths match. 1080 gives a 150 by 6 bar, 720 gives 100 by 4, and any other
		// width, such as 1440, falls to 75 by 3.
		if (width == 1080) {
			image_green.setBounds(0, 0, 150, 6);
		} else if (width == 720) {
			image_green.setBounds(0, 0, 100, 4);
		} else {
			image_green.setBounds(0, 0, 75, 3);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.kaoqintongji_back_ll:
				finish();
				break;
			case R.id.kaoqintongji_geren_tv:
				Intent intent = new Intent(KaoqintongjiActivity.this,GerenkaoqinActivity.class);
				startActivity(intent);
				break;
		}
	}
	
	//首页面
	private void setDefaultFragment() {
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The first tab is only marked selected, not checked in the group, so the daily fragment
		// shows at start without any change event.
		for (int i = 0; i < controller.getChildCount(); i++) {
			controller.getChildAt(i).setSelected(false);
		}
		controller.getChildAt(0).setSelected(true);
		fragment = new RikaoqinFragment();
		transaction = fm.beginTransaction();
		transaction.replace(R.id.kaoqintongji_fl, fragment);
		transaction.commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < controller.getChildCount(); i++) {
			controller.getChildAt(i).setSelected(false);
		}
		// Every switch puts a new fragment instance into the container, so nothing shown by the
		// previous tab is kept. An unknown id leaves this transaction uncommitted.
		transaction = fm.beginTransaction();
		switch (checkedId) {
			case R.id.kaoqintongji_controller_one:
				controller.getChildAt(0).setSelected(true);
				fragment = new RikaoqinFragment();
				transaction.replace(R.id.kaoqintongji_fl, fragment);
				transaction.commit();
				break;
			case R.id.kaoqintongji_controller_two:
				controller.getChildAt(1).setSelected(true);
				fragment = new YuekaoqinFragment();
				transaction.replace(R.id.kaoqintongji_fl, fragment);
				transaction.commit();
				break;
		}

	}
}
