/*
 * Shows one page in a WebView under a title bar, choosing the content from intent extras once in
 * onCreate. The back row closes the screen.
 */
package com.brabetro.lvtao.bigmall.User.Home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;

/**
 * Web page under a title bar. Extras: "url", "title" (optional) and "html" (optional), the html
 * being shown when url is empty.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout_back;
    private TextView tv_title;
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
        // JavaScript is on for every page shown here, whether it comes from url or from html.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        String html = getIntent().getStringExtra("html");
        // Without a title extra, the title view keeps whatever text the layout gives it.
        if (title != null) {
            tv_title.setText(title);
        }
        // A non-empty url wins over html. With neither present, the WebView stays blank.
        if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        } else if (html != null) {
            // A null encoding means the html string is used as is, not decoded from base64.
            webView.loadData(html, "text/html; charset=UTF-8", null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
        }
    }
}
