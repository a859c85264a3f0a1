/*
 * Keeps one process-wide manager that opens an encrypted SQLCipher database from a DatabaseConfig.
 * Callers run init() once and then getDatabase() for each use. reset() closes the helper and
 * clears the config so init() can run again with new settings. The inner helper runs the config's
 * SQL text one statement at a time, both when the file is created and again on any version
 * upgrade.
 */
package com.brinevik.mbank.psbc.creditcard.data.database;

import android.content.Context;
import android.text.TextUtils;

import app.util.LogUtil;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/***
 * Sqlcypher数据库管理类
 *
 */
public class DatabaseManager {
    private static DatabaseManager instance = null;
    private DatabaseOpenHelper openHelper;
    private DatabaseConfig config;

    protected DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null)
                    instance = new DatabaseManager();
            }
        }
        return instance;
    }

    /**
     * 检查数据库是否已经初始化
     */
    private boolean isConfigured() {
        return config != null;
    }

    /**
     * 确保数据库已经初始化配置，否则抛出异常
     */
    private void ensureConfigured() {
        if (!isConfigured()) {
            throw new IllegalStateException("数据库配置未初始化");
        }
    }

    /***
     * 关闭单一数据库连接
     */
    public void close() {
        // Needs init() to have run first, because openHelper is assigned only there.
        openHelper.close();
    }

    /**
     * 关闭游标
     */
    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 关闭数据库连接，重置数据库动态配置
     */
    public void reset() {
        close();
        // With config cleared, getDatabase() throws until the next init(), and init() accepts a
        // new config again.
        config = null;
    }


    /***
     * 初始化数据库
     */
    public synchronized void init(DatabaseConfig config) {
        if (isConfigured()) {
            throw new IllegalArgumentException("数据库配置已经初始化");
        }
        if (config == null) {
            throw new IllegalArgumentException("设置数据库配置参数为空");
        }
        if (this.config == null) {
            this.config = config;
        }

        // SQLCipher's native libraries must be loaded before the helper opens any database.
        SQLiteDatabase.loadLibs(config.context);
        openHelper =
                new DatabaseOpenHelper(config.context, config.name, config.version, config.pathPrefix);
    }

    /***
     * 获取数据库连接实例
     */
    public SQLiteDatabase getDatabase() {
        ensureConfigured();
        // The first call opens or creates the file with this password, and that is when onCreate
        // or onUpgrade runs.
        return openHelper.getWritableDatabase(config.password);
    }

    class DatabaseOpenHelper extends SQLiteOpenHelper {

        private String schemaSql = null;

        public DatabaseOpenHelper(Context context, String name, int version, String pathPrefix) {
            super(context, name, null, version);
            schemaSql = pathPrefix;
        }

        private void executeSql(SQLiteDatabase database, String ssql) {

            try {
                // execSQL runs one statement per call, so the text is split on semicolons; split
                // drops trailing empty pieces, so a final semicolon adds no empty statement.
                String[] sqls = ssql.split(";");

                for (int i = 0; i < sqls.length; i++) {
                    try {
                        database.execSQL(sqls[i]);
                    } catch (Exception e) {
                        // A failing statement is logged and skipped so later ones still run; on
                        // upgrade, CREATE TABLE for a table that already exists fails here while
                        // tables that don't exist yet get created.
                        LogUtil.logInfo("DBHelper", e.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void createTables(SQLiteDatabase database) {

            if (!TextUtils.isEmpty(schemaSql)) {
                executeSql(database, schemaSql);
            }
        }

        private void upgradeTables(SQLiteDatabase database) {

            if (!TextUtils.isEmpty(schemaSql)) {
                executeSql(database, schemaSql);
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtil.logInfo("DBHelper", "onCreate");
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int currentVersion, int nextVersion) {
            LogUtil.logInfo("DBHelper", "onUpgrade");
            // Reruns the same SQL as onCreate whatever the two version numbers are, so existing
            // tables are never altered.
            upgradeTables(db);
        }
    }
}
