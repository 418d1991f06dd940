// Stand-in for the IM core SDK (not served by any registry): told when a VR (online viewing) notice arrives.
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.VRNoticeBean;

public interface NoticeListener {

    void onVRNoticeArrived(VRNoticeBean bean);
}
