/*
 * Maps one delegation message from the server, shown in the JSON sample below, to public fields
 * named after its snake_case keys. Each @SerializedName repeats the field name, so renaming a
 * field leaves the JSON key unchanged. Numeric keys land in long or int fields and stay 0 when
 * absent, while the rest are strings and stay null.
 */
package com.cydetec.fjh.bean;

import com.google.gson.annotations.SerializedName;

public class MsgEntrustBean {

    /*    {
            "content": "12312312髋",
            "send_time": 1526299121000,
            "house_type": "12-0-12-0",
            "news_id": "88226378fd00dd892a6b11c1f17aa6ce",
            "type": "neg#deny",
            "status": "0",
            "expect_price": 123321,
            "expect_month": 4,
            "house_code": "66666666666_1",
            "title": "12312312髋",
            "building_name": null,
            "expect_price_new": "123321",
            "current_price": 1234582160,
            "desc": "详情...",
            "msg_title": "Title：感谢您信任我们!",
            "community_name": "曦城42",
            "reason": "其它2",
            "brief_content": "您对Title委托经纪人拒绝委托10小时11分08秒",
            "delegate_time": "6天前授权",
            "current_price_new": "12345.82",
            "delegation_id": "397966",
            "house_status": "ershoufang"
    }*/

    @SerializedName("op_mobile")
    public String op_mobile;
    @SerializedName("content")
    public String content;
    @SerializedName("op_name")
    public String op_name;
    /**
     * A long because sample values such as 1526299121000 are above the int maximum of 2147483647.
     */
    @SerializedName("send_time")
    public long send_time;
    @SerializedName("op_ucid")
    public String op_ucid;
    @SerializedName("house_type")
    public String house_type;
    @SerializedName("news_id")
    public String news_id;
    /**
     * Kept as the raw string the server sends, such as neg#deny in the sample, and never parsed
     * here.
     */
    @SerializedName("type")
    public String type;
    /**
     * A string even though the sample value is numeric, so comparisons must use its text form.
     */
    @SerializedName("status")
    public String status;
    /**
     * The numeric price, while expect_price_new is a separate string sent by the server and is not
     * computed from this field.
     */
    @SerializedName("expect_price")
    public long expect_price;
    @SerializedName("expect_month")
    public int expect_month;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("owner_mobile")
    public String owner_mobile;
    @SerializedName("house_code")
    public String house_code;
    @SerializedName("title")
    public String title;
    /**
     * The sample sends null here, which leaves the field null.
     */
    @SerializedName("building_name")
    public String building_name;
    @SerializedName("expect_price_new")
    public String expect_price_new;
    @SerializedName("owner_name")
    public String owner_name;
    @SerializedName("current_price")
    public long current_price;
    @SerializedName("desc")
    public String desc;
    @SerializedName("msg_title")
    public String msg_title;
    @SerializedName("community_name")
    public String community_name;
    @SerializedName("reason")
    public String reason;
    @SerializedName("brief_content")
    public String brief_content;
    @SerializedName("owner_ucid")
    public String owner_ucid;
    @SerializedName("delegate_time")
    public String delegate_time;
    @SerializedName("current_price_new")
    public String current_price_new;
    /**
     * A string here, though the sample holds only digits.
     */
    @SerializedName("delegation_id")
    public String delegation_id;
    @SerializedName("house_status")
    public String house_status;
    @SerializedName("house_url")
    public String house_url;
}
