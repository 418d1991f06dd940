package com.cydetec.sdk.chatui.dependency;

/**
 * Aggregate the host supplies. Each getter returns one group of chat UI hooks.
 */
public interface IChatUiBusinessDependency {

    IChatConvListDependency getChatConvListDependency();

    IChatFunctionItemDependency getChatFunctionItemDependency();

    IChatJumpActivityDependency getChatJumpActivityDependency();

    IChatMsgOperationDependency getChatMsgOperationDependency();

    IChatUiPageConfigDependency getChatUiPageConfigDependency();

    IChatStatisticalAnalysisDependency getChatStatisticalAnalysisDependency();

}
