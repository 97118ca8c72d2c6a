/*
 * Lets the user pick one of three time options and returns the choice to the calling screen. Each
 * option click marks only its own icon as selected and sets timeId to "1", "2" or "3". Confirm
 * puts timeId in the "id" extra, sets result code 2001 and closes. Back closes without setting a
 * result.
 */
package com.brabetro.lvtao.bigmall.User.Category;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;

public class UserPostStypeActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout layout_back,layout_time_0,layout_time_1,layout_time_2,layout_confirm;
    private ImageView iv_time_0,iv_time_1,iv_time_2;
    /**
     * Set to "3" in onCreate, the value of the third option, so confirming without tapping any
     * option returns "3".
     */
    private String timeId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_post_style);
        timeId = "3";

        initViews();
    }

    private void initViews(){

        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        layout_time_0 = (RelativeLayout) findViewById(R.id.layout_time_0);
        layout_time_0.setOnClickListener(this);

        layout_time_1 = (RelativeLayout) findViewById(R.id.layout_time_1);
        layout_time_1.setOnClickListener(this);

        layout_time_2 = (RelativeLayout) findViewById(R.id.layout_time_2);
        layout_time_2.setOnClickListener(this);

        layout_confirm = (RelativeLayout) findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(this);

        iv_time_0 = (ImageView) findViewById(R.id.iv_time_0);
        iv_time_1 = (ImageView) findViewById(R.id.iv_time_1);
        iv_time_2 = (ImageView) findViewById(R.id.iv_time_2);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.layout_back:

                finish();

                break;
            case R.id.layout_time_0:

                // Works like a radio group: each option branch sets its own icon to status_1 and
                // the other two to status_0.
                iv_time_0.setImageResource(R.mipmap.status_1);
                iv_time_1.setImageResource(R.mipmap.status_0);
                iv_time_2.setImageResource(R.mipmap.status_0);

                timeId = "1";

                break;
            case R.id.layout_time_1:

                iv_time_0.setImageResource(R.mipmap.status_0);
                iv_time_1.setImageResource(R.mipmap.status_1);
                iv_time_2.setImageResource(R.mipmap.status_0);

                timeId = "2";

                break;
            case R.id.layout_time_2:

                iv_time_0.setImageResource(R.mipmap.status_0);
                iv_time_1.setImageResource(R.mipmap.status_0);
                iv_time_2.setImageResource(R.mipmap.status_1);

                timeId = "3";

                break;
            case R.id.layout_confirm:

                Intent intent = new Intent();
                intent.putExtra("id",timeId);

                // Result code 2001 is used instead of RESULT_OK, so the caller has to check for
                // 2001 to read the "id" extra.
                setResult(2001,intent);

                finish();

                break;
        }
    }
}
