/*
 * Edits the signed-in user's nickname. The confirm button reads the text field and, if it is not
 * empty, posts the nickname along with the stored user id and the sex and head picture handed over
 * by the launching Intent. A reply with status 1 closes the screen, and any other status shows the
 * server's msg as a toast. The back button closes without sending anything.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

public class ChangeNameActivity extends BaseActivity implements View.OnClickListener {

    //返回布局
    private RelativeLayout layout_back;
    //确定，返回
    private RelativeLayout layout_confirm;

    private EditText et_content;

    private SharedPreferencesUtil preferencesUtil;

    private String uid;
    private String sex;
    private String head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        //获取数据
        Intent intent = getIntent();
        // sex and head are not edited here; they are sent back unchanged beside the new nickname,
        // and each is null when the caller passed no such extra.
        sex = intent.getStringExtra("sex");
        head = intent.getStringExtra("head");
        preferencesUtil = new SharedPreferencesUtil(this);
        // The user id comes from the userInfoFile preferences under the key userid, with an empty
        // string when nothing is stored.
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        et_content = findViewById(R.id.et_content);

        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_confirm = findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(this);

        et_content.setHint("请输入昵称");
        et_content.setInputType(InputType.TYPE_CLASS_TEXT);

    }

    private void confirmContent() {
        String content = String.valueOf(et_content.getText());
        // Only a zero-length entry is rejected; text made only of spaces, such as two blanks, has
        // length 2 and is sent.
        if (content.length() > 0) {
            uploadNameDatas(content);
        } else {
            Toast.makeText(ChangeNameActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadNameDatas(String content) {
        FormBody body = new FormBody.Builder()
                .add("user_id", uid)
                .add("nickname", content)
                .add("head_pic", head)
                .add("sex", sex)
                .build();
        String url = "https://mall.example/index.php/WXAPI/user/updateUserInfo";
        Log.i("----------------", url);

        OkHttpUtils.getInstance(this).asyncPost(url, body, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String json) {
                Log.i( "+++++++++++++++++", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optInt yields 0 when status is missing or not numeric, so such replies take
                    // the message branch.
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        finish();
                    } else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(ChangeNameActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // An unparseable reply is only printed, and the screen stays open with no
                    // message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException e) {
                // Network failures are only logged, so the user sees nothing and can press confirm
                // again.
                Log.i( "----------------", request.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_confirm:
                confirmContent();
                break;
        }
    }
}
