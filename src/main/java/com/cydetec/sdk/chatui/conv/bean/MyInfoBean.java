/*
 * Holds the current user's id, name, avatar URL, city name and code, and organisation bean. The
 * shorter constructors delegate to the six-argument one and pass null for every field they omit.
 * toString leaves out userOrgBean.
 */
package com.cydetec.sdk.chatui.conv.bean;

public class MyInfoBean {
    public String userId;
    public String userName;
    public String avatarUrl;

    public String cityName;
    public String cityCode;

    public UserOrgBean userOrgBean;

    public MyInfoBean() {

    }

    public MyInfoBean(String userId, String userName, String avatarUrl) {
        // Chains to the full constructor, so city and organisation are null when this form is
        // used.
        this(userId, userName, avatarUrl, null, null, null);
    }

    public MyInfoBean(String userId, String userName, String avatarUrl, String cityName, String cityCode) {
        this(userId, userName, avatarUrl, cityName, cityCode, null);
    }

    public MyInfoBean(String userId, String userName, String avatarUrl, String cityName, String cityCode, UserOrgBean userOrgBean) {
        this.userId = userId;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.userOrgBean = userOrgBean;
    }

    @Override
    public String toString() {
        return "MyInfoBean{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", cityName='" + cityName + '\'' +
                ", cityCode='" + cityCode + '\'' +
                '}';
    }
}
