/*
 * A second-hand house card extended with a source flag and a dictionary id.
 */
package com.cydetec.fjh.bean;

import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;

public class VROnlineDaiKanHouseBean extends SecondHandHouseCardBean {

    public boolean fromLvju;
    public String houseDictionaryID;
}
