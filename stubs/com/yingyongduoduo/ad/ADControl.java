// Stand-in for the maker's ad SDK, which is not rebuilt: it shows no ad.
package com.yingyongduoduo.ad;

import android.app.Activity;
import android.widget.LinearLayout;

public class ADControl {

    public void showAd(LinearLayout adLayout, Activity activity) {
    }

    public void destroyView() {
    }
}
