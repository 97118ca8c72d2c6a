// Stand-in for the ConvenientBanner library, which no registry serves: makes the holder of one banner page
// from the page view inflated from getLayoutId().
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
