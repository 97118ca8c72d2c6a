/*
 * Creates a new shipping address or edits an existing one. onCreate reads the user id and token
 * from preferences and takes "addressId" from the intent: a non-empty id switches to edit mode and
 * fetches the stored address to fill the form, while an empty id starts a blank form. The region
 * is picked in ChooseAreaActivity through request 1000, whose result supplies names and ids.
 * Confirm checks the required fields in order and then posts everything to addAddress. A status-1
 * reply closes the screen, and any other status shows msg.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.EditAddressInfoBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_user;

    private EditText et_phone;

    private EditText et_address;

    private EditText et_email;

    private TextView tv_area;

    private TextView tv_nav;

    private ImageView iv_default;

    /**
     * Region ids are set either by the edit load or by onActivityResult, and always together with
     * tv_area's text; they are null until one of these runs.
     */
    private String provinceId;

    private String cityId;

    private String areaId;

    /**
     * Non-empty means edit mode; empty means a new address and is posted as the id.
     */
    private String addressId;

    /**
     * Mirrors the address's default status; it is loaded from the server and drives the iv_default
     * image.
     */
    private boolean isDefault;

    RelativeLayout layout_area;

    RelativeLayout layout_default;

    RelativeLayout layout_confirm;

    RelativeLayout layout_back;

    public SharedPreferencesUtil preferencesUtil;

    private String uid;

    /**
     * Session token from preferences; empty when none is stored, and posted with the form.
     */
    private String token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        token = preferencesUtil.getString("userInfoFile", "token", "");

        isDefault = true;

        initView();

        // The caller must pass "addressId", using an empty string for a new address, because
        // length() is called on the extra.
        addressId = getIntent().getStringExtra("addressId");

        if (addressId.length() > 0) {
            tv_nav.setText("编辑地址");

            loadEditAddressInfoDatas();
        } else {
            tv_nav.setText("新建收货地址");
            addressId = "";
        }
    }

    private void initView() {
        et_user = findViewById(R.id.et_user);
        et_address = findViewById(R.id.et_address);
        et_phone = findViewById(R.id.et_phone);
        tv_area = findViewById(R.id.tv_area);
        tv_nav = findViewById(R.id.tv_nav);
        et_email = findViewById(R.id.et_email);
        iv_default = findViewById(R.id.iv_default);

        layout_area = findViewById(R.id.layout_area);
        layout_area.setOnClickListener(this);

        layout_confirm = findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(this);

        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fetches the address by user and address id and copies it into the form. The ids are stored
     * as strings for the later post, and tv_area shows province, city and town names joined with
     * no separator.
     */
    private void loadEditAddressInfoDatas() {
        String url = "https://mall-api.example/mallapi/address/edit?mid=" + uid + "&addressid=" + addressId;

        Log.i("----------------", url);

        OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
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
                    String msg = jsonObject.optString("msg");

                    if (code.equals("200")) {
                        JSONObject json = jsonObject.optJSONObject("addressInfo");
                        EditAddressInfoBean data = new EditAddressInfoBean(json);

                        et_user.setText(data.getName());
                        et_phone.setText(data.getPhone());
                        et_email.setText(data.getPostalcode());
                        // String.valueOf turns the numeric ids into non-empty strings, so the
                        // region check in upLoadAddAddressInfo passes for a loaded address.
                        provinceId = String.valueOf(data.getProvince_id());
                        cityId = String.valueOf(data.getCity_id());
                        areaId = String.valueOf(data.getTown_id());
                        tv_area.setText(data.getProvince_id_str() + data.getCity_id_str() + data.getTown_id_str());
                        et_address.setText(String.valueOf(data.getAddress()));


                        // Status 1 marks the default address; any other value counts as not
                        // default.
                        if (data.getStatus() == 1) {
                            isDefault = true;
                            iv_default.setImageResource(R.mipmap.status_1);
                        } else {
                            isDefault = false;
                            iv_default.setImageResource(R.mipmap.status_0);
                        }
                    } else {
                        Toast.makeText(AddAddressActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks the fields in order, and the first empty one shows its toast and stops the save. Only
     * after every check passes does it post the consignee, mobile, region ids and detailed
     * address.
     */
    private void upLoadAddAddressInfo() {
        int status;
        if (isDefault) {
            status = 1;
        } else {
            status = 0;
        }

        if (String.valueOf(et_user.getText()).length() <= 0) {
            Toast.makeText(this, "收货人不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (String.valueOf(et_phone.getText()).length() <= 0) {
            Toast.makeText(this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (String.valueOf(tv_area.getText()).length() <= 0) {
            Toast.makeText(this, "地区不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (provinceId.length() <= 0 || cityId.length() <= 0 || areaId.length() <= 0) {
            Toast.makeText(this, "地区不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (String.valueOf(et_address.getText()).length() <= 0) {
            Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        FormBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("id", addressId)
                .add("user_id", uid)
                .add("consignee", String.valueOf(et_user.getText()))
                .add("mobile", String.valueOf(et_phone.getText()))
                .add("province", provinceId)
                .add("city", cityId)
                .add("district", areaId)
                .add("address", String.valueOf(et_address.getText()))
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/index.php/WXAPI/user/addAddress", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException ex) {

            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("--------------", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("msg");

                    if (status == 1) {
                        // Closes the screen only after the server accepts the address, so the form
                        // stays open for another try on failure.
                        finish();
                    } else {
                        Toast.makeText(AddAddressActivity.this, msg, Toast.LENGTH_SHORT).show();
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
            case R.id.layout_area:
                Intent intent = new Intent();
                intent.setClass(this, ChooseAreaActivity.class);
                // Request code 1000 is matched in onActivityResult.
                startActivityForResult(intent, 1000);
                break;
            case R.id.layout_confirm:
                upLoadAddAddressInfo();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1000 with result code 1001 is read; any other result, such as backing out
        // of the picker, leaves the current region unchanged.
        if (requestCode == 1000 && resultCode == 1001) {
            String province = data.getStringExtra("province");
            provinceId = data.getStringExtra("provinceId");
            String city = data.getStringExtra("city");
            cityId = data.getStringExtra("cityId");
            String area = data.getStringExtra("area");
            areaId = data.getStringExtra("areaId");

            // Example: province "A", city "B" and area "C" show as "ABC", while the three ids are
            // kept for the post.
            tv_area.setText(province + city + area);
        }
    }
}
