// Stand-in for the ConvenientBanner library, which no registry serves: the banner's page click listener.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
