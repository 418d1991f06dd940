package com.cydetec.sdk.chatui.net.api;

import com.cydetec.sdk.chatui.net.response.ChatConvTopBarInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @description 会话顶部等相关信息接口
 */
public interface ChatConvTopBarApi {

    /**
     * 返回会话顶部信息接口
     *
     * @param convId 会话id
     * @return 会话顶部信息
     */
    @GET("user/status/fetch")
    Observable<BaseResponse<ChatConvTopBarInfo>> queryTopbarInfo(@Query("conv_id") long convId);

}
