// Stand-in for the IM core SDK (not served by any registry): the context and parameters of the
// current login (set by IM.initIM, cleared by IM.close) and the server-calibrated clock (the
// in-process server shares this device's clock).
package com.cydetec.sdk.im;

import android.content.Context;

import com.cydetec.sdk.im.param.IMParam;

public class IMManager {

    private static final IMManager INSTANCE = new IMManager();

    private volatile Context mContext;
    private volatile IMParam mParam;

    private IMManager() {
    }

    public static IMManager getInstance() {
        return INSTANCE;
    }

    public void setLogin(Context context, IMParam param) {
        mContext = context;
        mParam = param;
    }

    public Context getContext() {
        return mContext;
    }

    public IMParam getParam() {
        return mParam;
    }

    public long getLocalCalibrationTime() {
        return System.currentTimeMillis();
    }
}
