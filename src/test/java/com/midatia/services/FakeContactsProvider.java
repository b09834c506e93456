/*
 * Serves the contacts authority in tests from rows given to install. install stores the rows in a
 * static array and registers this class under ContactsContract.AUTHORITY, so the app's contact
 * queries reach query(). query matches each stored entry against the URI path and returns all
 * matches in one MatrixCursor with fixed columns. Writes and type lookups do nothing. Because the
 * rows are static, install must run before the code under test queries, and each call replaces the
 * previous rows.
 */
package com.midatia.services;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.List;

/** The device's contacts provider for the tests: phone rows, look-up by number, contact by id (no photos). */
public class FakeContactsProvider extends ContentProvider {
    /**
     * Column order matches the row built in query: _id and contact_id both take the entry's
     * contact id, data1 is the number, data2 is the Phone type, and has_phone_number is always
     * "1".
     */
    private static final String[] COLUMNS = {"_id", "contact_id", "display_name", "data1", "data2", "data3",
            "has_phone_number", "photo_uri"};

    /**
     * Static, so the rows set by install are seen by the instance Robolectric creates. When empty,
     * every query returns no rows.
     */
    private static Object[][] numbers = {};

    /** Registers the provider holding these numbers, each {contact id, name, number, Phone type}. */
    public static void install(Object[]... contactNumbers) {
        numbers = contactNumbers;
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<String> path = uri.getPathSegments();
        MatrixCursor rows = new MatrixCursor(COLUMNS);
        for (Object[] c : numbers) {
            // Keeps digits only, so "(555) 010-0199" → "5550100199".
            String digits = ((String) c[2]).replaceAll("\\D+", "");
            // Three kinds of match. Any "data" URI returns every stored row. "phone_lookup/<n>"
            // matches when the stored digits end with n's digits, so "55 1234 5678" matches "+52
            // 55 1234 5678". "contacts/<id>" with exactly two segments matches the contact id
            // string.
            boolean hit = path.get(0).equals("data")
                    || path.get(0).equals("phone_lookup") && digits.endsWith(path.get(1).replaceAll("\\D+", ""))
                    || path.get(0).equals("contacts") && path.size() == 2 && path.get(1).equals(c[0]);
            if (hit) {
                rows.addRow(new Object[] {c[0], c[0], c[1], c[2], c[3], null, "1", null});
            }
        }
        return rows;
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
