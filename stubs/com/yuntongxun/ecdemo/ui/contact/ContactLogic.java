// Stand-in for the YunTongXun demo app's ContactLogic: the contacts a log-in starts with (the
// logged-in IM user), and their conversion for storage (a contact with no nickname shows its id).
package com.yuntongxun.ecdemo.ui.contact;

import android.text.TextUtils;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.core.ClientUser;

import java.util.ArrayList;

public class ContactLogic {

    public static ArrayList<ECContacts> initContacts() {
        ArrayList<ECContacts> contacts = new ArrayList<ECContacts>();
        ClientUser user = CCPAppManager.getClientUser();
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            ECContacts self = new ECContacts();
            self.setClientUser(user);
            contacts.add(self);
        }
        return contacts;
    }

    public static ArrayList<ECContacts> converContacts(ArrayList<ECContacts> contacts) {
        ArrayList<ECContacts> converted = new ArrayList<ECContacts>();
        if (contacts == null) {
            return converted;
        }
        for (ECContacts contact : contacts) {
            if (contact == null || TextUtils.isEmpty(contact.getContactid())) {
                continue;
            }
            if (TextUtils.isEmpty(contact.getNickname())) {
                contact.setNickname(contact.getContactid());
            }
            converted.add(contact);
        }
        return converted;
    }
}
