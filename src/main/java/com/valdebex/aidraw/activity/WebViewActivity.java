package com.valdebex.aidraw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valdebex.aidraw.R;

/**
 * Shows "title" and loads "url" in a WebView. Without a url, or with "nadate" set, only a notice
 * is shown. The customer-service callers also pass "url2" (a second line, offered as a switch),
 * and "people", "timenumber" and "paidui" (the queue shown above the page).
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        TextView title = findViewById(R.id.title);
        title.setText(intent.getStringExtra("title"));
        webView = findViewById(R.id.webview);
        String url = intent.getStringExtra("url");
        if (intent.getBooleanExtra("nadate", false) || TextUtils.isEmpty(url)) {
            webView.setVisibility(View.GONE);
            findViewById(R.id.nodatatext).setVisibility(View.VISIBLE);
            return;
        }
        if (intent.hasExtra("people")) {
            TextView paiduitext = findViewById(R.id.paiduitext);
            paiduitext.setVisibility(View.VISIBLE);
            paiduitext.setText((intent.getBooleanExtra("paidui", false) ? "VIP客服通道，" : "")
                    + "当前排队人数：" + intent.getIntExtra("people", 0) + "人，预计等待："
                    + intent.getIntExtra("timenumber", 0) + "分钟");
        }
        final String url2 = intent.getStringExtra("url2");
        if (!TextUtils.isEmpty(url2)) {
            TextView url2text = findViewById(R.id.url2text);
            url2text.setVisibility(View.VISIBLE);
            url2text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl(url2);
                }
            });
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside this page instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
