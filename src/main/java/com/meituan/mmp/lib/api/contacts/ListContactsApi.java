/*
 * Returns every contact that has at least one phone number, each with its display name and all of
 * its numbers. ListContacts.handle runs one query over all phone data rows and folds rows that
 * share a contact id into a single Person through a map. It returns the collected Person objects
 * in a GetAllContactsResult. A query that throws reports onFail; a null cursor yields an empty
 * contacts list.
 */
package com.meituan.mmp.lib.api.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.meituan.mmp.lib.api.ApiBase;
import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.mmp.main.ResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ListContactsApi {

    public static class ListContacts extends ApiBase<Empty, GetAllContactsResult> {
        @Override
        protected void handle(String apiName, Empty param, IApiCallback callback) {
            // The column order fixes the indexes read below: 0 is the display name, 1 the number,
            // 2 the contact id.
            String[] PHONES_PROJECTION = new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
            ContentResolver cr = getContext().getContentResolver();
            Cursor phones = null;
            try {
                // No selection or sort order is given, so every phone row is read in the
                // provider's default order.
                phones =  cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
            } catch (Exception e) {
                callback.onFail();
                return;
            }

            GetAllContactsResult result = new GetAllContactsResult();

            if (phones != null) {
                // 使用map存储（因为存在同一个人有多个号码）
                HashMap<Long, Person> phoneCacheMap = new HashMap<>();
                String name;
                String phone;
                long contactId;
                // Example: rows (A, 111, 7), (A, 222, 7), (B, 333, 9) give two Persons, A with
                // [111, 222] and B with [333]. The name kept for an id is the one from the first
                // row seen.
                while (phones.moveToNext()) {

                    name = phones.getString(0);
                    phone = phones.getString(1);
                    contactId = phones.getLong(2);

                    // 同一人有多个号码
                    if (phoneCacheMap.containsKey(contactId)) {
                        Person p = phoneCacheMap.get(contactId);
                        p.phoneNumbers.add(phone);
                    } else {
                        Person p = new Person();
                        p.name = name;
                        p.phoneNumbers.add(phone);
                        phoneCacheMap.put(contactId, p);
                    }
                }

                phones.close();

                // The order of contacts follows HashMap iteration, not the order of the query.
                result.contacts.addAll(phoneCacheMap.values());
            }
            returnResult(result, callback);
        }

    }

    protected static class GetAllContactsResult implements ResultData {
        public List<Person> contacts = new ArrayList<>();
    }

    /**
     * equals and hashCode compare only contactId; the transient modifier leaves that field out of
     * Java serialization.
     */
    protected static class Person implements ResultData {
        transient long contactId;
        public String name;
        public List<String> phoneNumbers = new ArrayList<>();

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Person person = (Person) o;
            return contactId == person.contactId;
        }

        @Override
        public int hashCode() {

            return Objects.hash(contactId);
        }
    }
}
