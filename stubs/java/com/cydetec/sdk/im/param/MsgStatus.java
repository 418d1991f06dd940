// Stand-in for the IM core SDK (not served by any registry): the values of Msg.getStatus().
package com.cydetec.sdk.im.param;

/**
 * Every constant is a public static final int named send_&lt;state&gt;: callers list them by reflection
 * and cut off the "send_" prefix. Sending, failed and blocked messages (1, 4, 6) show no universal card.
 */
public class MsgStatus {

    /** Sent by me and not yet acknowledged. */
    public static final int send_sending = 1;
    /** Sent (or received) and stored. */
    public static final int send_success = 2;
    /** Sending failed; the user may resend. */
    public static final int send_failed = 4;
    /** Sent, but the receiver refused it; the sender's row says so. */
    public static final int send_blocked = 6;
}
