/*
 * Request body for phrase operations, in which each constructor fills only the fields its call
 * needs and leaves the rest null.
 */
package com.cydetec.fjh.bean;

import com.cydetec.common.utils.base.StringUtil;

import java.io.Serializable;
import java.util.List;

public class UsefulExpressionRequestInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String id;
    public String uc_id;
    public String ids;
    public String phrase;

    public UsefulExpressionRequestInfo(String uc_id, String phrase_id, String content) {
        this.uc_id = uc_id;
        this.id = phrase_id;
        this.phrase = content;
    }


    public UsefulExpressionRequestInfo(String uc_id, String content) {
        this.uc_id = uc_id;
        this.phrase = content;
    }


    /**
     * ids is the list joined into one string by StringUtil.stringListToString, while uc_id, id and
     * phrase stay null.
     */
    public UsefulExpressionRequestInfo(List<String> phraseIDs) {
        this.ids = StringUtil.stringListToString(phraseIDs);
    }
}
