// Stand-in for the maker's common library (not served by any registry): pull-to-refresh layout,
// which is ultra-ptr's PtrFrameLayout with its classic header.
package com.cydetec.common.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class CommonPullToRefreshView extends PtrClassicFrameLayout {

    public CommonPullToRefreshView(Context context) {
        super(context);
    }

    public CommonPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonPullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
