/*
 * Shows the signed-in user's profile (nickname, sex, mobile, avatar and user id) and lets the user
 * change sex or avatar or open the name editor. onCreate reads the user id and token from shared
 * preferences, wires the rows in initViews, and loadAllHomeDatas fetches the profile into
 * userInfoBean, which setViews copies onto the screen. Changing sex goes through a bottom popup to
 * uploadSexDatas. Changing the avatar runs requestCameraPermission, then showPhoneDialog, then the
 * album or camera, then onActivityResult, saveImage, upLoadPicWallDatas and finally uploadSexDatas
 * with isHead true. Every successful update reloads the profile, and the update paths do nothing
 * until userInfoBean has been loaded once.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.UserInfoBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Tools.DialogThridUtils;
import com.brabetro.lvtao.bigmall.User.Mine.MyPoint.MyCodeActivity;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的信息界面
 *
 */
public class UserInfoActivity extends BaseActivity implements OnClickListener{
    private ImageView    iv_user,iv_code;
    private TextView     tv_name,tv_sex,tv_phone,tv_uid;
    /**
     * Stays null until the first successful profile response, so the name row and uploadSexDatas
     * return early before that, and each reload replaces it with a fresh bean.
     */
    private UserInfoBean userInfoBean;
    private String       uid,token;
    public SharedPreferencesUtil preferencesUtil;
    private RelativeLayout layout_back;
    private RelativeLayout layout_icon;
    private RelativeLayout layout_name;
    private RelativeLayout layout_sex;

    /**
     * These three buttons and the popup fields below are re-bound each time showPhoneDialog or
     * showSexDialog inflates a new popup, so they always point at the most recent one.
     */
    private Button btn_exit, btn_paizhao, btn_xiangce;
    private LayoutInflater inflater;
    private View     layout;
    private PopupWindow   menuWindow;

    /**
     * Request codes passed to startActivityForResult and matched again in the switch of
     * onActivityResult.
     */
    private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int CROP_REQUEST_CODE = 3;

    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * Loading dialog created just before the avatar upload is enqueued and dismissed in each
     * upload callback branch.
     */
    private Dialog mWeiboDialog;

