package com.meituan.mmp.lib.api.contacts;

import static com.meituan.mmp.lib.MmpTestHost.bridge;
import static com.meituan.mmp.lib.MmpTestHost.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.meituan.mmp.lib.HeraActivity;
import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.mmp.lib.api.auth.AuthManager;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.AppEngineRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContactsApisTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();
    private ActivityController<HeraActivity> controller;
    private AppEngine engine;

    /** The device's contacts: Ann (two numbers) and Bo. */
    public static class Contacts extends ContentProvider {
        private static final Object[][] PHONES = {{"Ann", "111", 1L}, {"Ann", "222", 1L}, {"Bo", "333", 2L}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.Contacts._ID});
            String id = args != null ? args[0] : "contacts".equals(uri.getPathSegments().get(0)) ? uri.getLastPathSegment() : null;
            for (Object[] phone : PHONES) {
                if (id == null || id.equals(String.valueOf(phone[2]))) {
                    cursor.addRow(new Object[]{phone[0], phone[1], phone[2], phone[2]});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        AuthManager.saveScopeStatus(host.app, MmpTestHost.APP_ID, "scope.contact", true);
        controller = host.launch(new Intent());
        engine = AppEngineRegistry.getEngine(MmpTestHost.APP_ID);
    }

    @Test
    public void getAllContactsListsEveryoneWithTheirNumbers() throws Exception {
        JSONArray contacts = new JSONObject(call(engine, "getAllContacts", "{}")).getJSONArray("contacts");
        assertEquals(2, contacts.length());
        JSONObject ann = contacts.getJSONObject(0).getString("name").equals("Ann") ? contacts.getJSONObject(0) : contacts.getJSONObject(1);
        assertEquals("[\"111\",\"222\"]", ann.getJSONArray("phoneNumbers").toString());
    }

    @Test
    public void chooseContactAnswersThePickedPersonOrNobody() throws Exception {
        HeraActivity activity = controller.get();
        bridge(engine).invokeHandler("chooseContact", "{}", "pick");
        MmpTestHost.waitFor("picker", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        controller.pause().resume();
        assertEquals("{\"name\":\"Ann\",\"phoneNumbers\":[\"111\",\"222\"],\"errMsg\":\"chooseContact:ok\"}", MmpTestHost.answer(engine, "pick"));

        bridge(engine).invokeHandler("chooseContact", "{}", "none");
        MmpTestHost.waitFor("picker again", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        controller.pause().resume();
        assertEquals(-10, new JSONObject(MmpTestHost.answer(engine, "none")).getInt("errCode"));
    }
}
