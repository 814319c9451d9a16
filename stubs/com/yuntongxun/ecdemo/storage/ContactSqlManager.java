// Stand-in for the YunTongXun demo app's ContactSqlManager: the IM contacts kept in memory by
// contact id; an id with no stored entry reads as a contact named by its id.
package com.yuntongxun.ecdemo.storage;

import android.text.TextUtils;

import com.yuntongxun.ecdemo.ui.contact.ECContacts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactSqlManager {
    private static final Map<String, ECContacts> sContacts = new LinkedHashMap<String, ECContacts>();

    public static synchronized boolean hasContact(String contactId) {
        return contactId != null && sContacts.containsKey(contactId);
    }

    public static synchronized void insertContact(ECContacts contact) {
        if (contact == null || TextUtils.isEmpty(contact.getContactid())) {
            return;
        }
        sContacts.put(contact.getContactid(), contact);
    }

    public static synchronized void insertContacts(List<ECContacts> contacts) {
        if (contacts == null) {
            return;
        }
        for (ECContacts contact : contacts) {
            insertContact(contact);
        }
    }

    public static synchronized ECContacts getContact(String contactId) {
        if (TextUtils.isEmpty(contactId)) {
            return null;
        }
        ECContacts contact = sContacts.get(contactId);
        return contact != null ? contact : new ECContacts(contactId);
    }

    public static synchronized List<ECContacts> getContacts() {
        return new ArrayList<ECContacts>(sContacts.values());
    }
}
