/*
 * Shows a single image in a zoomable view. The image reference comes from the "image" argument and
 * is loaded with Glide when the view is created.
 */
package com.melbevik.guanli.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.melbevik.guanli.R;
import com.melbevik.guanli.view.ZoomImageView;

/**
 * 图片浏览
 */
public class TupianLiuLanFragment extends Fragment {

    private static final String TAG = TupianLiuLanFragment.class.getSimpleName();
    private ZoomImageView iv;
    private View view;
    private String image;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tupianliulan, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, image stays null and is still passed to Glide in initView.
            image = bundle.getString("image");
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        iv = view.findViewById(R.id.fragment_tupianliulan_iv);
        // Glide loads asynchronously into the zoomable view.
        Glide.with(getContext()).load(image).into(iv);
    }
}
