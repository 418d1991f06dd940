// Stand-in for the IM core SDK (not served by any registry): told after any change to the stored conversations.
package com.cydetec.sdk.im.itf;

public interface ConvListener {

    void onConvUpdated();
}
