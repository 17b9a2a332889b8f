// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner); not the real library.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
