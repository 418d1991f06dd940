package com.cydetec.sdk.chatui.dependency;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.List;

/**
 * Message callbacks for the chat page. For image clicks, list holds the browsable images and
 * indexInSendTimeOrderList is the clicked image's position in it. url and phone may be null.
 */
public interface IChatMsgOperationDependency {

    /**
     * 点击消息
     */
    void onMsgClick(@NonNull Context activityContext, @NonNull ConvBean convBean, @NonNull Msg msg, @NonNull View view);

    /**
     * 长按消息
     */
    void onMsgLongClick(@NonNull Context activityContext, @NonNull ConvBean convBean, @NonNull Msg msg, @NonNull View view);

    /**
     * 点击图片消息
     */
    void onImageMsgClick(@NonNull Context activityContext, @NonNull ConvBean convBean, @NonNull Msg msg, @NonNull View view,
                         @NonNull List<ChatImageBrowseBean> list, int indexInSendTimeOrderList);

    /**
     * 文本消息，对于网址，增加链接
     *
     * @param isMe 消息是否由自己发出
     */
    void onAddLinkToTextMsg(@NonNull TextView textView, boolean isMe);

    /**
     * 三方链接的点击响应
     *
     * @param url 点击的链接
     */
    void onUrlClick(@NonNull Context activityContext, String url);

    /**
     * 联系电话的点击响应
     *
     * @param url 电话链接（tel:）
     */
    void onTelLinkClick(@NonNull Context activityContext, String url);
}
