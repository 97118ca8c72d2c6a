/*
 * Shows the shop's "about us" page. A GET request fetches HTML, which is rendered in a WebView
 * when the response code is "200"; any other code is shown in a toast. The back bar closes the
 * activity.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout_back;
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        layout_back = findViewById(R.id.layout_back);
        // The activity handles the back tap in onClick.
        layout_back.setOnClickListener(this);
        webView = findViewById(R.id.webView);
        // Runs after the WebView is looked up, because the callback writes into it.
        loadAboutUsDatas();
    }

    private void loadAboutUsDatas() {
        Log.i("+++++++++++++++++", "https://mall-api.example/mallapi/user/aboutus");

        OkHttpUtils.getInstance(this).asyncGet("https://mall-api.example/mallapi/user/aboutus", new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException ex) {
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");

                    // Success is the string code "200".
                    if (code.equals("200")) {
                        String content = jsonObject.optString("content");

                        // The charset is given in the MIME type, and the content is passed as
                        // plain HTML text, not base64.
                        webView.loadData(content, "text/html; charset=UTF-8", null);
                    } else {
                        // The toast shows the code itself, since only content is read from the
                        // reply.
                        Toast.makeText(AboutUsActivity.this, code, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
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
