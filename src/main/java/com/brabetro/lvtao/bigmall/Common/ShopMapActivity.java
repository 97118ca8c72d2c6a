/*
 * Shows a store's name and coordinates, which arrive as string extras, and builds a geo: view
 * intent for them once in onCreate. The map button is hidden when no installed app can handle that
 * intent. As a result, a click only launches the intent when resolveActivity found a handler at
 * startup.
 */
package com.brabetro.lvtao.bigmall.Common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.R;

/**
 * 店铺位置: the store's name and coordinates (extras "shop", "la" latitude, "lo" longitude), with
 * a button that opens them in a map app when one is installed.
 */
public class ShopMapActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout_back;
    private TextView tv_shop;
    private TextView tv_location;
    private RelativeLayout layout_map;
    private Intent mapIntent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_map);

        String la = getIntent().getStringExtra("la");
        String lo = getIntent().getStringExtra("lo");
        String shop = getIntent().getStringExtra("shop");

        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        tv_shop = findViewById(R.id.tv_shop);
        tv_shop.setText(shop);
        tv_location = findViewById(R.id.tv_location);
        // A missing coordinate extra prints as "null" through string concatenation.
        tv_location.setText("纬度：" + la + "\n经度：" + lo);

        // Example: la 30.5, lo 114.3 and shop A&B give geo:30.5,114.3?q=30.5,114.3(A%26B).
        // Encoding the name keeps characters such as & from splitting the query.
        mapIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + la + "," + lo + "?q=" + la + "," + lo + "(" + Uri.encode(shop) + ")"));
        layout_map = findViewById(R.id.layout_map);
        layout_map.setOnClickListener(this);
        // Checked once here; the click handler starts mapIntent without checking again.
        if (mapIntent.resolveActivity(getPackageManager()) == null) {
            layout_map.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_map:
                startActivity(mapIntent);
                break;
        }
    }
}
