/*
 * Plain data holder for one card button: its label text, its hex text colour and the action string
 * run when it is tapped.
 */
package com.cydetec.sdk.chatui.conv.bean;

public class CardButtonBean {

    //卡片按钮文案
    public String text;

    //卡片按钮字体颜色-十六进制
    public String textColor;

    //点击卡片按钮后执行的动作
    public String action;

}
