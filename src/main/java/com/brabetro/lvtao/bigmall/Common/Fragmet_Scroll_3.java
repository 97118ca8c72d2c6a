package com.brabetro.lvtao.bigmall.Common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.R;

/**
 * 引导页 4（最后一页）：“立即体验”进入登录页并关闭引导
 */
public class Fragmet_Scroll_3 extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scroll, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText("商家入驻");
        ((TextView) view.findViewById(R.id.tv_content)).setText("开店经营，轻松管理");
        RelativeLayout layout_enter = (RelativeLayout) view.findViewById(R.id.layout_enter);
        layout_enter.setVisibility(View.VISIBLE);
        layout_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        return view;
    }
}
