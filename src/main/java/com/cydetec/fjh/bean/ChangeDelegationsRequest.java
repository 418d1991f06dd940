/*
 * Carries the delegation id, action, house code and reason of a delegation change, the same four
 * keys as the encoded sample below.
 */
package com.cydetec.fjh.bean;

public class ChangeDelegationsRequest {
    /*
    delegationId=397516&houseCode=&action=remove&reason=%E5%B7%B2%E6%88%90%E4%BA%A4len
     */

    public String delegationId;

    public String action;
    public String houseCode;
    public String reason;

    /**
     * Arguments are stored as given without checks, so null or empty values pass through
     * unchanged.
     */
    public ChangeDelegationsRequest(String delegationsid, String action, String house_code, String reason) {
        this.delegationId = delegationsid;
        this.action = action;
        this.houseCode = house_code;
        this.reason = reason;
    }
}
