// Stand-in for the IM core SDK (not served by any registry): the result of IM.createConv; data is the new (or existing) conversation.
package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.net.response.BaseResponse;

public class ConvCreateBean extends BaseResponse<ConvBean> {
}
