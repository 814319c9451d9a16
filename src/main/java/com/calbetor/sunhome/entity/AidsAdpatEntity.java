package com.calbetor.sunhome.entity;

/**
 * Row for an aids application; every field is a string, including the dates and the yearly count.
 */
public class AidsAdpatEntity {
    public String applyDate;// 申请时间
    public String userName;// 申请人姓名
    public String applyType;// 申请类型
    public String timesYear;// 今年第几次
    public String applyStatus;// 审批阶段
    public String id;// id
    public String contact_phone;// 手机
    public String fujuName;// 辅具名称
    /**
     * Stays null or empty until the application is approved.
     */
    public String approveDate;// 审批时间，只有审批通过才有
}
