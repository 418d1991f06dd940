package com.cydetec.fjh.bean;

public class HouseVRBean {

    public String name;  //楼盘名称
    public String desc; //描述
    /**
     * Boxed Float is null when absent, so unboxing a missing price throws.
     */
    public Float totalPrice; //参考总价，单位：万元
    public String title;  //标题：成都 金牛 启装青华里
    public String face; //引导图地址
    public String communityName; //小区名称
    public String img;  //图片地址(多张以逗号分割，第一张用做引导图)
    public Float area;  //面积
    /**
     * An int defaults to 0 when missing, which matches neither 1 nor 2.
     */
    public int delType;  //1:出租；2：出售
    public String id; //房屋id
    public String houseId; //房屋id 最新针对外壳房。
    public int parlorAmount; //几厅
    public int bedroomAmount; //几室
    public int cookroomAmount; //几厨
    public int toiletAmount; //几卫
    public String mUrl; //vr链接
}
