/*
 * Opens a WebView page at the address the caller passes in the loadUrl extra, with a back icon
 * that closes the screen.
 */
package com.caldanor.baoji.main.common;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.caldanor.baoji.R;
import com.caldanor.baoji.base.activity.BaseActivity;

/**
 * Shows the page given as the loadUrl extra.
 */
public class NewsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whh5_normal);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends without setting a result, so a caller that started this screen for a result
                // receives RESULT_CANCELED.
                finish();
            }
        });
        WebView webView = findViewById(R.id.webview_shedule);
        webView.loadUrl(getIntent().getStringExtra("loadUrl"));
    }
}