    /**
     * Set by getPicFromCamera before the camera starts and read again in onActivityResult, so it
     * must still hold that file when the camera result arrives.
     */
    private File tempFile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Both values are read once at creation with an empty-string default, and that value is
        // sent unchanged if nothing is stored.
        preferencesUtil=new SharedPreferencesUtil(this);
        uid= preferencesUtil.getString("userInfoFile","userid","");
        token= preferencesUtil.getString("userInfoFile","token","");
        initViews();
        // onResume runs right after onCreate, so the first launch fetches the profile twice; the
        // onResume call also refreshes the screen after ChangeNameActivity returns.
        loadAllHomeDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAllHomeDatas();
    }

    private void initViews(){
        layout_icon= (RelativeLayout) findViewById(R.id.layout_icon) ;
        layout_icon.setOnClickListener(this);

        layout_sex= (RelativeLayout) findViewById(R.id.layout_sex) ;
        layout_sex.setOnClickListener(this);

        layout_name= (RelativeLayout) findViewById(R.id.layout_name) ;
        layout_name.setOnClickListener(this);

        layout_back= (RelativeLayout) findViewById(R.id.layout_back) ;
        layout_back.setOnClickListener(this);

        //二维码
        RelativeLayout layout_code= (RelativeLayout) findViewById(R.id.layout_code) ;
        // The row is hidden, so the listener below only fires if the row is later made visible.
        layout_code.setVisibility(View.GONE);
        layout_code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR image URL ends with the user id as the agentid value, so each user gets a
                // different code.
                String url="https://api.qrserver.com/v1/create-qr-code/?size=150x150&data= https://shop.example/index.php/WXAPI/Article/reg?agentid="+uid;
                Intent intent=new Intent();
                intent.setClass(UserInfoActivity.this,MyCodeActivity.class);
                intent.putExtra("title","APP下载码");
                intent.putExtra("code",url);
                startActivity(intent);
            }
        });
        iv_user= (ImageView) findViewById(R.id.iv_user) ;
        iv_code= (ImageView) findViewById(R.id.iv_code) ;
        tv_name= (TextView) findViewById(R.id.tv_name) ;
        tv_sex= (TextView) findViewById(R.id.tv_sex) ;
        tv_phone= (TextView) findViewById(R.id.tv_phone) ;
        tv_uid= (TextView) findViewById(R.id.tv_uid) ;
    }
    private void loadAllHomeDatas() {
        // The body carries the stored user id and token under the keys "user_id" and "tokne",
        // exactly as the server receives them.
        FormBody body=new FormBody.Builder()
                .add("user_id",uid)
                .add("tokne",token)
                .build();
        OkHttpUtils.getInstance(UserInfoActivity.this)
                .asyncPost("https://shop.example/index.php/WXAPI/user/userInfo", body, new OkHttpUtils.HttpCallBack() {
                    // Network failures are dropped silently, and the screen keeps whatever it
                    // showed before.
                    @Override
                    public void onError(Request request, IOException e) {
                    }
                    @Override
                    public void onSuccess(Request request, String result) {
                        Log.i("+++++++++++++++++",result);
                        try {
                            JSONObject jsonObject=new JSONObject(result);
                            int status=jsonObject.optInt("status");
                            // Only status 1 counts as success; any other status shows the server's
                            // msg text as a toast.
                            if(status==1){
                                JSONObject userObj=jsonObject.optJSONObject("result");
                                userInfoBean=new UserInfoBean(userObj);
                                setViews();
                            }else{
                                String msg=jsonObject.optString("msg");
                                Toast.makeText(UserInfoActivity.this,msg,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    private void loadUserInfoDatas(){
        // Reads the user id with getInt and a default of 0, so the mid parameter is 0 when no
        // integer is stored under that key.
        String url= "https://mall.example/mallapi/user/information?mid="+String.valueOf(preferencesUtil.getInt("userInfoFile","userid",0));
        Log.i("----------------",url);
        OkHttpUtils.getInstance(UserInfoActivity.this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------",request.toString());
            }
            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String code=jsonObject.optString("code");
                    // Success is the string "200" in the code field; otherwise the code itself is
                    // toasted.
                    if(code.equals("200")){
                        JSONObject userObj=jsonObject.optJSONObject("result");
                        userInfoBean=new UserInfoBean(userObj);

                        setViews();
                    }else{
                        Toast.makeText(UserInfoActivity.this,code,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Fills the labels from userInfoBean, so it may only run after the bean has been assigned.
     */
    private void setViews(){
        tv_name.setText(userInfoBean.getNickname());
        tv_sex.setText(userInfoBean.getSex());
        tv_phone.setText(userInfoBean.getMobile());
        // The avatar loads only when head_pic is non-empty and is fetched as a path relative to
        // the shop host; Picasso shows the logo drawable if loading fails.
        if(userInfoBean.getHead_pic().length()>0)
            Picasso.with(this).load("https://shop.example/"+userInfoBean.getHead_pic()).error(R.drawable.logo).into(iv_user);
        // The user id shown comes from preferences, not from the profile response.
        tv_uid.setText(uid);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_name:
                // Maps the displayed sex to a code, "女" to "2" and anything else to "1", and
                // passes it with the current head path so ChangeNameActivity can send a full
                // record. For example, a profile showing "男" sends "1".
                if(userInfoBean==null) break;
                String sex="1";
                if("女".equals(userInfoBean.getSex()))
                    sex="2";
                Intent intent=new Intent();
                intent.setClass(this,ChangeNameActivity.class);
                intent.putExtra("sex",sex);
                intent.putExtra("head",userInfoBean.getHead_pic());
                startActivity(intent);
                break;
            case R.id.layout_icon:
                requestCameraPermission();
                break;
            case R.id.layout_sex:
                showSexDialog();
                break;
        }
    }

    /**
     * Popup for picking the avatar source, shown at the bottom of the screen. Each button hides
     * the inflated layout by setting it GONE rather than dismissing menuWindow.
     */
    public void showPhoneDialog(){
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.my_touxaing_dialog, null);
        //PopupWindow浮动下拉框布局
        menuWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        menuWindow.showAtLocation((View)findViewById(R.id.layout_my_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
        btn_exit = (Button) layout.findViewById(R.id.btn_exit);
        btn_paizhao = (Button) layout.findViewById(R.id.btn_paizhao);
        btn_xiangce = (Button) layout.findViewById(R.id.btn_xiangce);

        btn_paizhao.setText("相机拍照");
        btn_xiangce.setText("相册选取");

        btn_exit.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
            }
        });
        btn_xiangce.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                getPicFromAlbm();
                layout.setVisibility(View.GONE);
            }
        });
        // The popup is hidden before the camera starts; if the camera permission is missing,
        // getPicFromCamera only requests it.
        btn_paizhao.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
                getPicFromCamera();
            }
        });
    }

    /**
     * Reuses the avatar popup layout with the two buttons relabelled as the sexes. "男" sends code
     * "1" and "女" sends "2", the same mapping used in onClick and uploadSexDatas.
     */
    public void showSexDialog() {
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.my_touxaing_dialog, null);
        //PopupWindow浮动下拉框布局
        menuWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        menuWindow.showAtLocation((View)findViewById(R.id.layout_my_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
        btn_exit = (Button) layout.findViewById(R.id.btn_exit);
        btn_paizhao = (Button) layout.findViewById(R.id.btn_paizhao);
        btn_xiangce = (Button) layout.findViewById(R.id.btn_xiangce);

        btn_paizhao.setText("男");
        btn_xiangce.setText("女");

        btn_exit.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
            }
        });
        btn_xiangce.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
                uploadSexDatas("2",false);
            }
        });
        btn_paizhao.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
                uploadSexDatas("1",false);
            }
        });
    }
    /**
     * The first argument means two things: with isHead false it is the new sex code, and with
     * isHead true it is the server path of a newly uploaded avatar. Each request sends user id,
     * nickname, sex and head_pic, so fields that are not changing are refilled from userInfoBean.
     * For example, isHead true, a profile sex of "女" and a path p send head_pic=p and sex=2.
     */
    private void uploadSexDatas(String sex, final boolean isHead) {
        if(userInfoBean==null) return;
        FormBody body;
        if(isHead){
            String mSex="1";
            if("女".equals(userInfoBean.getSex()))
                mSex="2";
            body=new FormBody.Builder()
                    .add("user_id",uid)
                    .add("head_pic",sex)
                    .add("nickname",userInfoBean.getNickname())
                    .add("sex",mSex)
                    .build();
        }else{
            body=new FormBody.Builder()
                    .add("user_id",uid)
                    .add("sex",sex)
                    .add("nickname",userInfoBean.getNickname())
                    .add("head_pic",userInfoBean.getHead_pic())
                    .build();
        }
        Log.i("----------------","https://shop.example/index.php/WXAPI/user/updateUserInfo");
        OkHttpUtils.getInstance(this).asyncPost("https://shop.example/index.php/WXAPI/user/updateUserInfo",body, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------",request.toString());
            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int status=jsonObject.optInt("status");
                    // On status 1 the profile is fetched again, so the screen shows the server's
                    // stored values rather than local guesses.
                    if(status==1){
                        loadAllHomeDatas();
                    }else {
                        String msg=jsonObject.optString("msg");
                        Toast.makeText(UserInfoActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /*
     * 从相册获取
     */
    private void getPicFromAlbm() {
        // Opens any image picker; the chosen image's content Uri comes back under
        // ALBUM_REQUEST_CODE.
        Intent gallery=new Intent(Intent.ACTION_PICK);
        gallery.setType("image/*");
        startActivityForResult(gallery, ALBUM_REQUEST_CODE);
    }

    /*
     * 从相机获取
     */
    private void getPicFromCamera() {
        // Without the camera permission this only asks for it with code 222, which
        // onRequestPermissionsResult passes to super, so the user has to tap the option again
        // after granting.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 222);
        } else {
            // Names the capture after the current time in milliseconds under a photo folder in
            // external storage; that folder is created only in the N-and-later branch.
            tempFile = new File(Environment.getExternalStorageDirectory().getPath(),"sdcard/photo/"+System.currentTimeMillis() + ".jpg");
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "sdcard/photo");
            Intent cameraIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri imageUri = FileProvider.getUriForFile(this, "com.sxecsd.esc.fileprovider",tempFile);
                //通过FileProvider创建一个content类型的Uri
                if (!file.exists()) {
                    // 创建文件夹
                    file.mkdirs();
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                // Before N, tempFile is replaced by a file in the public DCIM folder, and a plain
                // file Uri is passed to the camera.
                tempFile = new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM).getAbsolutePath(),
                        Calendar.getInstance().getTimeInMillis() + ".jpg");
                Uri imageUri = Uri.fromFile(tempFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Each branch turns the returned image into a local file path and sends it to
     * upLoadPicWallDatas, except the crop branch, which only saves and toasts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri originalUri;
        switch (requestCode){
            case ALBUM_REQUEST_CODE://相册
                if(resultCode==RESULT_OK){
                    // The picked image is decoded in full and then rescaled by saveImage to a
                    // 300x300 PNG before upload.
                    originalUri=data.getData();
                    try {
                        Bitmap bitmap=MediaStore.Images.Media.getBitmap(getContentResolver(),originalUri);
                        String imgUrl=saveImage("crop",bitmap);
                        upLoadPicWallDatas(this, imgUrl);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CAMERA_REQUEST_CODE://相机
                if(resultCode==RESULT_OK){
                    originalUri=null;
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                        // Builds the same content Uri that was given to the camera, so the photo
                        // written to tempFile can be decoded through the content resolver.
                        originalUri=FileProvider.getUriForFile(UserInfoActivity.this, "com.sxecsd.esc.fileprovider", tempFile);
                        try {
                            Bitmap bitmap=MediaStore.Images.Media.getBitmap(getContentResolver(),originalUri);
                            String imgUrl=saveImage("crop",bitmap);
                            upLoadPicWallDatas(this, imgUrl);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else {
                        // Before N, the captured file's own path is uploaded directly, without the
                        // 300x300 rescale that the other branches apply.
                        originalUri = Uri.fromFile(tempFile);
                        String   realPathFromUri = getRealFilePath(this, originalUri);
                        upLoadPicWallDatas(this, realPathFromUri);
                    }
                }
                break;
            case CROP_REQUEST_CODE://裁剪
                // Reads the inline bitmap that cropPhoto requests through return-data and saves
                // it, then only toasts the saved path.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bitmap = bundle.getParcelable("data");
                    String imgUrl=saveImage("crop", bitmap);//传入的是Bitmap对象
                    toast(imgUrl);
                }
                break;
            default:
                break;
        }
        // A result with request code 1000 and result code 1001 reloads the profile.
        if (requestCode == 1000 && resultCode == 1001) {
            loadAllHomeDatas();
        }
    }
    /**
     * Looks up the file path in the DATA column of the first row the content Uri returns; the
     * finally block closes the cursor on every exit path.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Asks the system crop activity for a 1:1 square scaled to 300x300 and returned inline as the
     * "data" extra, which the CROP_REQUEST_CODE branch reads.
     */
    private void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }
    /**
     * Returns the path for Uris with no scheme or a file scheme, queries the DATA column for
     * content Uris, and returns null for a null Uri, any other scheme, an empty cursor or a
     * missing column.
     */
    public static String getRealFilePath(final Context context, final Uri uri ) {
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }
    /**
     * Always writes to the same phone.jpg file at the external storage root, overwriting the
     * previous image, and returns its absolute path, or null if writing fails.
     */
    public String saveImage(String name, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());//（在此目录下存储图片）
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        File file = new File(appDir,"phone.jpg" );
        Log.i("i", file.toString());
        try {//写入到指定的文件内
            FileOutputStream fos = new FileOutputStream(file);
            // Scales to exactly 300x300 whatever the source aspect ratio, so non-square images are
            // stretched.
            Bitmap b = Bitmap.createScaledBitmap(bmp, 300, 300, true);
            // The bytes are PNG, which matches the image/png part type used in upLoadPicWallDatas;
            // the quality value 100 has no effect for PNG.
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Builds a new OkHttpClient for each upload, with a 15 second connect timeout, 20 second read
     * and write timeouts and a 10 * 1024 * 1024 = 10,485,760-byte cache in the external cache
     * directory.
     */
    public void upLoadPicWallDatas(Context context, String imgUrl) {
        File cacheDir = context.getExternalCacheDir();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(cacheDir.getAbsoluteFile(), 10 * 1024 * 1024))
                .build();
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File("" + imgUrl);
        // The image goes in a multipart form field named "file", using the local file name as the
        // part's file name.
        multipartBuilder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
        MultipartBody multipartBody = multipartBuilder.build();
        Request request = new Request.Builder()
                .header("Authorization", "Client-ID " + "...")
                .url("https://shop.example/index.php/WXAPI/index/upload")
                .post(multipartBody)
                .build();
        mWeiboDialog = DialogThridUtils.createLoadingDialog(UserInfoActivity.this, "");
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("info", "onFailure=" + e);
                mWeiboDialog.dismiss();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp runs this callback on a background thread, so the update that follows is
                // posted to the UI thread.
                String result = response.body().string();
                try {
                    JSONObject object = new JSONObject(result);
                    mWeiboDialog.dismiss();
                    // The server returns the stored image path in its "file" field, and that path
                    // becomes the head_pic value in uploadSexDatas.
                    final String data = object.optString("file");
                    Log.i("--------", String.valueOf(object));
                    UserInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadSexDatas(data, true);

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    mWeiboDialog.dismiss();
                }
            }
        });
    }
    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 请求相机权限
     */
    private void requestCameraPermission() {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            int checkPermission = ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.CAMERA);
            int checkPermission2 = ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkPermission != PackageManager.PERMISSION_GRANTED||checkPermission2 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(UserInfoActivity.this,
                        new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                return;
            }
        }
        showPhoneDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Only the first result, the camera entry, decides whether the avatar popup opens;
                // the storage result is not checked.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPhoneDialog();
                } else {
                    Toast.makeText(UserInfoActivity.this, "请开启相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
