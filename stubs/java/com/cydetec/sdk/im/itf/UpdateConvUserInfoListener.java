// Stand-in for the IM core SDK (not served by any registry): told the ids of users whose info changed.
package com.cydetec.sdk.im.itf;

import java.util.List;

public interface UpdateConvUserInfoListener {

    void onConvUserInfoUpdated(List<String> userIds);
}
