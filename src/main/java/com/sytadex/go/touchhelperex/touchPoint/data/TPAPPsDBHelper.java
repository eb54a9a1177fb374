/*
 * Stores the quick-switch apps for the touch point in its own SQLite table, using the same columns
 * as APPsDBHelper. A shared static client creates the table when the database is created and does
 * nothing on upgrade. Each data method gets the database from that client with the stored context,
 * then passes it and the private table name to the matching BaseDBHelper method. Callers supply
 * only column values, selections and arguments.
 */
package com.sytadex.go.touchhelperex.touchPoint.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytadex.go.touchhelperex.data.BaseDBHelper;
import com.sytadex.go.touchhelperex.data.IDBHelper;
import com.sytadex.go.touchhelperex.data.SQLiteManager;

/**
 * 透明点的透明区域内的快捷切换应用的信息
 */
public class TPAPPsDBHelper extends BaseDBHelper implements IDBHelper {

    /**
     * A separate table name keeps these rows apart from the launch-list rows, although the columns
     * are the same.
     */
    private static final String TABLE_NAME = "touchhelper_point_apps_item_table";
    public static final String ID = "id";
    public static final String PKG_NAME = "pkg_name";
    public static final String MAIN_CLASS_NAME = "main_class_name";
    public static final String APP_NAME = "app_name";
    public static final String APP_INDEX = "app_index";
    
    /**
     * IF NOT EXISTS means running this statement against a database that already has the table
     * changes nothing.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + ID + " INTEGER PRIMARY KEY autoincrement,"
            + PKG_NAME + " TEXT,"
            + APP_NAME + " TEXT,"
            + MAIN_CLASS_NAME + " TEXT,"
            + APP_INDEX + " INTEGER)";
    
    private Context mContext;

    /**
     * Static, so every instance uses the same client, and getDB is called again on each operation
     * with that instance's context.
     */
    public static final SQLiteManager.SQLiteClient CLIENT = new SQLiteManager.SQLiteClient() {
        @Override
        public void onCreate(SQLiteDatabase sqliteDatabase) {
            sqliteDatabase.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {

        }
    };

    /**
     * The context is kept for every later getDB call and is not checked for null here.
     */
    public TPAPPsDBHelper(Context context) {
        mContext = context;
    }

    @Override
    public long insert(ContentValues values) {
        return insert(CLIENT.getDB(mContext), TABLE_NAME, values);
    }

    @Override
    public Cursor query(String[] projection, String selection, String[] selectionArgs) {
        return query(CLIENT.getDB(mContext), TABLE_NAME, projection, selection, selectionArgs);
    }

    @Override
    public int delete(String selection, String[] selectionArgs) {
        return delete(CLIENT.getDB(mContext), TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public int update(ContentValues values, String selection, String[] selectionArgs) {
        return update(CLIENT.getDB(mContext), TABLE_NAME, values, selection, selectionArgs);
    }

}
