/*
 * Collects an application form with name, phone, ID number, country and city, plus one of four
 * options, and posts it to the server. The four choose rows act as a radio group: onClick swaps
 * their icons and stores "1" to "4" in the status field, which starts at "1" to match the first
 * row. The confirm button calls loadApplyTeachDatas, which checks the text fields in a fixed order
 * and only then sends the form through OkHttpUtils. A reply status of 1 closes the screen, and any
 * other reply shows the server's message.
 */
package com.brabetro.lvtao.bigmall.User.Home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyTeachActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layout_confirm;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_id;
    private EditText et_country;
    private EditText et_city;
    private RelativeLayout layout_choose_0;
    private ImageView iv_choose_0;
    private RelativeLayout layout_choose_1;
    private ImageView iv_choose_1;
    private RelativeLayout layout_choose_2;
    private ImageView iv_choose_2;
    private RelativeLayout layout_choose_3;
    private ImageView iv_choose_3;

    public SharedPreferencesUtil preferencesUtil;
    private String uid;
    /**
     * Holds the chosen option as the string sent in the form; it stays "1" if no row is ever
     * tapped.
     */
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_teach);

        preferencesUtil = new SharedPreferencesUtil(this);
        // uid falls back to an empty string when no user id is saved, and is sent unchanged as
        // user_id.
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        status = "1";

        initViews();
    }

    /**
     * Binds the form fields and routes the four choice rows and the confirm button to onClick,
     * while back closes the screen directly.
     */
    private void initViews() {
        layout_confirm = (RelativeLayout) findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(this);

        RelativeLayout layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_id = (EditText) findViewById(R.id.et_id);
        et_country = (EditText) findViewById(R.id.et_country);
        et_city = (EditText) findViewById(R.id.et_city);
        layout_choose_0 = (RelativeLayout) findViewById(R.id.layout_choose_0);
        layout_choose_0.setOnClickListener(this);
        iv_choose_0 = (ImageView) findViewById(R.id.iv_choose_0);
        layout_choose_1 = (RelativeLayout) findViewById(R.id.layout_choose_1);
        layout_choose_1.setOnClickListener(this);
        iv_choose_1 = (ImageView) findViewById(R.id.iv_choose_1);
        layout_choose_2 = (RelativeLayout) findViewById(R.id.layout_choose_2);
        layout_choose_2.setOnClickListener(this);
        iv_choose_2 = (ImageView) findViewById(R.id.iv_choose_2);
        layout_choose_3 = (RelativeLayout) findViewById(R.id.layout_choose_3);
        layout_choose_3.setOnClickListener(this);
        iv_choose_3 = (ImageView) findViewById(R.id.iv_choose_3);
    }

    /**
     * Reads every field as text and validates them through nesting in the order name, ID, city,
     * phone, country, so only the first empty field is reported. For example, with a name entered
     * and both ID and city empty, only the ID message appears. Lengths are not trimmed, so a field
     * holding only spaces passes.
     */
    private void loadApplyTeachDatas(){
        String name = String.valueOf(et_name.getText());
        String phone = String.valueOf(et_phone.getText());
        String id = String.valueOf(et_id.getText());
        String city = String.valueOf(et_city.getText());
        String country = String.valueOf(et_country.getText());

        if(name.length() > 0){
            if(id.length() > 0){
                if(city.length() > 0){
                    if(phone.length() > 0){
                        if(country.length() > 0){
                            // The form sends type as the fixed "1", status as the selected option
                            // and the uid read in onCreate.
                            FormBody body = new FormBody.Builder()
                                    .add("user_id", uid)
                                    .add("type", "1")
                                    .add("name", name)
                                    .add("mobile", phone)
                                    .add("city", city)
                                    .add("country", country)
                                    .add("identity", id)
                                    .add("status", status)
                                    .build();

                            // The post runs asynchronously, and its outcome arrives through the
                            // HttpCallBack below after this method has returned.
                            OkHttpUtils.getInstance(this).asyncPost("https://mall-server.example/index.php//WXAPI/user/overseas", body, new OkHttpUtils.HttpCallBack() {
                                @Override
                                public void onSuccess(Request request, String result) {
                                    Log.i("--------------", result);
                                    try {
                                        JSONObject object = new JSONObject(result);
                                        // This local status holds the server's reply code and
                                        // hides the status field; optInt gives 0 when the key is
                                        // missing, which falls to the message branch.
                                        int status= object.optInt("status");
                                        String message= object.optString("msg");
                                        if(status == 1){
                                            Toast.makeText(ApplyTeachActivity.this, "申请成功，审核中", Toast.LENGTH_SHORT).show();
                                            // Only a reply status of 1 closes the screen, after
                                            // the toast is shown.
                                            finish();
                                        }else{
                                            Toast.makeText(ApplyTeachActivity.this, message, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        // A reply that is not valid JSON is only printed, and the
                                        // user sees no toast.
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Request request, IOException e) {
                                    // Any IOException is shown as a network problem, without its
                                    // detail.
                                    Toast.makeText(ApplyTeachActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }else{
                            Toast.makeText(this, "留学国家不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this, "所在城市不能为空", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this, "身份证号码不能为空", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Each choice row sets its own icon to the selected image and the other three to the
        // unselected one, so exactly one row looks selected. For example, tapping layout_choose_2
        // sets status to "3".
        switch (v.getId()){
            case R.id.layout_choose_0:
                iv_choose_0.setImageResource(R.mipmap.outside_choose_1);
                iv_choose_1.setImageResource(R.mipmap.outside_choose_0);
                iv_choose_2.setImageResource(R.mipmap.outside_choose_0);
                iv_choose_3.setImageResource(R.mipmap.outside_choose_0);
                status = "1";
                break;
            case R.id.layout_choose_1:
                iv_choose_0.setImageResource(R.mipmap.outside_choose_0);
                iv_choose_1.setImageResource(R.mipmap.outside_choose_1);
                iv_choose_2.setImageResource(R.mipmap.outside_choose_0);
                iv_choose_3.setImageResource(R.mipmap.outside_choose_0);
                status = "2";
                break;
            case R.id.layout_choose_2:
                iv_choose_0.setImageResource(R.mipmap.outside_choose_0);
                iv_choose_1.setImageResource(R.mipmap.outside_choose_0);
                iv_choose_2.setImageResource(R.mipmap.outside_choose_1);
                iv_choose_3.setImageResource(R.mipmap.outside_choose_0);
                status = "3";
                break;
            case R.id.layout_choose_3:
                iv_choose_0.setImageResource(R.mipmap.outside_choose_0);
                iv_choose_1.setImageResource(R.mipmap.outside_choose_0);
                iv_choose_2.setImageResource(R.mipmap.outside_choose_0);
                iv_choose_3.setImageResource(R.mipmap.outside_choose_1);
                status = "4";
                break;
            // Confirm sends whichever status is current at the moment of the tap.
            case R.id.layout_confirm:
                loadApplyTeachDatas();
                break;
        }
    }
}
