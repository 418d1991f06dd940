package com.cydetec.sdk.chatui.net.api;

import com.cydetec.sdk.chatui.net.response.ChatFunctionInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @description 会话更多功能信息
 */
public interface ChatFunctionInfoApi {

    /**
     * 请求更多功能
     *
     * @param convId 会话id
     * @return 返回更多功能，文本字段
     */
    @GET("conv/menu/get")
    Observable<BaseResponse<ChatFunctionInfo>> queryChatFunctionInfo(@Query("conv_id") long convId);

}
