/*
 * Full-screen image browser. It takes an array of image strings and a start index from the intent.
 * It wraps each string in its own TupianLiuLanFragment and pages through them with a ViewPager,
 * opening at the given index.
 */
package com.melbevik.guanli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.ViewPagerAdapter;
import com.melbevik.guanli.fragment.TupianLiuLanFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TupianliulanActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager vp;
    private static final String TAG = TupianliulanActivity.class.getSimpleName();
    private int page;
    private String[] images;
    private List<String> datas;
    private List<Fragment> imageViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tupianliulan);
        Intent intent = getIntent();
        // Index of the image to open first; -1 when the extra is missing.
        page = intent.getIntExtra("page", -1);
        // Must be non-null, since initView wraps it with Arrays.asList and iterates it.
        images = intent.getStringArrayExtra("datas");
        initView();
    }

    private void initView() {
        findViewById(R.id.tupianliulan_back_rl).setOnClickListener(this);
        vp = (ViewPager) findViewById(R.id.tupianliulan_vp);
        datas = Arrays.asList(images);
        imageViews = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            TupianLiuLanFragment fragment = new TupianLiuLanFragment();
            Bundle bundle = new Bundle();
            // Each fragment receives its string under the key image.
            bundle.putString("image", datas.get(i));
            fragment.setArguments(bundle);
            imageViews.add(fragment);
        }
        vp.setOffscreenPageLimit(0);
        vp.setOnPageChangeListener(this);
        vp.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), imageViews));
        // Opens on the image the caller chose rather than on the first one.
        vp.setCurrentItem(page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tupianliulan_back_rl:
                finish();
                break;
        }
    }

    /**
     * The page callbacks are registered but take no action.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
