/*
 * Plain data holder for a card's title, summary and list of button definitions.
 */
package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

public class CardModelOne {

    public String title;

    public String summary;

    public List<CardButtonBean> buttons;

}
