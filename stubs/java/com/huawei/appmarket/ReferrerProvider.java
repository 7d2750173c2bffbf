// Stand-in for AppGallery's referrer provider (content://com.huawei.appmarket.commondata, not the
// real market app): answers the row the market holds for the package given as the first selection
// argument (column 0 referrer, 4 extra info), or a cursor with no rows when it holds none. The
// market's rows are stored with putRow by a test or the start command, which also register the
// provider (Robolectric.setupContentProvider) as the device would.
package com.huawei.appmarket;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class ReferrerProvider extends ContentProvider {
    public static final String AUTHORITY = "com.huawei.appmarket.commondata";
    private static final String[] COLUMNS = {"referrer", "clickTime", "installTime", "packageName", "extraInfo"};

    /** The market keeps the referrer and extra info of an install of packageName. */
    public static void putRow(Context context, String packageName, String referrer, String extraInfo) {
        long now = System.currentTimeMillis();
        rows(context).edit().putString(packageName + ".referrer", referrer).putString(packageName + ".extraInfo", extraInfo)
                .putLong(packageName + ".time", now).commit();
    }

    private static SharedPreferences rows(Context context) {
        return context.getSharedPreferences("appmarket_referrer_stand_in", Context.MODE_PRIVATE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String packageName = selectionArgs[0];
        SharedPreferences rows = rows(getContext());
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        if (!rows.contains(packageName + ".referrer")) {
            return cursor;
        }
        long time = rows.getLong(packageName + ".time", 0);
        cursor.addRow(new Object[] {rows.getString(packageName + ".referrer", null), time, time, packageName,
                rows.getString(packageName + ".extraInfo", null)});
        return cursor;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
