package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * Sticky event: a search screen was cancelled, so the screens below it close their search as well.
 */
public class CancelSearchEvent {
}
