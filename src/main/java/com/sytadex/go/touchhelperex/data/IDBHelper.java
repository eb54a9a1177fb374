/*
 * Table-bound CRUD contract: like BaseDBHelper's methods but without database or table arguments,
 * which the implementation supplies.
 */
package com.sytadex.go.touchhelperex.data;

import android.content.ContentValues;
import android.database.Cursor;

public interface IDBHelper {
	public long insert(ContentValues values);

	public Cursor query(String[] projection, String selection, String[] selectionArgs);

	public int delete(String selection, String[] whereArgs);

	public int update(ContentValues values, String whereClause, String[] whereArgs);
}
