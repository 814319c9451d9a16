// Stand-in for the YunTongXun demo app's ContactsCache: an in-memory copy of the stored contacts.
package com.yuntongxun.ecdemo.core;

import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.ui.contact.ECContacts;

import java.util.ArrayList;
import java.util.List;

public class ContactsCache {
    private static ContactsCache sInstance;

    private final List<ECContacts> contacts = new ArrayList<ECContacts>();

    public static synchronized ContactsCache getInstance() {
        if (sInstance == null) {
            sInstance = new ContactsCache();
        }
        return sInstance;
    }

    public synchronized void load() {
        contacts.clear();
        contacts.addAll(ContactSqlManager.getContacts());
    }
}
