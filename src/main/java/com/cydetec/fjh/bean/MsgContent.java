/*
 * Holds the fields of a VR card message body, matching the keys of the JSON sample below. Fields
 * are filled by key name, so a missing key leaves its field null.
 */
package com.cydetec.fjh.bean;

//"{\"original\":\"https:\\/\\/link.realsee.com\\/vr-share\\/108066\\/536?i=13\",\"bizId\":\"108066\",\"thumbnail\":\"http:\\/\\/oss.realsee.com\\/static\\/image\\/data_origin\\/108066_shot_LR.jpg?ip=close_init&type=land\"}"

public class MsgContent {
    /**
     *  original; //跳转链接
     *  bizId;    // vr的key
     *  thumbnail;  //缩略图
     */

    public String original;
    public String bizId;
    public String thumbnail;

}
