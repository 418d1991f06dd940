/*
 * Retrofit endpoint: GET vr/lookup with conv_id, emitting the VR live status as an RxJava
 * Observable.
 */
package com.cydetec.sdk.chatui.vr;

import com.cydetec.sdk.im.net.response.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface VRApi {

    //获取VR直播状态
    @GET("vr/lookup")
    Observable<BaseResponse<VROnlineInfo>> queryVRLiveStatus(@Query("conv_id") long conv_id);
}
