// Stand-in for the IM core SDK (not served by any registry): message content of a link card (type 99).
package com.cydetec.sdk.im.bean.msg;

public class UrlCardBean {

    public String title;
    public String content;
    public String coverUrl;
    public String url;
}
