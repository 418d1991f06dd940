// Stand-in for the IM core SDK (not served by any registry): message content of a house card (types 1 card, 2 online viewing, 3 on-site viewing).
package com.cydetec.sdk.im.bean.msg;

public class SecondHandHouseCardBean {

    public String houseName;
    /** 1 for sale, 2 and 3 for rent. */
    public int houseType;
    public int houseState;
    public int houseBedroomCount;
    public int houseHallCount;
    public String orientation;
    /** Square metres. */
    public double area;
    /** Yuan: the total price for sale, the monthly rent for rent. */
    public long price;
    /** Price text for other house types. */
    public String price_text;
    public String houseCode;
    public String schemeUrl;
    public String houseImgUrl;
    public String senderPrompt;
}
