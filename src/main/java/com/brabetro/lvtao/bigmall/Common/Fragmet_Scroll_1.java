package com.brabetro.lvtao.bigmall.Common;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.R;

/**
 * 引导页 2
 */
public class Fragmet_Scroll_1 extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scroll, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText("品质商城");
        ((TextView) view.findViewById(R.id.tv_content)).setText("精选好物，放心购买");
        return view;
    }
}
