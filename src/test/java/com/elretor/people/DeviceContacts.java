package com.elretor.people;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Test data, not under test: the device's address book that Robolectric lacks, as a contacts provider holding a few
 * phone rows (name, number). Registered under the contacts authority for one test.
 */
public class DeviceContacts extends ContentProvider {
    private final List<String[]> rows = new ArrayList<>();

    /** Registers the provider for this test, holding the given name/number pairs. */
    public static DeviceContacts install(String... nameNumber) {
        DeviceContacts p = Robolectric.buildContentProvider(DeviceContacts.class).create(ContactsContract.AUTHORITY).get();
        for (int i = 0; i + 1 < nameNumber.length; i += 2) p.rows.add(new String[] {nameNumber[i], nameNumber[i + 1]});
        return p;
    }

    /** A contact added on the device, as the contacts app does it (the change is announced). */
    public void add(String name, String number) {
        rows.add(new String[] {name, number});
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String[] cols = projection != null ? projection : new String[] {Phone.DISPLAY_NAME, Phone.NUMBER};
        MatrixCursor c = new MatrixCursor(cols);
        if (!uri.toString().startsWith(Phone.CONTENT_URI.toString())) return c;
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = new Object[cols.length];
            for (int k = 0; k < cols.length; k++) {
                if (cols[k].equals(Phone.DISPLAY_NAME) || cols[k].equals(Phone.SORT_KEY_PRIMARY)) row[k] = rows.get(i)[0];
                else if (cols[k].equals(Phone.NUMBER)) row[k] = rows.get(i)[1];
                else if (cols[k].equals(Phone.CONTACT_ID)) row[k] = String.valueOf(i + 1);
            }
            c.addRow(row);
        }
        return c;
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
