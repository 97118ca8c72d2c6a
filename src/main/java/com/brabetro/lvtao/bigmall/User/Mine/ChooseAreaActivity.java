/*
 * Drives a three-step province, city and area picker backed by one address endpoint that returns
 * the children of a given parent id. Start-up loads the top level with parent id "0". Tapping a
 * province fetches its cities, tapping a city fetches its areas, and each tap records the chosen
 * name and id in the activity's fields. Tapping an area hands all six values back to the caller
 * through the result Intent and closes the screen. loadCityDatas is the single loader: its second
 * argument decides which of the three lists receives the reply, and the adapters read the shared
 * selection ids to highlight the chosen row.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.CityBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAreaActivity extends BaseActivity implements View.OnClickListener {

    //选择省份的列表ListView
    private ListView listView_province;
    //选择城市的列表ListView
    private ListView listView_city;
    //选择地区的列表ListView
    private ListView listView_area;
    //返回键点击布局
    private RelativeLayout layout_back;

    /**
     * Current selection, filled level by level from row taps; the ids are kept as strings so the
     * adapters can compare them with each row's id, and all six stay null until their level is
     * tapped.
     */
    private String province, city, area, provinceId, cityId, areaId;

    /**
     * Each adapter is rebuilt from scratch whenever its level's data arrives; the row click
     * handlers call notifyDataSetChanged on these fields to redraw the highlight.
     */
    private ChooseProviceAdapt proviceAdapt;
    private ChooseCityAdapt cityAdapt;
    private ChooseAreaAdapt areaAdapt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area);
        initView();
        // Parent id "0" with level "0" requests the top level and routes it into the province
        // list.
        loadCityDatas("0", "0");
    }

    /*******
     * UI布局初始化
     *******/
    private void initView() {
        listView_province = findViewById(R.id.list_view_provice);
        listView_city = findViewById(R.id.list_view_city);
        listView_area = findViewById(R.id.list_view_area);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
    }

    /*******
     * 加载省市地区代码
     *******/
    private void loadCityDatas(String parent_id, String load_level) {
        FormBody body = new FormBody.Builder()
                .add("parent_id", parent_id)
                .build();

        String url = "https://mall.example/index.php/WXAPI/index/allAddress";
        OkHttpUtils.getInstance(this).asyncPost(url, body, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.optInt("status");
                    // Only status 1 is treated as data; any other status is shown as a bare number
                    // in a toast, and the lists are left as they were.
                    if (status == 1) {
                        Log.i("", json);
                        JSONArray result = jsonObject.optJSONArray("result");
                        if (load_level.equals("0")) {
                            List<CityBean> data = new ArrayList<>();
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject obj = result.optJSONObject(i);
                                CityBean bean = new CityBean(obj);
                                data.add(bean);
                            }
                            proviceAdapt = new ChooseProviceAdapt(data);
                            listView_province.setAdapter(proviceAdapt);
                            proviceAdapt.notifyDataSetChanged();
                        } else if (load_level.equals("1")) {
                            List<CityBean> data = new ArrayList<>();
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject obj = result.optJSONObject(i);
                                CityBean bean = new CityBean(obj);
                                data.add(bean);
                            }
                            cityAdapt = new ChooseCityAdapt(data);
                            listView_city.setAdapter(cityAdapt);
                            cityAdapt.notifyDataSetChanged();
                        } else {
                            List<CityBean> data = new ArrayList<>();
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject obj = result.optJSONObject(i);
                                CityBean bean = new CityBean(obj);
                                data.add(bean);
                            }
                            areaAdapt = new ChooseAreaAdapt(data);
                            listView_area.setAdapter(areaAdapt);
                            areaAdapt.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(ChooseAreaActivity.this, String.valueOf(status), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed, and no list changes.
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, so the affected list keeps its earlier contents.
            @Override
            public void onError(Request request, IOException e) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back row is handled here; leaving this way sets no result, so the caller gets
        // the default canceled result.
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
        }
    }

    /*******
     * 省份列表的适配器
     *******/
    class ChooseProviceAdapt extends BaseAdapter {

        /**
         * The list handed in is used as it stands, so rows appear in the order the server sent
         * them and getItemId is just the position.
         */
        List<CityBean> list;

        public ChooseProviceAdapt(List<CityBean> data) {
            list = data;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row recycling: a new row is inflated only when the ListView has none to reuse, and
            // its ViewHolder is kept in the view tag so later calls skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChooseAreaActivity.this).inflate(R.layout.item_choose_city, null);
                holder = new ViewHolder();
                holder.layout_item = convertView.findViewById(R.id.layout_item);
                holder.tv_city = convertView.findViewById(R.id.tv_city);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CityBean bean = list.get(position);
            holder.tv_city.setText(bean.getName());
            // The row whose id string equals provinceId is drawn in the main colour with white
            // text, and every other row is reset to white with title-coloured text; the reset is
            // needed because recycled rows keep their old colours.
            if (String.valueOf(bean.getId()).equals(provinceId)) {
                holder.layout_item.setBackgroundColor(getResources().getColor(R.color.mainColor));
                holder.tv_city.setTextColor(getResources().getColor(R.color.whiteColor));
            } else {
                holder.layout_item.setBackgroundColor(getResources().getColor(R.color.whiteColor));
                holder.tv_city.setTextColor(getResources().getColor(R.color.titleColor));
            }
            // The listener is set on every call, not only on inflation, so a recycled row acts on
            // the bean at its current position.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requests this province's cities and empties the area list at once, so areas
                    // from an earlier province no longer show.
                    loadCityDatas(bean.getId(), "1");
                    listView_area.setAdapter(null);
                    province = bean.getName();
                    provinceId = String.valueOf(bean.getId());
                    // Redraws the province rows so the highlight moves: provinceId becoming "5"
                    // turns that row main-coloured and the one chosen before back to white.
                    proviceAdapt.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder{
            RelativeLayout layout_item;
            TextView tv_city;
        }

    }

    /*******
     * 城市列表的适配器
     *******/
    class ChooseCityAdapt extends BaseAdapter {

        /**
         * Same layout and recycling as the province adapter; only the highlight key and the tap
         * action differ.
         */
        List<CityBean> list;

        public ChooseCityAdapt(List<CityBean> data) {
            list = data;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ChooseAreaActivity.this).inflate(R.layout.item_choose_city, null);
                holder = new ViewHolder();
                holder.layout_item = convertView.findViewById(R.id.layout_item);
                holder.tv_city = convertView.findViewById(R.id.tv_city);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CityBean bean = list.get(position);
            holder.tv_city.setText(bean.getName());
            // Highlights against cityId, the city last tapped.
            if (String.valueOf(bean.getId()).equals(cityId)) {
                holder.layout_item.setBackgroundColor(getResources().getColor(R.color.mainColor));
                holder.tv_city.setTextColor(getResources().getColor(R.color.whiteColor));
            } else {
                holder.layout_item.setBackgroundColor(getResources().getColor(R.color.whiteColor));
                holder.tv_city.setTextColor(getResources().getColor(R.color.titleColor));
            }
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requests this city's areas with level "2", which routes the reply into the
                    // area list, then records the city and redraws the rows to move the highlight.
                    loadCityDatas(bean.getId(), "2");
                    city = bean.getName();
                    cityId = String.valueOf(bean.getId());
                    cityAdapt.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder{
            RelativeLayout layout_item;
            TextView tv_city;
        }

    }

    /*******
     * 地区列表的适配器
     *******/
    class ChooseAreaAdapt extends BaseAdapter {

        /**
         * Area rows get no highlight, because a tap here ends the screen.
         */
        List<CityBean> list ;

        public ChooseAreaAdapt(List<CityBean> data) {
            list = data;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ChooseAreaActivity.this).inflate(R.layout.item_choose_city, null);
                holder = new ViewHolder();
                holder.layout_item = convertView.findViewById(R.id.layout_item);
                holder.tv_city = convertView.findViewById(R.id.tv_city);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CityBean bean = list.get(position);
            holder.tv_city.setText(bean.getName());
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The six extras go back under result code 1001, which the caller must check
                    // for in order to read them, and finish closes the picker on the first area
                    // tap.
                    area = bean.getName();
                    areaId = String.valueOf(bean.getId());
                    //返回数据
                    Intent intent = new Intent();
                    intent.putExtra("province", province);
                    intent.putExtra("provinceId", provinceId);
                    intent.putExtra("city", city);
                    intent.putExtra("cityId", cityId);
                    intent.putExtra("area", area);
                    intent.putExtra("areaId", areaId);
                    setResult(1001, intent);
                    finish();
                }
            });
            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout_item;
            TextView tv_city;
        }

    }

}
