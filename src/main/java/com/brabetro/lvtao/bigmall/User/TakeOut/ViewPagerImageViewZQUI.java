/*
 * Full-screen image viewer that pages through an array of image URLs taken from the intent and
 * opens at a start index given as a string. Each page is a TounChImageView that Picasso loads with
 * loading and error images. Tapping any image closes the activity.
 */
package com.brabetro.lvtao.bigmall.User.TakeOut;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brabetro.lvtao.bigmall.R;
import com.squareup.picasso.Picasso;

public class ViewPagerImageViewZQUI extends Activity {

    /**
     * Keeps the view created for each position so destroyItem removes that same view.
     */
    ImageView[] mImageViews ;
    private int index;
    private String[] images;
    ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_page);
        images= getIntent().getStringArrayExtra("imagesUrl");
        // The index comes as a string extra; a missing or non-numeric value throws
        // NumberFormatException here, before the pager is built.
        index =Integer.parseInt(getIntent().getStringExtra("index"));
        initView();
        // Works only after initView has set the adapter; an index outside the array is clamped by
        // ViewPager.
        viewPager.setCurrentItem(index);
    }
    private void initView(){
        mImageViews = new ImageView[images.length];
       viewPager = (ViewPager) findViewById(R.id.img_viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TounChImageView imageView = new TounChImageView(ViewPagerImageViewZQUI.this);
                // Any exception while building the request is swallowed, leaving a blank page that
                // still closes on tap.
                try {
                    Picasso.with(ViewPagerImageViewZQUI.this).load(images[position])
                            .placeholder(R.drawable.img_loading)
                            .error(R.drawable.img_error)
                            .into(imageView);

                }catch (Exception e){
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                container.addView(imageView, ViewPager.LayoutParams.WRAP_CONTENT,
                        ViewPager.LayoutParams.WRAP_CONTENT);
                mImageViews[position] = imageView;
                return imageView;
            }

            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public void destroyItem(ViewGroup container,int position,Object object){
                container.removeView(mImageViews[position]);
            }

            @Override
            public boolean isViewFromObject(View view,Object object){
                // instantiateItem returns the view itself as the key, so identity comparison is
                // enough.
                return view==object;
            }

        });
    }
}
