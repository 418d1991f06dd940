// Stand-in for the IM core SDK (not served by any registry): a user row (table "user" of
// DBManager), as the host hands it to IM.insertUserList. Members and conversation lists show
// remark before name.
package com.cydetec.sdk.im.db.table;

public class User {

    private String ucid;
    private String name;
    private String remark;
    private String avatar;
    private String org;
    private String mobile;
    private String compPhone;
    private int type;

    public User() {
    }

    public User(String ucid, String name, String avatar) {
        this.ucid = ucid;
        this.name = name;
        this.avatar = avatar;
    }

    public String getUcid() {
        return ucid;
    }

    public void setUcid(String ucid) {
        this.ucid = ucid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCompPhone() {
        return compPhone;
    }

    public void setCompPhone(String compPhone) {
        this.compPhone = compPhone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
