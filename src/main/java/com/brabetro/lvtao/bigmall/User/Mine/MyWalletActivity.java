/*
 * Shows the store balance for the signed-in user and opens four related screens from cell taps.
 * onCreate reads the shop_id extra and the stored user id, wires the views, then POSTs the user id
 * to the store price endpoint and writes the returned price into tv_wallet. The cells launch other
 * activities through onClick. The record cell builds a web page URL from the user id, and the
 * details cell forwards the shop_id extra received at start.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Home.WebActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.ApplyShopTakeOutActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.DetailsManagerActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.MyManagerActivity;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layout_back;
    private RelativeLayout layout_cell_0;
    private RelativeLayout layout_cell_1;
    private RelativeLayout layout_cell_2;
    private RelativeLayout layout_cell_3;

    private TextView tv_wallet;
    public SharedPreferencesUtil preferencesUtil;
    private String uid;
    /**
     * Taken from the launching intent's shop_id extra; it is null when the extra is absent and is
     * passed on unchanged as store_id.
     */
    private String shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_my_wallet );
        shop_id = this.getIntent().getStringExtra( "shop_id" );
        preferencesUtil=new SharedPreferencesUtil(this);
        this.uid = preferencesUtil.getString("userInfoFile", "userid", "");
        // initViews runs before the request so tv_wallet exists when the response handler writes
        // to it; uid is read earlier still because the request body needs it.
        initViews();
        loadWalletDatas();
    }
    private void loadWalletDatas(){

        //  用于POST请求提交数据
        FormBody formBody = new FormBody.Builder().add("user_id",uid).build();
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance(this);
        String storePriceURL= "https://shop.example/index.php/WXAPI/store/storePrice";
        okHttpUtils.asyncPost(storePriceURL,formBody,new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Request request, String response) {

                Log.i( "--------------","WXAPI/store/storePrice" + response );

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // A missing status reads as 0 and a missing msg as an empty string, so a bare
                    // response shows an empty toast.
                    int status = jsonObject.optInt( "status" );
                    String msg = jsonObject.optString( "msg" );

                    if (status==1){
                        JSONObject objects = jsonObject.optJSONObject("result");

                        String price=objects.optString( "price" );
                        // The char literal joins the String price by concatenation, so a price of
                        // "12.50" shows as ￥12.50.
                        tv_wallet.setText( '￥'+price );
                    }else {

                        Toast.makeText( MyWalletActivity.this,msg , Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void initViews() {
        layout_back= (RelativeLayout) this.findViewById( R.id.layout_back );
        // Back has its own listener, so the switch in onClick handles only the four cells.
        layout_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyWalletActivity.this.finish();
            }
        } );
        tv_wallet=(TextView) this.findViewById( R.id.tv_wallet );
        layout_cell_0=(RelativeLayout) this.findViewById( R.id.layout_cell_0 );
        layout_cell_0.setOnClickListener( this );
        layout_cell_1=(RelativeLayout) this.findViewById( R.id.layout_cell_1 );
        layout_cell_1.setOnClickListener( this );
        layout_cell_2=(RelativeLayout) this.findViewById( R.id.layout_cell_2 );
        layout_cell_2.setOnClickListener( this );
        layout_cell_3=(RelativeLayout) this.findViewById( R.id.layout_cell_3 );
        layout_cell_3.setOnClickListener( this );
    }

    @Override
    public void onClick(View view) {
        // One Intent is built per tap; an id outside the four cells starts nothing.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.layout_cell_0:
                intent.setClass(MyWalletActivity.this,ApplyShopTakeOutActivity.class );
                startActivity( intent );
                break;

            case R.id.layout_cell_1:
                // The record page URL carries the user id as its user_id query value; for example,
                // uid 42 gives ...with_record?user_id=42. WebActivity receives it with a fixed
                // title.
                String recordUrl = "https://shop.example/index.php/app/Index/with_record?user_id" + "=" + uid;
                intent.putExtra("url",recordUrl);
                intent.putExtra("title", "提现记录");
                intent.setClass(MyWalletActivity.this, WebActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_cell_2:
                // Forwards the shop_id received at start under the key store_id.
                intent.putExtra( "store_id",shop_id );
                intent.setClass(MyWalletActivity.this,DetailsManagerActivity.class);
                startActivity( intent );
                break;
            case R.id.layout_cell_3:
                intent.setClass(MyWalletActivity.this,MyManagerActivity.class);
                startActivity( intent );
                break;
        }
    }

}
