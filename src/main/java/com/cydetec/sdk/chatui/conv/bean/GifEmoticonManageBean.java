/*
 * Locally stored GIF emoticon entry with id, parent id, name, PNG and GIF file paths and a URL. It
 * can be turned into the message bean that is sent in chat.
 */
package com.cydetec.sdk.chatui.conv.bean;

import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;

public class GifEmoticonManageBean {
    public int id;
    public int pId;
    public String name;
    public String pngPath;
    public String gifPath;
    public String url;

    public GifEmoticonManageBean(int id, int pId, String name, String pngPath, String gifPath, String url) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.pngPath = pngPath;
        this.gifPath = gifPath;
        this.url = url;
    }

    /**
     * Copies only id, name, pId and url into the message bean, in that argument order. The local
     * pngPath and gifPath stay behind.
     */
    public GifEmoticonMsgBean buildGifEmoticonMsgBean() {
        return new GifEmoticonMsgBean(id, name, pId, url);
    }

    @Override
    public String toString() {
        return "GifEmoticonManageBean{" +
                "id=" + id +
                ", pId=" + pId +
                ", name='" + name + '\'' +
                ", pngPath='" + pngPath + '\'' +
                ", gifPath='" + gifPath + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
