/*
 * Owns the single shared SQLiteDatabase behind go_touch.db and forwards the open helper's create,
 * upgrade and downgrade callbacks to every registered SQLiteClient, each of which manages its own
 * tables. Clients call SQLiteClient.getDB, which checks registration and then asks getDB for the
 * cached database, opening it again when the file is missing or nothing is cached. setVetsion must
 * run before the first open for a new version to take effect, since the version is read only when
 * a helper is built.
 */
package com.sytadex.go.touchhelperex.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytadex.go.touchhelperex.touchPoint.data.APPsDBHelper;
import com.sytadex.go.touchhelperex.touchPoint.data.TPAPPsDBHelper;
import com.sytadex.go.utils.LogUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 管理DB的单例的类。
 * 
 *  请在{@code CLIENTS.add()}中添加关联的数据表的管理者，
 * @类名 :SQLiteManager
 * @功能 :管理DB的单例的类
 */
public class SQLiteManager extends SQLiteOpenHelper {
    private final static String TAG = "SQLiteManager";
    private static volatile SQLiteManager sManager;
    private static volatile SQLiteDatabase sDatabase;

    // 维护所有的{@link SQLiteClient}
    private final static HashSet<SQLiteClient> CLIENTS = new HashSet<SQLiteClient>(1);

    /**
     * Read by getDBSafe when it builds the helper. Raising it above the version stored in the file
     * triggers onUpgrade on the next open; lowering it triggers onDowngrade.
     */
    private static int sDefaultVersion = 3; //db版本

    private static String sDefaultDBName = "go_touch.db"; //db名

    // 数据库路径
    private final static String DATABASE_PATH = "/data/data/com.sytadex.go.touchhelperex.theme.knobs/databases/"
            + sDefaultDBName;
    /**
     * Checked on each getDB call; if the file has been deleted, the database is opened afresh,
     * which recreates it through onCreate.
     */
    private final static File DATABASE_FILE = new File(DATABASE_PATH);

    static {
        // Clients must be in the set before the database is first created, or their onCreate never
        // runs for that file.
        CLIENTS.add(ConfigDao.CLIENT);
        CLIENTS.add(TPAPPsDBHelper.CLIENT);
        CLIENTS.add(APPsDBHelper.CLIENT);
    }

    /**
     * 获得当前的版本号
     */
    public static int getCurrentVersion() {
        return sDefaultVersion;
    }

    public final static boolean isDBFileExist() {
        return DATABASE_FILE.exists();
    }

    private SQLiteManager(Context context, String db, int version) {
        super(context, db, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // HashSet iteration order is unspecified, so one client's onCreate must not depend on
        // another client's tables.
        Iterator<SQLiteClient> it = CLIENTS.iterator();
        while (it.hasNext()) {
            it.next().onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Iterator<SQLiteClient> it = CLIENTS.iterator();
        while (it.hasNext()) {
            it.next().onUpgrade(db, oldVersion, newVersion);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Iterator<SQLiteClient> it = CLIENTS.iterator();
        while (it.hasNext()) {
            it.next().onDowngrade(db, oldVersion, newVersion);
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * 设置版本号
     * @函数名 :setVetsion
     * @参数 :@param vetsion
     * @返回 :void
     */
    public static void setVetsion(int vetsion) {
        sDefaultVersion = vetsion;
    }

    /**
     * 添加 {@link SQLiteClient}
     */
    public static void addClient(SQLiteClient client) {
        CLIENTS.add(client);
    }

    public static synchronized SQLiteDatabase getDB(Context context) {
        boolean flag = false;
        boolean dbFileExist = isDBFileExist();
        // 数据库文件不存在或尚未初始化时重新打开
        flag = !dbFileExist ? true : (sManager == null || sDatabase == null);
        // After closeDB, or after both opens failed, sDatabase is null and the database is
        // reopened.
        if (flag) {
            getDBSafe(context);
        }
        return sDatabase;
    }

    /**
     * 在这里完成DB open 的步骤并赋值，可写打开失败时改为只读打开。
     */
    private static void getDBSafe(Context context) {
        sManager = new SQLiteManager(context, sDefaultDBName, sDefaultVersion);
        try {
            // If a writable open fails, a read-only open is tried; if both fail, sDatabase keeps
            // its previous value.
            sDatabase = sManager.getWritableDatabase();
        } catch (Exception e) {
            try {
                sDatabase = sManager.getReadableDatabase();
            } catch (Exception e1) {
                LogUtils.log(TAG, e1);
            }
            LogUtils.log(TAG, e);
        }
    }

    /**
     * 关闭DB
     */
    public static void closeDB() {
        if (sDatabase != null) {
            // Clearing the field makes the next getDB open a new connection; sManager stays set.
            sDatabase.close();
            sDatabase = null;
        }
    }

    /**
     * 抽象类，在{@code CLIENTS} 中调用其各个实现的{@code onCreate() } ，{@code onUpgrade()} 等函数。
     * * 
     */
    static public abstract class SQLiteClient {
        /**
         * 获取DB，调用前该{@code SQLiteClient} 必须已在{@code CLIENTS} 中注册，否则抛出异常。
         * @函数名 :getDB
         * @功能 :保证DB一定打开
         * @返回 :SQLiteDatabase
         */
        public SQLiteDatabase getDB(Context context) {
            ensure();
            return SQLiteManager.getDB(context);
        }

        private void ensure() {
            // Throws RuntimeException for a client that was not added in the static block or
            // through addClient.
            if (!CLIENTS.contains(this)) {
                throw new RuntimeException("Client is not registed!");
            }
        }

        /**
         * Empty defaults, so a client only overrides the version callbacks it needs.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                int newVerion) {
        }

        public void onDowngrade(SQLiteDatabase db, int oldVersion,
                int newVersion) {
        }

        public abstract void onCreate(SQLiteDatabase db);

    }
}
