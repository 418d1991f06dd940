package com.cydetec.fjh.bean;

/**
 *    ucid; //ucid
 *    cityCode; //城市code
 *    cityName; //城市名称
 *    orgCode; //uc组织code
 *    orgName; //uc组织名称
 *    avatar; //头像
 *    name; //昵称
 *    remark; //备注
 */
public class AgentInfoVo {

    /**
     * The class comment lists ucid, but this field is named id, so the JSON key must be id.
     */
    public String id;
    public String cityCode;
    public String cityName;
    public String orgCode;
    public String orgName;
    public String avatar;
    public String name;
    public String remark;
}
