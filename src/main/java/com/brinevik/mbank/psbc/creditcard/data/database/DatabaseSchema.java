package com.brinevik.mbank.psbc.creditcard.data.database;

/**
 * Holds the database version and name, and builds the table-creation SQL as a single string of
 * CREATE TABLE statements joined by semicolons.
 */
public class DatabaseSchema {
    //数据库定义
    public static int DB_VERSION = 3;
    public static String DB_NAME = "YTMBank.db";

    /**
     * Returns nine statements with no semicolon after the last, so splitting on semicolons yields
     * exactly nine pieces. Only saveuserlog uses IF NOT EXISTS; running the text against an
     * existing database makes the other eight fail, so anything that runs it must carry on past
     * those errors.
     */
    public static String buildCreateSql() {

        String sql = "";

        //二级菜单组
        sql += "CREATE TABLE TMenuGroup(GROUP_ID TEXT PRIMARY KEY)";
        sql += ";";

        //动态菜单表
        sql += "CREATE TABLE TDynamicMenu(MENU_ID TEXT PRIMARY KEY," + "MENU_NAME TEXT," + "PAR_MENU_ID TEXT," + "MENU_URL TEXT," + "MENU_SORT TEXT,"
                + "MENU_ICON_PATH TEXT," + "HAS_CHILD TEXT," + "MENU_DESC TEXT," + "MENU_CLAZZ TEXT,"
                +

                "IS_NEED_LOGIN TEXT,"
                + "FUNC_DO_WAY TEXT," +

                "MENU_IN_GROUPS TEXT," + "IS_FAV_DEFAULT TEXT,"
                + "MENU_LVL TEXT," + "IS_ADD TEXT" + ")";
        sql += ";";

// 自定义菜单表
        sql += "CREATE TABLE TCustomFavorMenu(MENU_ID TEXT PRIMARY KEY," + "FAV_MENU_SORT INTEGER" + ")";
        sql += ";";

        // KEYWORD is the primary key, so each keyword has one row, with its AMOUNT beside it.
        sql += "CREATE TABLE TSearchHistory(KEYWORD TEXT PRIMARY KEY,AMOUNT INTEGER)";
        sql += ";";
        // This table and the next have identical columns, keyed by an auto-incremented _id instead
        // of MERCH_ID, so one merchant can appear in several rows.
        sql += "CREATE TABLE TMerchanSearchHistory" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "MERCHAN_NAME TEXT ," +
                "MERCH_ID TEXT," +
                "LOGO_FILE TEXT," +
                "ACCESS_MODE TEXT" +
                ")";
        sql += ";";
        sql += "CREATE TABLE TSepcMerchanSearchHistory" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "MERCHAN_NAME TEXT ," +
                "MERCH_ID TEXT," +
                "LOGO_FILE TEXT," +
                "ACCESS_MODE TEXT" +
                ")";
        sql += ";";
        //版本缓存
        sql += "CREATE TABLE TWebCacheVersion(VERSION TEXT PRIMARY KEY,STATUS INTEGER)";
        sql += ";";

        //用户日志记录表
        sql += "CREATE TABLE IF NOT EXISTS saveuserlog (logId integer primary key AutoIncrement,EVENT_ID integer,LOG_LEVEL integer,LOG_TIME text,USER_ID text,APP_ID text," +
                "DEVICE_ID text,IP_ADDR text,GPS text,PLACE text,URL text,APP_TAG text," +
                "CHANNEL_ID integer,NETWORK_MODE text,OPERATOR text,OS_VERSION text,OS_TYPE text,APP_VERSION text,INFO text)";
        sql += ";";

        //web自缓存资源表
        sql += "CREATE TABLE TWebCacheResource(URL TEXT PRIMARY KEY,FILE_MD5 TEXT)";

        return sql;
    }

}
