/*
 * Holds one shared ApiProvider. Each call to getApiImpl builds a new ListContactsApi.ListContacts
 * and returns it cast to ApiBase.
 */
package com.meituan.mmp.main;

import com.meituan.mmp.lib.api.ApiBase;
import com.meituan.mmp.lib.api.ApiProvider;
import com.meituan.mmp.lib.api.contacts.ListContactsApi;

final class ContactsApiProvider implements ApiProvider {

    private static final ContactsApiProvider instance = new ContactsApiProvider();

    public static ApiProvider getInstance() {
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get this provider.
     */
    private ContactsApiProvider() {
    }

    @Override
    public ApiBase getApiImpl() {
        return (ApiBase) new ListContactsApi.ListContacts();
    }
}
