/*
 * Holds one saved phrase with its id and an isSelected flag, which starts false in new instances.
 */
package com.cydetec.fjh.bean;

public class UsefulExpressionInfo {

    public String id;
    public String phrase;
    public boolean isSelected;

    public UsefulExpressionInfo() {
        //do nothing
    }

    public UsefulExpressionInfo(String phrase_id, String content) {
        this.id = phrase_id;
        this.phrase = content;
    }
}
