/*
 * Stores and reads call contacts in the SQLite table contacts, which is opened writable once when
 * the DAO is built and reused by every method. CallUserInfo objects are mapped to column values on
 * the way in and rebuilt column by column from cursors on the way out. Writes go through replace,
 * so saving a contact again overwrites the row it clashes with instead of failing. Lookups are by
 * exact telephone, by name substring, or over the whole table sorted by username.
 */
package com.drabefen.fastmeetingcloud.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;

public class ContactsDao {
    private static final String TAG = "ContactsDao";
    private SQLiteDatabase database;

    public ContactsDao() {
        // SQLiteDbHelper is built on the application context. The writable handle it returns stays
        // in this object and is used by every query and write.
        SQLiteDbHelper helper = new SQLiteDbHelper(BaseApplication.getContext());
        this.database = helper.getWritableDatabase();
    }

    private ContentValues contactToContentValues(CallUserInfo callUserInfo) {
        ContentValues values = new ContentValues();
        // The id column is derived from the phone number by a regex removal, so userPhoneNumber
        // must be non-null here or replaceAll throws.
        values.put("id", callUserInfo.userPhoneNumber.replaceAll("/+", ""));
        values.put("userid", Long.valueOf(callUserInfo.userId));
        values.put("username", callUserInfo.userNickname);
        values.put("telephone", callUserInfo.userPhoneNumber);
        values.put("email", callUserInfo.email);
        values.put("address", callUserInfo.address);
        values.put("rank", callUserInfo.rank);
        values.put("company", callUserInfo.company);
        return values;
    }

    public void insertContact(CallUserInfo callUserInfo) {
        ContentValues values = contactToContentValues(callUserInfo);
        // replace is SQLite INSERT OR REPLACE. A row that conflicts on a unique or primary key is
        // deleted and this one inserted, so a repeated save updates the row rather than failing.
        database.replace("contacts", null, values);

    }

    public void insertContact(ArrayList<CallUserInfo> callUserInfos) {
        for (CallUserInfo item : callUserInfos) {
            // Contacts with a null or empty phone are skipped, because the id column is derived
            // from the number. The single-contact insert has no such check.
            if (item.userPhoneNumber != null && !item.userPhoneNumber.isEmpty()) {
                ContentValues values = contactToContentValues(item);
                database.replace("contacts", null, values);
            }
        }
    }

    /**
     * Builds the same columns as contactToContentValues and also writes with replace, so it
     * behaves as an upsert keyed the same way as insertContact.
     */
    public void updateContact(CallUserInfo callUserInfo) {
        ContentValues values = new ContentValues();
        values.put("id", callUserInfo.userPhoneNumber.replaceAll("/+", ""));
        values.put("userid", Long.valueOf(callUserInfo.userId));
        values.put("username", callUserInfo.userNickname);
        values.put("telephone", callUserInfo.userPhoneNumber);
        values.put("email", callUserInfo.email);
        values.put("company", callUserInfo.company);
        values.put("rank", callUserInfo.rank);
        values.put("address", callUserInfo.address);
        database.replace("contacts", null, values);
        Logger.info(TAG, "Update DAO BY CONTACTS ID : Name:" + callUserInfo.userNickname);
    }

    public int deleteContact(String phone) {
        Logger.info(TAG, "DELETE DAO BY CONTACTS phone : phone:" + phone);
        // Deletes by exact telephone match and returns the number of rows removed, which is 0 when
        // none match.
        return database.delete("contacts",
                "telephone = ?", new String[]{phone});
    }

    public CallUserInfo queryContactByPhone(String phone) {
        CallUserInfo info = null;
        Cursor cursor = database.query("contacts", null,
                "telephone = ? ", new String[]{phone}, null, null, null, null);
        // If several rows share the number, each one overwrites info, so the last one read is
        // returned. The result is null when no row matches.
        while (cursor.moveToNext()) {
            info = new CallUserInfo();
            info.id = cursor.getLong(cursor.getColumnIndex("id"));
            info.userId = cursor.getInt(cursor.getColumnIndex("userid"));
            info.userNickname = cursor.getString(cursor.getColumnIndex("username"));
            info.userPhoneNumber = cursor.getString(cursor.getColumnIndex("telephone"));
            info.email = cursor.getString(cursor.getColumnIndex("email"));
            info.rank = cursor.getString(cursor.getColumnIndex("rank"));
            info.company = cursor.getString(cursor.getColumnIndex("company"));
            info.address = cursor.getString(cursor.getColumnIndex("address"));
        }
        cursor.close();
        Logger.info(TAG, "Query DAO BY CONTACTS ID : ID:" + phone + "User :" + (info == null ? true : false));
        return info;
    }

    public ArrayList<CallUserInfo> queryContacts() {
        ArrayList<CallUserInfo> data = new ArrayList<>();
        // Returns all rows sorted by username ascending. An empty table yields an empty list,
        // never null.
        Cursor cursor = database.query("contacts", null,
                null, null, null,
                null, "username ASC", null);
        while (cursor.moveToNext()) {
            CallUserInfo info = new CallUserInfo();
            info.id = cursor.getLong(cursor.getColumnIndex("id"));
            info.userId = cursor.getInt(cursor.getColumnIndex("userid"));
            info.userNickname = cursor.getString(cursor.getColumnIndex("username"));
            info.userPhoneNumber = cursor.getString(cursor.getColumnIndex("telephone"));
            info.email = cursor.getString(cursor.getColumnIndex("email"));
            info.rank = cursor.getString(cursor.getColumnIndex("rank"));
            info.company = cursor.getString(cursor.getColumnIndex("company"));
            info.address = cursor.getString(cursor.getColumnIndex("address"));
            data.add(info);
        }
        cursor.close();
        Logger.info(TAG, "Query DAO BY CONTACTS : data Size:" + data.size());
        return data;
    }

    public ArrayList<CallUserInfo> queryContactByKey(String key) {
        ArrayList<CallUserInfo> data = new ArrayList<>();
        // The key is wrapped in % wildcards for a substring match on username and bound as an
        // argument. A % or _ inside the key also acts as a wildcard, and an empty key matches
        // every row with a non-null username.
        Cursor cursor = database.query("contacts", null,
                "username like ? ", new String[]{"%" + key + "%"}, null, null,
                "username ASC", null);
        while (cursor.moveToNext()) {
            CallUserInfo info = new CallUserInfo();
            info.id = cursor.getLong(cursor.getColumnIndex("id"));
            info.userId = cursor.getInt(cursor.getColumnIndex("userid"));
            info.userNickname = cursor.getString(cursor.getColumnIndex("username"));
            info.userPhoneNumber = cursor.getString(cursor.getColumnIndex("telephone"));
            info.email = cursor.getString(cursor.getColumnIndex("email"));
            info.rank = cursor.getString(cursor.getColumnIndex("rank"));
            info.company = cursor.getString(cursor.getColumnIndex("company"));
            info.address = cursor.getString(cursor.getColumnIndex("address"));
            data.add(info);
        }
        cursor.close();
        Logger.info(TAG, "Query DAO BY CONTACTS KEY : key:" + key + " Size:" + data.size());
        return data;
    }
}
