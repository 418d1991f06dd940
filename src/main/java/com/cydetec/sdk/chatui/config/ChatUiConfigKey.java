/*
 * Holds string keys for chat UI settings, grouped by feature area.
 */
package com.cydetec.sdk.chatui.config;

public interface ChatUiConfigKey {
    interface Group {
        String CAPABLE_OF_MODIFY_GROUP_BOOLEAN = "chatui.group.capable_of_modify_group.boolean";
    }
}
