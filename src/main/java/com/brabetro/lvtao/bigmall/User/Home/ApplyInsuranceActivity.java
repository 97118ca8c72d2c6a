/*
 * Collects an insurance application and posts it as a form. The user id string comes from
 * preferences, and the value sent as is_social comes from two toggle rows, "2" for the first and
 * "1" for the second. On confirm, five text fields are checked in a fixed order, and a toast names
 * the first empty one. When all are filled, a POST is sent. A response status of 1 shows a success
 * toast and closes the screen; any other status shows the server's msg.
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

public class ApplyInsuranceActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout layout_confirm;
    private EditText et_name_0,et_name_1,et_name_2,et_id,et_phone;
    private RelativeLayout layout_choose_0,layout_choose_1;
    private ImageView iv_choose_0,iv_choose_1;
    private String is_insurece;
    public SharedPreferencesUtil preferencesUtil;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_insurance);

        preferencesUtil = new SharedPreferencesUtil(this);
        // Read as a string with an empty default, so an empty user_id is sent if no id is stored.
        uid = preferencesUtil.getString("userInfoFile","userid","");
        // The default "2" matches the first toggle row, the same value that choosing
        // layout_choose_0 sets.
        is_insurece = "2";

        initViews();

    }

    private void initViews() {

        // Back has its own anonymous listener, so onClick only handles confirm and the two
        // toggles.
        RelativeLayout layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });

        layout_confirm = (RelativeLayout) findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(this);

        layout_choose_0 = (RelativeLayout) findViewById(R.id.layout_choose_0);
        layout_choose_0.setOnClickListener(this);

        layout_choose_1 = (RelativeLayout) findViewById(R.id.layout_choose_1);
        layout_choose_1.setOnClickListener(this);

        iv_choose_0 = (ImageView) findViewById(R.id.iv_choose_0);
        iv_choose_1 = (ImageView) findViewById(R.id.iv_choose_1);

        et_name_0 = (EditText) findViewById(R.id.et_name_0);
        et_name_1 = (EditText) findViewById(R.id.et_name_1);
        et_name_2 = (EditText) findViewById(R.id.et_name_2);

        et_id = (EditText) findViewById(R.id.et_id);
        et_phone = (EditText) findViewById(R.id.et_phone);


    }

    private void loadApplyInsuranceDatas(){

        // String.valueOf on the field's Editable gives its current text, untrimmed, so a field
        // holding only spaces passes the length checks.
        String name_0 = String.valueOf(et_name_0.getText());
        String name_1 = String.valueOf(et_name_1.getText());
        String name_2 = String.valueOf(et_name_2.getText());

        String capital_id = String.valueOf(et_id.getText());
        String phone_1 = String.valueOf(et_phone.getText());

        // The checks nest in this order: name_0, name_1, name_2, id, phone. Only the first empty
        // field gets a message, and nothing is sent until all five have text.
        if (name_0.length() > 0){
            if (name_1.length() > 0){
                if (name_2.length() > 0){
                    if (capital_id.length() > 0){
                        if (phone_1.length() > 0){

                            // name_0 is sent as name, name_1 as relationship and name_2 as
                            // username; type is always "2".
                            FormBody requestBody = new FormBody.Builder()
                                    .add("user_id",uid)
                                    .add("type","2")
                                    .add("relationship",name_1)
                                    .add("name",name_0)
                                    .add("username",name_2)
                                    .add("mobile",phone_1)
                                    .add("identity",capital_id)
                                    .add("is_social",is_insurece)
                                    .build();

                            OkHttpUtils.getInstance(this).asyncPost("https://ddsh.example/index.php//WXAPI/user/overseas", requestBody, new OkHttpUtils.HttpCallBack() {
                                @Override
                                public void onSuccess(Request request, String response) {

                                    Log.i("--------------",response);

                                    try {
                                        JSONObject object = new JSONObject(response);
                                        int status = object.optInt("status");
                                        String msg = object.optString("msg");
                                        // optInt gives 0 when status is missing, so such a
                                        // response counts as a failure and shows msg, which is
                                        // then empty.
                                        if (status == 1){
                                            Toast.makeText(ApplyInsuranceActivity.this,"申请成功，审核中",Toast.LENGTH_SHORT).show();
                                            finish();
                                        }else {
                                            Toast.makeText(ApplyInsuranceActivity.this,msg,Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        // A parse error is only logged; the screen stays open with
                                        // the form intact.
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onError(Request request, IOException e) {
                                    // On a network failure the entered data stays in place, so the
                                    // user can tap confirm again.
                                    Toast.makeText(ApplyInsuranceActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
                                }
                            });


                        }else {
                            Toast.makeText(this,"联系电话不能为空",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(this,"身份证号码不能为空",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this,"投保人姓名不能为空",Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(this,"与被保人关系不能为空",Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this,"被保人姓名不能为空",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_confirm:

                loadApplyInsuranceDatas();

                break;
            case R.id.layout_choose_0:

                // Each toggle shows outside_choose_1 on its own icon and outside_choose_0 on the
                // other, and sets the matching is_social value.
                iv_choose_0.setImageResource(R.mipmap.outside_choose_1);
                iv_choose_1.setImageResource(R.mipmap.outside_choose_0);
                is_insurece = "2";

                break;
            case R.id.layout_choose_1:

                iv_choose_0.setImageResource(R.mipmap.outside_choose_0);
                iv_choose_1.setImageResource(R.mipmap.outside_choose_1);
                is_insurece = "1";

                break;
        }
    }
}
