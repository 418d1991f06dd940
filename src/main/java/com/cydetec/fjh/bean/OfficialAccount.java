/*
 * Pairs an account's ucId with a schema string.
 */
package com.cydetec.fjh.bean;

import java.io.Serializable;

public class OfficialAccount implements Serializable {
    public String ucId;
    public String schema;
}
