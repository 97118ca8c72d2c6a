/*
 * Shows the image given by the "code" intent extra under the title given by "title", and closes on
 * back. Picasso loads the image asynchronously into iv_code and shows the app logo if the load
 * fails.
 */
package com.brabetro.lvtao.bigmall.User.Mine.MyPoint;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.squareup.picasso.Picasso;

public class MyCodeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_nav;
    private ImageView iv_code;

    private RelativeLayout layout_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_code);

        String title = getIntent().getStringExtra("title");
        String imgStr = getIntent().getStringExtra("code");

        tv_nav = findViewById(R.id.tv_nav);
        iv_code = findViewById(R.id.iv_code);

        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        // error() puts the logo drawable in place when the load fails, so a failed download still
        // leaves an image in the view.
        Picasso.with(this).load(imgStr).error(R.drawable.logo).into(iv_code);
        tv_nav.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
        }
    }
}
