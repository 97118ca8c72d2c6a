/*
 * Shows a fixed two-row menu whose rows are built from their position alone, with no backing data
 * list. Position 0 shows the education image and text and opens ApplyTeachActivity; position 1
 * shows the insurance image and text and opens ApplyInsuranceActivity. The back bar finishes the
 * screen.
 */
package com.brabetro.lvtao.bigmall.User.Home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;

public class OutsideActivity extends BaseActivity {


    private ListView listView;
    private OutsideListViewAdapt adapt;
    RelativeLayout layout_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outside);
        listView = (ListView) findViewById(R.id.home_list_view);

        adapt = new OutsideListViewAdapt();
        listView.setAdapter(adapt);
        adapt.notifyDataSetChanged();

        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The row content and click targets depend only on the position. getItem has no object to
     * return, so it returns null.
     */
    class OutsideListViewAdapt extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is fixed at two, so getView only sees positions 0 and 1, and both branches
            // below depend on that.
            return 2;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated once and its child views are cached in a ViewHolder stored as
            // the tag. A recycled row gets its holder back from the tag and skips the findViewById
            // calls.
            if (view == null) {
                view = LayoutInflater.from(OutsideActivity.this).inflate(R.layout.item_outside, null);
                holder = new ViewHolder();
                holder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                holder.iv_title = (ImageView) view.findViewById(R.id.iv_title);
                holder.tv_des = (TextView) view.findViewById(R.id.tv_des);
                holder.layout_item = (RelativeLayout) view.findViewById(R.id.layout_item);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            // Both branches set all three views, so a recycled row never keeps the other
            // position's image or text. Any position other than 1 falls to the education content.
            if (i == 1) {
                holder.iv_pic.setImageResource(R.mipmap.haiwai_pic_1);
                holder.iv_title.setImageResource(R.mipmap.haiwai_baoxian);
                holder.tv_des.setText("专车接机、管家服务、海外账户为家人的健康填一份保障。");
            } else {
                holder.iv_pic.setImageResource(R.mipmap.haiwai_pic_0);
                holder.iv_title.setImageResource(R.mipmap.haiwai_jiaoyu);
                holder.tv_des.setText("新启发、比赛、体验课程、观光、人际关系");
            }
            // The listener captures the final position i, so its target matches the content chosen
            // above. It is replaced on every bind, which keeps a recycled row from opening the
            // wrong screen.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if (i == 0) {
                        intent.setClass(OutsideActivity.this, ApplyTeachActivity.class);
                    } else {
                        intent.setClass(OutsideActivity.this, ApplyInsuranceActivity.class);
                    }
                    startActivity(intent);
                }
            });


            return view;
        }

        /**
         * Caches the row's child views so rebinding a recycled row needs no lookups.
         */
        class ViewHolder {
            ImageView iv_pic;
            ImageView iv_title;
            TextView tv_des;
            RelativeLayout layout_item;

        }
    }
}
