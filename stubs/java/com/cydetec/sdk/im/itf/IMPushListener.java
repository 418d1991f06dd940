// Stand-in for the IM core SDK (not served by any registry): told when a message arrives from another user.
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.IMPushBean;

public interface IMPushListener {

    void onIMPushArrived(IMPushBean bean);
}
