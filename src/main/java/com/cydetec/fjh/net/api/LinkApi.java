/*
 * Retrofit service declarations, each returning an RxJava Observable that makes its request when
 * subscribed. The paths are relative, so they resolve against the base URL the client is built
 * with, and several reuse LinkUri constants. GET calls send query parameters, while POST calls are
 * form-encoded and send either named fields or a whole map of fields.
 */
package com.cydetec.fjh.net.api;

import com.cydetec.fjh.bean.HouseVRInfo;
import com.cydetec.fjh.bean.ListVo;
import com.cydetec.fjh.bean.UsefulExpressionInfo;
import com.cydetec.fjh.bean.VROnlineDaiKanHouseBean;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface LinkApi {

    //二手房 - 获取VR分享地址
    @GET("secondhand/house/share/vr.json")
    Observable<BaseResponse<HouseVRInfo>> getVRHouseUrl(@Query("houseId") String houseId, @Query("houseDelCode") String houseDelCode, @Query("invitedUserId") String invitedUserId);

    //新房 - 获取VR带看地址
    @FormUrlEncoded
    @POST("newhouse/project/buildVrVisit")
    Observable<BaseResponse<VROnlineDaiKanHouseBean>> getNewhouseHouseVRInfo(@Field("receiver_id") String receiver_id,
                                                                             @Field("resblock_id") String resblock_id,
                                                                             @Field("frame_id") String frame_id,
                                                                             @Field("project_name") String project_name);

    //处理委托状态
    @FormUrlEncoded
    @POST(LinkUri.URI_OWNER_DELEGATION_HANDLE)
    Observable<BaseResponseInfo> handleDelegationStates(@FieldMap Map<String, String> params);

    //获取常用话术
    @GET(LinkUri.URI_IM_PHRASE)
    Observable<BaseResponse<ListVo<UsefulExpressionInfo>>> getUsefulExpression();

    /**
     * Adds a phrase, turning each key of the map into a form field name.
     */
    @FormUrlEncoded
    @POST(LinkUri.URI_IM_PHRASE_ADD)
    Observable<BaseResponseInfo> addUsefulExpression(@FieldMap Map<String, String> paramMap);

    /**
     * Removes the phrases named in the ids field, which is sent as a single string.
     */
    @FormUrlEncoded
    @POST(LinkUri.URI_IM_PHRASE_DEL)
    Observable<BaseResponseInfo> delUsefulExpression(@Field("ids") String ids);

    /**
     * Updates a phrase, taking its form fields from the map.
     */
    @FormUrlEncoded
    @POST(LinkUri.URI_IM_PHRASE_UPDATE)
    Observable<BaseResponseInfo> setUsefulExpression(@FieldMap Map<String, String> paramMap);
}
