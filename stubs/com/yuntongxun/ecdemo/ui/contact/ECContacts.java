// Stand-in for the YunTongXun demo app's ECContacts: an IM contact (id and nickname; the nickname is
// the id unless one is known).
package com.yuntongxun.ecdemo.ui.contact;

import com.yuntongxun.ecdemo.core.ClientUser;

public class ECContacts {
    private String contactid;
    private String nickname;

    public ECContacts() {
    }

    public ECContacts(String contactid) {
        this.contactid = contactid;
        this.nickname = contactid;
    }

    public void setClientUser(ClientUser user) {
        this.contactid = user.getUserId();
        this.nickname = user.getUserId();
    }

    public String getContactid() {
        return contactid;
    }

    public String getNickname() {
        return nickname;
    }

    void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
