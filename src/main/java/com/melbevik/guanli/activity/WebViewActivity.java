/*
 * Loads one fixed backend page into a WebView and closes when the back row is tapped. onCreate
 * builds the URL from Contact.addressurl, logs it and loads it once; the activity keeps no other
 * state.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melbevik.guanli.R;
import com.melbevik.guanli.utils.Contact;

/**
 * Shows the registration agreement (用户协议), the page index/agreement of the backend, from
 * Register1Activity's agreement link.
 */
public class WebViewActivity extends Activity implements View.OnClickListener {
    private static final String TAG = WebViewActivity.class.getSimpleName();
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        findViewById(R.id.web_view_back_ll).setOnClickListener(this);
        webview = (WebView) findViewById(R.id.web_view_webview);
        // Links in the page stay in this view.
        webview.setWebViewClient(new WebViewClient());
        // The path is appended as is, the same way the other requests here build their URLs from
        // Contact.addressurl.
        String url = Contact.addressurl + "index/agreement";
        Log.e(TAG, url);
        webview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_view_back_ll:
                // The back row always closes the screen; it does not step back through the
                // WebView's history.
                finish();
                break;
        }
    }
}
