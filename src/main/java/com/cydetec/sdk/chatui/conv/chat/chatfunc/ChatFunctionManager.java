/*
 * Chooses the function items for the chat page's attach panel. The choices are a fixed list of
 * three SDK defaults built once per manager, or a server-provided list cached per conversation id
 * in ChatFunctionCache. onConversationEnter must run before getFunctionList for the result to
 * belong to the current conversation, because it looks up the cache and sets or clears the
 * customized list. requestChatFunctionInfo only writes to the cache and never updates a manager
 * directly. hasConvFuncItemsCache reports whether a cached entry is still within its update
 * interval.
 */
package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.dependency.IChatFunctionItemDependency;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.net.api.ChatFunctionInfoApi;
import com.cydetec.sdk.chatui.net.response.ChatFunctionInfo;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChatFunctionManager {

    private final Context mContext;
    private final IChatFunctionItemDependency mChatFunctionItemDependency;
    /**
     * Chat page attach functional panel default 3 function points
     */
    private static final int MAX_DEFAULT_SIZE = 3;
    @NonNull
    private List<ChatFunctionItem> mCustomizedChatFunctionItems;// Customized function list
    @NonNull
    private List<ChatFunctionItem> mSdkChatFunctionItems;// SDK default function list
    /**
     * Conversation last passed to onConversationEnter; null until the first call.
     */
    private ConvBean mConvBean;

    public ChatFunctionManager(@NonNull Context context, @NonNull IChatFunctionItemDependency chatFunctionItemDependency) {
        this.mContext = context;
        this.mChatFunctionItemDependency = chatFunctionItemDependency;
        // Defaults are built once here, from ContextHolder's application context rather than the
        // context passed in.
        this.mSdkChatFunctionItems = getSdkFunctionListInner();
    }

    /**
     * convBean must be non-null. On a cache miss the defaults are used and the request only fills
     * the cache, so the server list is used from a later entry on.
     */
    public void onConversationEnter(ConvBean convBean) {
        this.mConvBean = convBean;
        // The cache key is the convId in decimal, e.g. convId 42 gives "42". The request and
        // hasConvFuncItemsCache use the same key.
        ChatFunctionInfo chatFunctionInfo = ChatFunctionCache.get().get(String.valueOf(convBean.convId) );
        if (chatFunctionInfo != null) {
            mCustomizedChatFunctionItems = chatFunctionInfo.funcList;
        }else {
            // Cleared so that a list cached for the previous conversation is not shown for this
            // one while the request is in flight.
            mCustomizedChatFunctionItems = null;
            requestChatFunctionInfo(mContext,convBean);
        }
    }

    public IChatFunctionItemDependency getChatFunctionItemDependency() {
        return mChatFunctionItemDependency;
    }

    /**
     * Get the function item corresponding to the conversation
     */
    @NonNull
    public List<ChatFunctionItem> getFunctionList() {
        return mCustomizedChatFunctionItems == null ? mSdkChatFunctionItems : mCustomizedChatFunctionItems;
    }

    private static List<ChatFunctionItem> getSdkFunctionListInner() {
        Context context = ContextHolder.appContext();
        // List order follows the add order below: send image, take picture, then scan.
        List<ChatFunctionItem> sdkFunctionItemList = new ArrayList<>(MAX_DEFAULT_SIZE);
        sdkFunctionItemList.add(ChatFunctionItem.buildSendImageFunc(context));
        sdkFunctionItemList.add(ChatFunctionItem.buildTakePictureFunc(context));
        sdkFunctionItemList.add(ChatFunctionItem.buildScanFunc(context));
        return sdkFunctionItemList;
    }

    public static void requestChatFunctionInfo(Context context, final ConvBean convBean) {
        ChatFunctionInfoApi funcApi = (ChatFunctionInfoApi) IMNetManager.getInstance()
                .createApi(ChatFunctionInfoApi.class);
        // The query runs on the io scheduler and its result is delivered on the main thread. An
        // error reaches the empty handler and leaves the cache untouched.
        funcApi.queryChatFunctionInfo(convBean.convId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ChatFunctionInfo>>() {
                    @Override
                    public void call(BaseResponse<ChatFunctionInfo> chatFunctionInfoBaseResponse) {
                        // Only a non-null response with errno 0 and non-null data is cached.
                        // Anything else leaves the defaults in use on later entries.
                        if (chatFunctionInfoBaseResponse != null
                                && chatFunctionInfoBaseResponse.errno == 0
                                && chatFunctionInfoBaseResponse.data != null) {
                            //convId to dictionaries save function list
                            ChatFunctionCache.get().put(String.valueOf(convBean.convId), chatFunctionInfoBaseResponse.data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }


    public ConvBean getConvBean() {
        return mConvBean;
    }


    public static boolean hasConvFuncItemsCache(Context context, ConvBean convBean){
       // Example: with updateInterval 300 and startCacheTime 120000 ms ago, the elapsed time is
       // 120 s, which is under 300, so the result is true. An updateInterval of 0 or less always
       // gives false.
       ChatFunctionInfo info = ChatFunctionCache.get().get(String.valueOf( convBean.convId));
        // updateInterval is in seconds
        return info != null && info.updateInterval > 0
                && (System.currentTimeMillis() - info.startCacheTime) / 1000L < info.updateInterval;
    }

}
