/*
 * One jump prompt over the chat list. The constructor sets minShowPosition to position and turns
 * show on, so an entry is visible and sorts by its own target.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

/**
 * One "jump to" prompt over the chat list. position is the list position to scroll to, desc the
 * prompt text; among the entries with show set, the one with the largest minShowPosition is shown
 * first.
 */
public class FastReadPosition {
    public int minShowPosition;
    public boolean show;
    public String desc;
    public int position;

    public FastReadPosition(int position, String desc) {
        this.minShowPosition = position;
        this.show = true;
        this.desc = desc;
        this.position = position;
    }
}
