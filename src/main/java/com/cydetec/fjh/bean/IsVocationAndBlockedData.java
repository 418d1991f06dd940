/*
 * Combines a blocked flag, a vacation notice and mark details.
 */
package com.cydetec.fjh.bean;

public class IsVocationAndBlockedData {
    public boolean blocked;
    public RetDataStatueVo vocationNotifyVo;
    public MarkInfo markInfo;
}
