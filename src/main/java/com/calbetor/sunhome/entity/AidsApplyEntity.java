package com.calbetor.sunhome.entity;

/**
 * Row for an aids claim; op_type moves through 0, 1 and 2 as the claim advances.
 */
public class AidsApplyEntity {
    public String userName;//申请人姓名
    public String catid;//品目id
    public String allotmentTime;//审批通过分配时间
    public String id;//id
    public String op_type;//0待审批，1待领取，2已领取
    public String user_phone;//手机
    public String createTime;//申请时间
}
