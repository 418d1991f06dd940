/*
 * Event that carries a user id and the new remark text for that user.
 */
package com.cydetec.plugin.fjhim.event;

public class UpdateUserRemarkEvent {
    public String userId;
    public String remark;

    public UpdateUserRemarkEvent(String userId, String remark) {
        this.userId = userId;
        this.remark = remark;
    }
}
