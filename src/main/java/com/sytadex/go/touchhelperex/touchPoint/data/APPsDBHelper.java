/*
 * Stores the launch-list apps in one SQLite table holding package name, launcher class name, label
 * and an order index. A shared static client creates the table when the database is created. Each
 * of the four data methods gets the database from that client with the stored context, then passes
 * it and the private table name to the matching BaseDBHelper method. Callers supply only column
 * values, selections and arguments.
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
 * 启动列表信息数据表
 */
public class APPsDBHelper extends BaseDBHelper implements IDBHelper {

    private static final String TABLE_NAME = "apps_item_table";
    public static final String ID = "id";
    public static final String PKG_NAME = "pkg_name";
    public static final String MAIN_CLASS_NAME = "main_class_name";
    public static final String APP_NAME = "app_name";
    public static final String APP_INDEX = "app_index";
    
    /**
     * IF NOT EXISTS means running this statement against a database that already has the table
     * changes nothing; the id column only gives rows an identity, and order is kept in app_index.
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
    };

    public APPsDBHelper(Context context) {
        // The context is kept for every later getDB call and is not checked for null here.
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
