/*
 * Inflates one guide page and fills its title and content views from two protected fields.
 * Subclasses overwrite those fields in their constructors, before the view is created.
 */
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
 * 引导页 1。其余几页沿用此页，只换标题和内容。
 */
public class Fragmet_Scroll_0 extends Fragment {
    /**
     * These are the first page's texts. onCreateView reads these fields, so a subclass must assign
     * its own values before the fragment's view is built.
     */
    protected String title = "本地生活";
    protected String content = "附近商家，外卖送到家";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scroll, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        return view;
    }
}
