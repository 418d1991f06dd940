/*
 * Immutable event reporting a GIF emoticon file download: whether it succeeded, plus the bag id
 * and emoticon id naming the file; toString prints all three fields.
 */
package com.cydetec.sdk.chatui.conv.event;

public class GifEmoticonFileDownloadCompleteEvent {
    public final boolean succeed;
    public final int bagId;
    public final int emoticonId;

    public GifEmoticonFileDownloadCompleteEvent(boolean succeed, int bagId, int emoticonId) {
        this.succeed = succeed;
        this.bagId = bagId;
        this.emoticonId = emoticonId;
    }

    @Override
    public String toString() {
        return "GifEmoticonFileDownloadCompleteEvent{" +
                "succeed=" + succeed +
                ", bagId=" + bagId +
                ", emoticonId=" + emoticonId +
                '}';
    }
}
