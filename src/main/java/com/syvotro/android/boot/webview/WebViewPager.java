package com.syvotro.android.boot.webview;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvotro.android.boot.R;
import com.syvotro.android.boot.widget.BackBaseView;

/**
 * Loads a URL in a page with the back title bar; the title is the loaded page's own title.
 */
public class WebViewPager extends BackBaseView {

    private final String url;

    public WebViewPager(String url) {
        this.url = url;
    }

    @Override
    public int layout() {
        return R.layout.webview_pager;
    }

    @Override
    public void onCreateView(ViewGroup parent, Context context) {
        super.onCreateView(parent, context);
        WebView webView = (WebView) findViewById(R.id.webview_pager_web);
        // Links open in this view instead of the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitleName(title);
            }
        });
        webView.loadUrl(url);
    }
}
