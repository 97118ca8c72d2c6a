/*
 * Collects a merchant's application to open a shop and submits it as one form post. On start it
 * reads the stored user id and token, loads the shop categories, and runs a single AMap location
 * fix that fills in the address field and the latitude and longitude strings. Each photo slot
 * opens a source picker, takes a picture from the camera or the album, and uploads it, storing the
 * returned server path in the field selected by photoTag. Area choice comes back from
 * ChooseAreaActivity through onActivityResult. The submit button checks the fields in a fixed
 * order and posts only when all of them pass.
 */
package com.brabetro.lvtao.bigmall.Common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brabetro.lvtao.bigmall.Beans.SellerCategoryBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Tools.DialogThridUtils;
import com.brabetro.lvtao.bigmall.User.Mine.ChooseAreaActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.ApplyShopAgreeActivity;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on the area, category, confirm, agreement and photo views all go to the shared onClick
 * below; only the back layout has its own listener.
 */
public class ApplySellerActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout_back;
    private LayoutInflater inflater;
    private Button btn_exit;
    private Button btn_paizhao;
    private Button btn_xiangce;
    private LinearLayout layout_seller_apply;
    private PopupWindow menuWindow;
    private View layout;

    private EditText et_shop;
    private EditText et_address;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_id;
    private EditText et_share_code;
    private TextView tv_agree;
    private CheckBox checkBox;
    /**
     * Set only by the agreement checkbox listener, and checked first on submit, so nothing is sent
     * until the box is ticked.
     */
    private boolean isChoose;

    private ImageView iv_shop_0;
    private ImageView iv_shop_1;
    private ImageView iv_shop_2;
    private ImageView iv_shop_3;
    private ImageView iv_licen;

    private TextView tv_area;
    private TextView tv_category;

    private RelativeLayout layout_confirm;

    /**
     * Source of the user id and token read from the userInfoFile store in onCreate; both are sent
     * with the application form.
     */
    public SharedPreferencesUtil preferencesUtil;

    /**
     * Read once in onCreate with an empty default, so a missing login gives empty strings rather
     * than null.
     */
    private String uid;
    private String token;
    /**
     * Longitude and latitude as decimal strings; they stay empty until the location listener gets
     * a fix with error code 0, and submission is refused while either is empty.
     */
    private String lo;
    private String la;

    /**
     * Region ids returned by the area picker; all three must be non-empty before submission.
     */
    private String provinceId;
    private String cityId;
    private String areaId;

    /**
     * Id of the chosen category bean, set from the category dialog by list index.
     */
    private String apply_category;
    /**
     * Server-relative path of the uploaded licence image, set when an upload with photoTag 0
     * succeeds.
     */
    private String img_path_licen;

    /**
     * Server-relative paths of the storefront photo (slot 0) and the three interior photos (slots
     * 1 to 3), filled by uploads with photoTag 3 to 6.
     */
    private String img_path_shop_0;
    private String img_path_shop_1;
    private String img_path_shop_2;
    private String img_path_shop_3;

    /**
     * Start as "11" and no code here assigns them again, so the ID-photo check on submit passes
     * without any upload.
     */
    private String img_path_id_0;
    private String img_path_id_1;

    /**
     * Output file for the camera intent; it is created in getPicFromCamera and read back in
     * onActivityResult, so it must survive between those two calls.
     */
    private File tempFile;
    /**
     * Chooses which slot an upload fills: 0 licence, 3 storefront, 4 to 6 interior photos. It is
     * read when the upload response arrives, not when the upload starts.
     */
    private int photoTag;

    //头像
    private static final int ALBUM_REQUEST_CODE = 1;
    /**
     * Shares its value with LOCATION_CODE below, but the two are used in different channels:
     * activity results versus permission results.
     */
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int CROP_REQUEST_CODE = 3;

    /**
     * Matches the request code 1 that quanxian passes when asking for location permission, handled
     * in case 1 of onRequestPermissionsResult.
     */
    private static final int LOCATION_CODE = 1;

    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";

    private static int output_X = 480;
    private static int output_Y = 480;

    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    /**
     * Loading dialog created in upLoadPicWallDatas and dismissed by whichever upload callback
     * runs.
     */
    private Dialog mWeiboDialog;

    private int timeTag;
    private int Time = 60;
    private boolean isTime = true;
    private Timer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Layout must be set before initViews looks up any view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_seller);

        // User id and token are read before the category request so the log line there has a
        // value.
        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getString("userInfoFile","userid","");
        token = preferencesUtil.getString("userInfoFile","token","");

        // Empty strings, not null, so the length checks in loadApplySellerDatas can run on them
        // before a location fix or area choice arrives.
        lo = "";
        la = "";

        provinceId = "";
        cityId = "";
        areaId = "";

        isChoose = false;
        apply_category = "";
        img_path_licen = "";

        img_path_id_0 = "11";
        img_path_id_1 = "11";

        img_path_shop_0 = "";
        img_path_shop_1 = "";
        img_path_shop_2 = "";
        img_path_shop_3 = "";

        // Views are bound before the location client starts, because the listener writes the
        // address into et_address.
        initViews();
        // The location fix starts here, before quanxian asks for permission, so the first attempt
        // can run without the permission having been granted yet.
        initLocationOption();
        quanxian();

        //获取商家分类数据
        loadCategoryListDatas();
    }

    /**
     * Posts an empty form to the category endpoint. When the status is 1, it rebuilds listBeans
     * and a name array of the same length from the result array, so index i in one matches index i
     * in the other. Any other status shows the server message as a toast. JSON errors are printed,
     * and network errors are ignored.
     */
    private void loadCategoryListDatas() {
        FormBody body = new FormBody.Builder()
                .build();
        Log.i("--------分类------", uid);
        OkHttpUtils.getInstance(this).asyncPost("https://mall.example/index.php/WXAPI/store/getGoods", body, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String result) {
                Log.i("--------分类------", result);

                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status");
                    String msg = object.optString("msg");

                    if (status == 1){
                        JSONArray jsonArray = object.optJSONArray("result");

                        // Both collections are replaced together, so a later response never mixes
                        // with an earlier one.
                        listBeans = new ArrayList<>();
                        array = new String[jsonArray.length()];

                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            SellerCategoryBean bean = new SellerCategoryBean(jsonObject);
                            listBeans.add(bean);
                            // The dialog shows these names; a tap at position pos reads
                            // listBeans.get(pos), which is why the two must stay aligned.
                            array[i] = bean.getName();
                        }

                    }else {
                        Toast.makeText(ApplySellerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException e) {

            }
        });
    }

    /**
     * Filled only by a successful category response; until then both are null.
     */
    List<SellerCategoryBean> listBeans;
    String[] array;

    //定位权限动态申请
    public void quanxian(){
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //动态申请权限
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                //没有权限 申请权限
                Log.e("BRG", "没有权限");
                //申请定位权限（requestCode）
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        }else {
            Log.e("BRG", "系统检测到未开启GPS定位服务");
            Toast.makeText(this, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 1315);
        }
    }

    //初始化定位配置
    private LocationManager lm;
    public AMapLocationClient mLocationClient = null;
    /**
     * Handles each fix. A null location is ignored, and a non-zero error code is only logged. On
     * success the latitude and longitude become strings in la and lo, and the returned address
     * replaces whatever is in the address field.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if(loc != null){
                if (loc.getErrorCode() == 0) {//可在其中解析amapLocation获取相应内容。
                    double la_l = loc.getLatitude();
                    double lo_l = loc.getLongitude();
                    String locationAdds = loc.getAddress();
                    //地址解析
                    Log.i("i",String.valueOf(loc.getLatitude())+"--------"+String.valueOf(loc.getLongitude()));
                    Log.i("i",locationAdds);

                    la = String.valueOf(la_l);
                    lo = String.valueOf(lo_l);

                    // Overwrites any address the user typed if the fix arrives later.
                    et_address.setText(locationAdds);
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + loc.getErrorCode() + ", errInfo:"
                            + loc.getErrorInfo());
                }
            }
        }};
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Builds the client on the application context and configures a single high-accuracy fix with
     * address lookup, mock locations allowed, a 20000 ms network timeout and no cached result.
     * Then it starts the fix right away. Because the fix runs once, a failed attempt leaves la and
     * lo empty until the screen is opened again.
     */
    private void initLocationOption() {
        mLocationClient = new AMapLocationClient(this.getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mLocationOption.setOnceLocation(true);//设置为单次定位
        mLocationOption.setNeedAddress(true);//设置定位是否需要返回地址信息
        mLocationOption.setMockEnable(true);
        mLocationOption.setHttpTimeOut(20000);
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Binds every input and clickable view. et_address gets no click listener because it is filled
     * by the location fix or by typing.
     */
    private void initViews() {
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_area = findViewById(R.id.tv_area);
        tv_area.setOnClickListener(this);

        tv_category = findViewById(R.id.tv_category);
        tv_category.setOnClickListener(this);

        layout_confirm = findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(this);

        iv_shop_0 = findViewById(R.id.iv_shop_0);
        iv_shop_0.setOnClickListener(this);
        iv_shop_1 = findViewById(R.id.iv_shop_1);
        iv_shop_1.setOnClickListener(this);
        iv_shop_2 = findViewById(R.id.iv_shop_2);
        iv_shop_2.setOnClickListener(this);
        iv_shop_3 = findViewById(R.id.iv_shop_3);
        iv_shop_3.setOnClickListener(this);
        iv_licen = findViewById(R.id.iv_licen);
        iv_licen.setOnClickListener(this);

        et_shop = findViewById(R.id.et_shop);
        et_address = findViewById(R.id.et_address);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_id = findViewById(R.id.et_id);
        et_share_code = findViewById(R.id.et_share_code);
        checkBox = findViewById(R.id.box_agree);
        // Keeps isChoose in step with the checkbox, so submission reads the flag and not the view.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isChoose = isChecked;
            }
        });
        tv_agree = findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The area check comes first, so a 1000 result with any other result code falls into the
        // photo switch and matches no case.
        if (requestCode == 1000 && resultCode == 1001){
            String pro = data.getStringExtra("province");
            provinceId = data.getStringExtra("provinceId");
            String ci = data.getStringExtra("city");
            cityId = data.getStringExtra("cityId");
            String ar = data.getStringExtra("area");
            areaId = data.getStringExtra("areaId");

            tv_area.setText(pro+ci+ar);

        }else {

        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                Log.i("i", "---------eee------------------------");

                if (resultCode == ApplySellerActivity.RESULT_OK) {
                    // From Android 7.0 the camera wrote through a FileProvider content URI. The
                    // bitmap is read back through the same authority used when launching the
                    // camera, re-saved by saveImage, and that copy is uploaded.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = FileProvider.getUriForFile(ApplySellerActivity.this, "com.sxecsd.esc.fileprovider", tempFile);
                        try {
                            String ok = "";
                            ok = saveImage("crop", MediaStore.Images.Media.getBitmap(getContentResolver(), contentUri));
                            upLoadPicWallDatas(ApplySellerActivity.this, ok);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Before 7.0 tempFile was passed as a file URI. getRealFilePath returns
                        // its path directly and the original photo is uploaded unscaled.
                        upLoadPicWallDatas(ApplySellerActivity.this, getRealFilePath(ApplySellerActivity.this, Uri.fromFile(tempFile)));
                    }
                }

                break;
            // The picked image URI is decoded to a bitmap, rescaled and saved by saveImage, and
            // the saved file is uploaded; a decode failure is printed and nothing is uploaded.
            case ALBUM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    try {
                        String ok = saveImage("crop", MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
                        upLoadPicWallDatas(ApplySellerActivity.this, ok);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Reads the "return-data" bitmap that cropPhotos asks for and uploads the saved copy.
            case CROP_REQUEST_CODE:
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String filepath = saveImage("crop", (Bitmap) extras.getParcelable("data"));
                    upLoadPicWallDatas(ApplySellerActivity.this, filepath);
                }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each photo view first records its slot in photoTag and then opens the source picker, so
        // the later upload knows which field to fill.
        switch (v.getId()){
            case R.id.iv_shop_0:
                photoTag = 3;
                HeadDialog();
                break;
            case R.id.iv_shop_1:
                photoTag = 4;
                HeadDialog();
                break;
            case R.id.iv_shop_2:
                photoTag = 5;
                HeadDialog();
                break;
            case R.id.iv_shop_3:
                photoTag = 6;
                HeadDialog();
                break;
            case R.id.iv_licen:
                photoTag = 0;
                HeadDialog();
                break;
            case R.id.tv_agree://阅读并同意入驻协议
                Intent intent = new Intent();
                intent.setClass(ApplySellerActivity.this, ApplyShopAgreeActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_confirm://提交
                loadApplySellerDatas();
                break;
            case R.id.tv_area://选择地区
                Intent dev = new Intent();
                dev.setClass(ApplySellerActivity.this, ChooseAreaActivity.class);
                startActivityForResult(dev,1000);
                break;
            // Builds the category list dialog from array at click time, so it shows whatever the
            // category response has loaded by then.
            case R.id.tv_category:
                //选择商家类别
                //调用系统对话框来显示多个值
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle("选择申请的店铺类型")
                        .setItems(array, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int pos) {
                                // The position indexes listBeans and array together; the bean
                                // supplies the id that is sent and the array supplies the label
                                // shown.
                                SellerCategoryBean item = listBeans.get(pos);
                                apply_category = item.getId();
                                tv_category.setText(array[pos]);
                            }
                        })
                        .create();
                dialog.show();
                break;
        }
    }

    /**
     * 选择图片来源
     */
    public void HeadDialog() {
        inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.my_touxaing_dialog, null);
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.showAtLocation((View)findViewById(R.id.layout_apply_seller), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        btn_exit = layout.findViewById(R.id.btn_exit);
        btn_paizhao = layout.findViewById(R.id.btn_paizhao);
        btn_xiangce = layout.findViewById(R.id.btn_xiangce);

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout.setVisibility(View.GONE);
            }
        });
        btn_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout.setVisibility(View.GONE);
                requestPhonePermission();
            }
        });
        btn_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout.setVisibility(View.GONE);
                requestCameraPermission();
            }
        });
    }

    /**
     * Opens a picker for any image type; the result returns under ALBUM_REQUEST_CODE.
     */
    private void getPicFromAlbm() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    /**
     * Without camera permission it only asks with request code 222 and returns without launching.
     * With permission it builds a millisecond-named output file and launches the camera under
     * CAMERA_REQUEST_CODE.
     */
    private void getPicFromCamera() {
        int REQUEST_CAMERA = 222;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 没有相机权限时先申请
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
        } else {
            //已有权限，启动相机
            long time = System.currentTimeMillis();
            // Path under external storage, for example <root>/sdcard/photo/1700000000000.jpg, used
            // only on 7.0 and later.
            tempFile = new File(Environment.getExternalStorageDirectory().getPath(), "sdcard/photo/" + time + ".jpg");
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "sdcard/photo");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //7.0及以上通过FileProvider给相机指定输出地址
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(ApplySellerActivity.this, "com.sxecsd.esc.fileprovider", tempFile);
                if (!file.exists()) {
                    file.mkdirs();
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                // Before 7.0 the output moves to the DCIM folder, with a name taken from the
                // current time in milliseconds.
                tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), Calendar.getInstance().getTimeInMillis() + ".jpg");
                Uri uri = Uri.fromFile(tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Looks up the DATA column for a content URI and returns the first row's value. The cursor is
     * closed in the finally block even when the column lookup throws.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to 300 by 300 and returned inline as a bitmap,
     * which onActivityResult reads under CROP_REQUEST_CODE.
     */
    private void cropPhotos(Uri uri) {
        Intent intent_crop = new Intent("com.android.camera.action.CROP");
        intent_crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent_crop.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent_crop.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的Intent中设置显示的view可以剪裁
        intent_crop.putExtra("crop", "true");
        intent_crop.putExtra("aspectX", 1);
        intent_crop.putExtra("aspectY", 1);
        intent_crop.putExtra("outputX", 300);
        intent_crop.putExtra("outputY", 300);
        // outputX,outputY 是剪裁图片的宽高
        intent_crop.putExtra("return-data", true);
        startActivityForResult(intent_crop,CROP_REQUEST_CODE);
    }

    /**
     * Turns a URI into a file path. A null URI gives null. No scheme or the file scheme gives the
     * URI path. The content scheme gives the DATA column of the first row, or null if there is no
     * row or no such column. Any other scheme gives null.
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
                // The cursor is closed whether or not a row was found.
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
     * Writes the bitmap to one fixed file at the external storage root and returns its absolute
     * path, or null if the write fails. Every call writes to the same path, so each new picture
     * replaces the previous file.
     */
    public String saveImage(String name, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        File file = new File(appDir, "phone.jpg");
        Log.i("i",file.toString());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Scales to exactly 600 by 450 without keeping the aspect ratio; a 480 by 480 image
            // comes out 600 wide and 450 high.
            Bitmap b = Bitmap.createScaledBitmap(bmp,600,450,true);
            // PNG output with quality 100, matching the image/png type used when the file is
            // uploaded.
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 加载申请入驻数据
     */
    private void loadApplySellerDatas() {
        String shop_name = String.valueOf(et_shop.getText());
        String address = String.valueOf(et_address.getText());
        String name = String.valueOf(et_name.getText());
        String phone = String.valueOf(et_phone.getText());
        String id_num = String.valueOf(et_id.getText());
        String share_code = String.valueOf(et_share_code.getText());

        // Fixed hours, so the two hour checks below always pass and every application sends 09:00
        // to 18:00.
        String start_time = "09:00";
        String end_time = "18:00";

        Log.i("--------------","09:00");

        // String.valueOf on an object never returns null, so this guard keeps share_code as it is.
        if (share_code == null){
            share_code = "";
        }

        if (isChoose) {
            if (shop_name.length() > 0) {
                if (start_time.length() > 0) {
                    if (end_time.length() > 0) {
                        if (apply_category.length() > 0) {
                            if (provinceId.length() > 0 && areaId.length() > 0 && cityId.length() > 0) {
                                if (address.length() > 0) {
                                    if(lo.length() > 0 && la.length() > 0){
                                        if (name.length() > 0) {
                                            if (phone.length() > 0) {
                                                if (img_path_licen.length() > 0) {
                                                    if (id_num.length() > 0) {
                                                        if (img_path_id_0.length() > 0 && img_path_id_1.length() > 0) {
                                                            if (img_path_shop_0.length() > 0) {
                                                                if (img_path_shop_1.length() > 0 && img_path_shop_2.length() > 0 && img_path_shop_3.length() > 0) {
                                                                    List<String> list = new ArrayList<String>();
                                                                    list.add(img_path_shop_1);
                                                                    list.add(img_path_shop_2);
                                                                    list.add(img_path_shop_3);
                                                                    // Joins the interior photo paths with commas, for
                                                                    // example "a.png,b.png,c.png" for the store_img
                                                                    // field; the storefront path goes separately as
                                                                    // doorway_img.
                                                                    String path = TextUtils.join(",", list);

                                                                    FormBody body = null;
                                                                    // Sends the user's ids and token, the region ids,
                                                                    // the coordinates and all the image paths together.
                                                                    // apply_type and the licence number and identity
                                                                    // certificate fields are sent as fixed values.
                                                                    body = new FormBody.Builder()
                                                                            .add("contacts_name", name)
                                                                            .add("contacts_mobile", phone)
                                                                            .add("company_name", shop_name)
                                                                            .add("company_province", provinceId)
                                                                            .add("company_city", cityId)
                                                                            .add("company_district", areaId)
                                                                            .add("company_address", address)
                                                                            .add("business_licence_cert", img_path_licen)
                                                                            .add("legal_identity", id_num)
                                                                            .add("user_id", uid)
                                                                            .add("token", token)
                                                                            .add("la",la)
                                                                            .add("lo",lo)
                                                                            .add("invitation", share_code)
                                                                            .add("store_type", apply_category)
                                                                            .add("start_time", start_time)
                                                                            .add("end_time", end_time)
                                                                            .add("store_img", path)//店内3张照片
                                                                            .add("doorway_img", img_path_shop_0)
                                                                            .add("apply_type", "1")
                                                                            .add("business_licence_number", "11")
                                                                            .add("legal_identity_cert", "11")
                                                                            .add("legal_identity_img", "11")
                                                                            .build();
                                                                    Log.i("i",share_code+"-----s-----");
                                                                    Log.i("i",start_time+"-----s-----");
                                                                    Log.i("i",end_time+"------s----");
                                                                    Log.i("i",path+"-----s-----");
                                                                    Log.i("i",share_code+start_time+end_time+path+apply_category+"----------");

                                                                    OkHttpUtils.getInstance(this).asyncPost("https://mall.example/index.php/WXAPI/store/store_apply_info", body, new OkHttpUtils.HttpCallBack() {
                                                                        @Override
                                                                        public void onSuccess(Request request, String result) {
                                                                            Log.i("--------------", result);

                                                                            //申请入驻结果
                                                                            try {
                                                                                JSONObject object = new JSONObject(result);
                                                                                int status = object.optInt("status");
                                                                                String msg = object.optString("msg");

                                                                                // Status 1 shows a pending-review toast and closes
                                                                                // the screen. Any other status shows the server
                                                                                // message and keeps the form, so the user can
                                                                                // correct it and submit again.
                                                                                if (status == 1) {
                                                                                    Toast.makeText(ApplySellerActivity.this, "申请成功，审核中", Toast.LENGTH_SHORT).show();
                                                                                    finish();
                                                                                } else {
                                                                                    Toast.makeText(ApplySellerActivity.this, msg, Toast.LENGTH_SHORT).show();
                                                                                }
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onError(Request request, IOException e) {

                                                                        }
                                                                    });
                                                                } else {
                                                                    Toast.makeText(this, "店内照片不能少于3张", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } else {
                                                                Toast.makeText(this, "门脸图不能为空", Toast.LENGTH_SHORT).show();
                                                            }
                                                        } else {
                                                            Toast.makeText(this, "身份证照片不能为空", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        Toast.makeText(this, "身份证号码不能为空", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    Toast.makeText(this, "营业执照照片不能为空", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(this, "申请人姓名不能为空", Toast.LENGTH_SHORT).show();
                                        }
                                    }else {
                                        Toast.makeText(this, "获取不到经纬度信息，请开启定位权限，重新进入申请页面，获取店铺位置", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(this, "具体地址不能为空", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "所在地区不能为空", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "经营分类不能为空", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "营业结束时间不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "营业开始时间不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "商家名称不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请阅读并同意星光商城入驻协议", Toast.LENGTH_SHORT).show();
        }
    }

    //图片上传
    public void upLoadPicWallDatas(Context context, String content) {
        //设置缓存
        File baseFile = context.getExternalCacheDir();
        int cacheSize = 10 * 1024 * 1024;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(baseFile.getAbsoluteFile(), cacheSize))
                .build();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        String file = "";
        // Appending to an empty string turns a null path into the text "null", which then names a
        // file that does not exist.
        file = file + content;
        File f = new File(file);
        // Only the storefront slot (photoTag 3) adds the extra type=1 form part; the other slots
        // send just the file.
        if(photoTag == 3){//当上传的是门脸图的时候
            builder.addFormDataPart("type","1");
        }
        builder.addFormDataPart("file", f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
        MultipartBody requestBody = builder.build();
        //构建请求
        Request request = new Request.Builder()
                .header("Authorization", "Client-ID " + "...")
                .url("https://mall.example/index.php/WXAPI/index/upload")          //上传接口
                .post(requestBody)
                .build();

        // The loading dialog is created before the call is queued, so both callbacks have a dialog
        // to dismiss.
        mWeiboDialog = DialogThridUtils.createLoadingDialog(this,"");
        //发送请求获取响应
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // 失败打印错误信息。
                Log.i("info", "onFailure=" + e);
                mWeiboDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 成功返回图片状态。
                String image_info = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(image_info);
                    // Dismissed as soon as the body parses as JSON; a parse failure dismisses it
                    // in the catch instead.
                    mWeiboDialog.dismiss();
                    //读取上传后的图片路径
                    final String string = jsonObject.optString("file");
                    // The display URL is the site root plus the returned path. For example,
                    // "upload/a.png" becomes the root followed by upload/a.png, while the stored
                    // field keeps only "upload/a.png".
                    final String url = "https://mall.example/" + string;

                    Log.i("--------", String.valueOf(jsonObject));

                    ApplySellerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Picasso shows the logo drawable if the image fails to load. Tags
                            // other than 0 and 3 to 6 match no case, so nothing is stored.
                            switch (photoTag) {
                                case 0:
                                    Picasso.with(ApplySellerActivity.this).load(url).error(R.drawable.logo).into(iv_licen);
                                    img_path_licen = string;
                                    break;
                                case 3:
                                    Picasso.with(ApplySellerActivity.this).load(url).error(R.drawable.logo).into(iv_shop_0);
                                    img_path_shop_0 = string;
                                    break;
                                case 4:
                                    Picasso.with(ApplySellerActivity.this).load(url).error(R.drawable.logo).into(iv_shop_1);
                                    img_path_shop_1 = string;
                                    break;
                                case 5:
                                    Picasso.with(ApplySellerActivity.this).load(url).error(R.drawable.logo).into(iv_shop_2);
                                    img_path_shop_2 = string;
                                    break;
                                case 6:
                                    Picasso.with(ApplySellerActivity.this).load(url).error(R.drawable.logo).into(iv_shop_3);
                                    img_path_shop_3 = string;
                                    break;
                            }
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    mWeiboDialog.dismiss();
                }

            }
        });
    }

    /**
     * 时间选择器
     */
    private void showTimePickerDialog(Activity activity, final TextView tvTime, Calendar calendar) {
        TimePickerDialog dialog = new TimePickerDialog(
                activity,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        switch (timeTag){
                            case 0:
                                break;
                            case 1:
                                break;
                        }
                    }
                },
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                //true表示采用24小时制
                true);
        dialog.show();
    }

    //权限申请
    private void requestCameraPermission() {
//判断安卓版本是否是6.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
//判断是否拥有拍照权限和外部存储权限
            int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int hasStoryPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
//判断如果有一个没有权限则进行动态申请拍照和外读写部限
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED
                    || hasStoryPermission != PackageManager.PERMISSION_GRANTED) {
//进行申请拍照和外部储存权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                // Returns early so the camera is not launched before the user answers; case 100 of
                // onRequestPermissionsResult continues from here.
                return;
            } else {
//拥有拍照权限直接执行下面方法
                getPicFromCamera();
            }
        } else {
//不到6.0直接执行方法
            getPicFromCamera();
        }
    }

    //动态申请相机和读写权限
    private void requestPhonePermission() {
        //判断安卓版本是否是6.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否拥有拍照权限和外部存储权限
            int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int hasStoryPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            //判断如果有一个没有权限则进行动态申请拍照和外读写部限
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED
                    || hasStoryPermission != PackageManager.PERMISSION_GRANTED) {
                //进行申请拍照和外部储存权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                // Returns early; case 200 of onRequestPermissionsResult opens the album once the
                // camera entry is granted.
                return;
            } else {
                //拥有权限直接打开相册
                getPicFromAlbm();
            }
        } else {
            //不到6.0直接执行方法
            getPicFromAlbm();
        }
    }

    /**
     * 权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Dispatches on the request codes used in this screen: 1 for location, 100 for camera and
        // 200 for album. Cases 100 and 200 return before the super call, and every other code
        // reaches it.
        switch (requestCode) {
            case 1:
                // Granting location does nothing more here; the fix started in onCreate is not
                // restarted, so coordinates can still be missing after a late grant.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    //处理权限被拒绝事情
                    Toast.makeText(this, "定位权限被禁止，相关地图功能无法使用！", Toast.LENGTH_LONG).show();
                }
                break;
            case 100:
                // Only the first result is read, which is the camera entry given the order in
                // which the permissions were requested; the storage entry is not looked at.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    getPicFromCamera();
                }else {
                    Toast.makeText(this,"请开启相机权限",Toast.LENGTH_SHORT).show();
                }
                return;
            case 200:
                // As with case 100, only the camera entry decides whether the album opens, and a
                // refusal shows the camera toast.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    getPicFromAlbm();
                }else {
                    Toast.makeText(this,"请开启相机权限",Toast.LENGTH_SHORT).show();
                }
                return;
        }
        // Request codes not handled above, including 222 from getPicFromCamera, go to the base
        // class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
