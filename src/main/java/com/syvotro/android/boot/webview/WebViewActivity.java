package com.syvotro.android.boot.webview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syvotro.android.boot.R;

/**
 * Shows the intent's "title" in the title bar and loads its "url".
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        ((TextView) findViewById(R.id.tv_navigation_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_navigation_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.webview_activity_web);
        // Links open in this view instead of the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
