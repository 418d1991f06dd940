package com.cydetec.sdk.chatui.net.api;

import com.cydetec.sdk.chatui.net.response.DelegationStatusBean;
import com.cydetec.sdk.chatui.net.response.DelegationTypeBean;
import com.cydetec.sdk.im.net.response.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @description 委托相关接口
 */
public interface DelegationApi {
    /**
     * 委托类型拉取
     *
     * @return 委托类型
     */
    @GET("delegation/type/fetch")
    Observable<BaseResponse<DelegationTypeBean>> fetchDelegationType(@Query("conv_id") long convId);

    /**
     * 委托状态拉取
     */
    @GET("delegation/status/fetch")
    Observable<BaseResponse<DelegationStatusBean>> fetchDelegationStatus(@Query("conv_id") long convId);

}
