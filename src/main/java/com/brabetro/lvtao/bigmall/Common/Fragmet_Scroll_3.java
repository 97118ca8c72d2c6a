/*
 * Last guide page. It builds the base page, then reveals an enter button. The button opens
 * LoginActivity and finishes the hosting activity.
 */
package com.brabetro.lvtao.bigmall.Common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brabetro.lvtao.bigmall.R;

/**
 * 引导页 4（最后一页）：“立即体验”进入登录页并关闭引导
 */
public class Fragmet_Scroll_3 extends Fragmet_Scroll_0 {

    public Fragmet_Scroll_3() {
        title = "商家入驻";
        content = "开店经营，轻松管理";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        RelativeLayout layout_enter = (RelativeLayout) view.findViewById(R.id.layout_enter);
        // Only this page touches layout_enter, so the other pages keep whatever visibility the
        // shared layout gives it.
        layout_enter.setVisibility(View.VISIBLE);
        layout_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
                // Finishing the host removes the guide screen, so going back from the login screen
                // does not reopen it.
                getActivity().finish();
            }
        });
        return view;
    }
}
