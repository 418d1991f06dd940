/*
 * Holds a VR link, an access flag and the house's details.
 */
package com.cydetec.fjh.bean;

import java.io.Serializable;

public class HouseVRInfo implements Serializable {
    public String vrUrl;
    //是否具有vr权限
    public boolean permission;

    public HouseVRBean houseInfo;
}
