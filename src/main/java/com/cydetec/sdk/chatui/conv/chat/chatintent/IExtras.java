/*
 * Returns the Bundle holding what the chain's earlier calls set.
 */
package com.cydetec.sdk.chatui.conv.chat.chatintent;

import android.os.Bundle;

/**
 * End of an extras-builder chain: the arguments for ChatFragment.newInstance or a chat Intent.
 */
public interface IExtras {
    Bundle get();
}
