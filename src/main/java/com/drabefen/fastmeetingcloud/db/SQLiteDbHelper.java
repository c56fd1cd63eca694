/*
 * Opens a local SQLite file and creates a single contacts table on first use. The table has an
 * integer userid plus text columns for name, phone, email, address, rank and company.
 */
package com.drabefen.fastmeetingcloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The SDK's local database: the telephone-meeting contacts, keyed by phone number. */
public class SQLiteDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "hst_contacts.db";
    private static final int DB_VERSION = 1;

    public SQLiteDbHelper(Context context) {
        // The name and version decide which file is opened and when onUpgrade runs, and the null
        // argument selects the default cursor factory.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; id is the primary key, so a second
        // row with the same id is refused.
        db.execSQL("CREATE TABLE contacts (id TEXT PRIMARY KEY, userid INTEGER, username TEXT, telephone TEXT,"
                + " email TEXT, address TEXT, rank TEXT, company TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
