// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner); not the real library.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills the view of one banner page. A new holder is made for every page.
 */
public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
