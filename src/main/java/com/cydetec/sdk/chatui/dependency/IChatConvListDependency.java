package com.cydetec.sdk.chatui.dependency;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.im.bean.ConvBean;

public interface IChatConvListDependency {

    /**
     * 点击会话列表的单聊群聊item
     */
    void onConvListChatAndGroupItemClick(@NonNull Context activityContext, @NonNull ConvBean convBean, @NonNull View view);

    /**
     * 点击公众号item
     */
    void onOfficialAccountItemClicked(@NonNull Context activityContext, @NonNull ConvListAccountBean accountBean, @NonNull View view);


    /**
     * 点击收起会话item
     */
    void onFoldedAccountItemClicked(@NonNull Context activityContext, ConvListFoldedAccountBean foldedAccountBean, View view);


    /**
     * 长按会话列表的单聊群聊item
     */
    boolean onConvListChatAndGroupItemLongClick(@NonNull Context activityContext, @NonNull ConvBean convBean, @NonNull View view);


    /**
     * 长按系统公众号
     */
    boolean onSystemAccountItemLongClick(@NonNull Context activityContext, @NonNull ConvListAccountBean convListAccountBean, @NonNull View view);

    /**
     * 长按订阅号
     */
    boolean onSubscriptionAccountItemLongClick(@NonNull Context activityContext, @NonNull ConvListAccountBean convListAccountBean, @NonNull View view);

    /**
     * 长按服务号
     */
    boolean onNotityAccountItemLongClick(@NonNull Context activityContext, @NonNull ConvListAccountBean bean, @NonNull View view);

    /**
     * 长按收起的公众号
     */
    boolean onFoldedAccountItemLongClick(@NonNull Context activityContext, ConvListFoldedAccountBean foldedAccountBean, @NonNull View view);

}
