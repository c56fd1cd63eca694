/*
 * Reads every phone row of the contacts provider into CallUserInfo objects, and writes one new
 * contact as a single batch of provider operations. The constructor stores a context, but both
 * methods are static and take their own.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;

/** The phone book: read all numbers, add one contact. */
public class PhoneInfoUtils {
    private final Context context;

    public PhoneInfoUtils(Context context) {
        this.context = context;
    }

    public static ArrayList<CallUserInfo> getAllContacts(Context context) {
        ArrayList<CallUserInfo> list = new ArrayList<>();
        // try-with-resources closes the cursor; the projection fixes column 0 as the name and
        // column 1 as the number.
        try (Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                // Rows without a number are skipped.
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                CallUserInfo info = new CallUserInfo();
                info.userNickname = cursor.getString(0);
                // Spaces and dashes are stripped: "012 345-67" becomes "01234567".
                info.userPhoneNumber = number.replace(" ", "").replace("-", "");
                list.add(info);
            }
        } catch (SecurityException e) {
            // Returns whatever was read before the exception; the list is empty when the query
            // itself throws.
            return list;
        }
        return list;
    }

    public static boolean addContact(Context context, CallUserInfo info) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());
        // Back reference 0 takes the id of the raw contact inserted by operation 0 of the same
        // batch, so that insert must stay first.
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, info.userNickname).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, info.userPhoneNumber).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
