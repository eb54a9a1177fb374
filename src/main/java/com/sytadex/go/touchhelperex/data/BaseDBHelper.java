/*
 * Base for table helpers: thin wrappers over SQLiteDatabase insert, query, delete and update that
 * catch any exception, log it through LogUtils and return a neutral value (0 or null), so callers
 * never see the exception. Subclasses pass the open database and the table name on each call.
 */
package com.sytadex.go.touchhelperex.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.sytadex.go.utils.LogUtils;

public abstract class BaseDBHelper {
    private final static String TAG = "BaseDBHelper";

    /**
     * 查询数据的Builder
     */
    private SQLiteQueryBuilder mSqlQB = new SQLiteQueryBuilder();

    /**
     * Returns the new row id. An exception yields 0, while a failure that SQLiteDatabase.insert
     * reports on its own comes back as its usual -1.
     */
    protected long insert(SQLiteDatabase db, String tableName, ContentValues initialValues) {
        long rowId = 0;
        try {
            rowId = db.insert(tableName, null, initialValues);
        } catch (Exception e) {
            LogUtils.log(TAG, e);
        }
        return rowId;
    }

    protected Cursor query(SQLiteDatabase db, String tableName, String[] projection,
            String selection, String[] selectionArgs) {
        // One builder is reused by every query, so its table is reset first; otherwise the
        // previous call's table would be queried.
        mSqlQB.setTables(tableName);
        Cursor result = null;
        if (db != null) {
            try {
                result = mSqlQB
                        .query(db, projection, selection, selectionArgs, null, null, null, null);
            } catch (SQLException e) {
                LogUtils.log(TAG, e);
            } catch (Exception e) {
                LogUtils.log(TAG, e);
            }
        }
        // Null when db is null or the query threw, so callers must check for null before reading
        // the cursor.
        return result;
    }

    protected int delete(SQLiteDatabase db, String tableName, String selection, String[] whereArgs) {
        int count = 0;
        try {
            count = db.delete(tableName, selection, whereArgs);
        } catch (Exception e) {
            LogUtils.log(TAG, e);
        }
        return count;
    }

    protected int update(SQLiteDatabase db, String tableName, ContentValues values,
            String whereClause, String[] whereArgs) {
        int count = 0;
        try {
            count = db.update(tableName, values, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtils.log(TAG, e);
        }
        return count;
    }

}
