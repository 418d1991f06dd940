/*
 * Supplies the chat UI SDK with this app's implementations of six dependencies: page config,
 * jumps, conversation list, message operations, function items and statistics. Each getter
 * constructs a new instance on every call instead of keeping one.
 */
package com.cydetec.fjh.im.dependency;

import com.cydetec.sdk.chatui.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.dependency.IChatFunctionItemDependency;
import com.cydetec.sdk.chatui.dependency.IChatJumpActivityDependency;
import com.cydetec.sdk.chatui.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.dependency.IChatUiPageConfigDependency;
import com.cydetec.sdk.chatui.dependency.impl.DefaultChatUiBusinessDependency;

/**
 * chatui各个业务模块依赖<br/>
 * <p>
 * refer: com.cydetec.sdk.chatui.dependency.impl.DefaultChatUiBusinessDependency
 */
public class ChatUiBusinessDependencyImpl extends DefaultChatUiBusinessDependency {


    /**
     * The constructor is empty; any behavior not overridden here comes from
     * DefaultChatUiBusinessDependency.
     */
    public ChatUiBusinessDependencyImpl() {
    }

    @Override
    public IChatUiPageConfigDependency getChatUiPageConfigDependency() {
        // A fresh object is returned per call, so callers that keep or compare dependencies get a
        // different instance each time.
        return new ChatUiPageConfigDependencyImpl();
    }

    @Override
    public IChatJumpActivityDependency getChatJumpActivityDependency() {
        return new ChatJumpActivityDependencyImpl();
    }

    @Override
    public IChatConvListDependency getChatConvListDependency() {
        return new ChatConvListDependencyImpl();
    }

    @Override
    public IChatMsgOperationDependency getChatMsgOperationDependency() {
        return new ChatMsgOperationDependencyImpl();
    }

    @Override
    public IChatFunctionItemDependency getChatFunctionItemDependency() {
        return new ChatFunctionItemDependencyImpl();
    }

    @Override
    public IChatStatisticalAnalysisDependency getChatStatisticalAnalysisDependency() {
        return new ChatStatisticalAnalysisDependencyImpl();
    }

}
