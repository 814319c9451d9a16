/*
 * Holds a server reply's numeric result code and description, where a code of 0 means success.
 */
package com.calbetor.sunhome.entity.base;

public class BaseResponse {
    public int ret;
    public String desc;

    public boolean isSuccess() {
        return ret == 0;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
