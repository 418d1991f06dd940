/*
 * Event with no fields, whose type alone signals that IM should close.
 */
package com.cydetec.plugin.fjhim.event;

/**
 * 关闭IM
 * <p>
 */

public class IMCloseEvent {


    public IMCloseEvent() {
    }
}
