/*
 * Holds mark details: whether the mark may be changed, plus a name and text.
 */
package com.cydetec.fjh.bean;

public class MarkInfo {
    /**
     * 是否可以修改标记
     */
    public boolean selfMarkStatus;
    public String name;
    public String text;
}
