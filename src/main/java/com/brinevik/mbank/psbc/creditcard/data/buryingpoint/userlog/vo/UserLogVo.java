/*
 * Builds one user-tracking event record and stores it in the encrypted SQLCipher table
 * saveuserlog. The chained constructors end in init, which stamps the current time and copies
 * device, user and network values from UserLogger's static fields; insert then writes every column
 * in one transaction. Static helpers read all rows back (parsing the JSON INFO text into DATA),
 * count rows, and delete all rows or selected ones. Each database method gets the database from
 * the DatabaseManager singleton and calls its close in finally once a database was obtained, and
 * none throws: exceptions are printed, or in getCount dropped.
 */
package com.brinevik.mbank.psbc.creditcard.data.buryingpoint.userlog.vo;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinevik.mbank.psbc.creditcard.data.buryingpoint.userlog.UserLogger;
import com.brinevik.mbank.psbc.creditcard.data.database.DatabaseManager;

import app.model.SerializableModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 用户埋点vo
 * 
 */
public class UserLogVo extends SerializableModel
{

    /**
     * Fixed serialization identity; changing it makes instances serialized with the old value
     * unreadable.
     */
    private static final long serialVersionUID = 5487365863955687744L;

    // 埋点ID
    private int EVENT_ID;

    // 埋点类型
    private int LOG_LEVEL;

    // 操作时间：yyyy-MM-dd HH:mm:ss，24小时格式
    private String LOG_TIME = "";

    // 用户ID：如无该项可为空字符串。
    private String USER_ID = "";

    // 应用ID：如无该项可为空字符串。
    private String APP_ID = "";

    // 设备ID：如无该项可为空字符串。
    private String DEVICE_ID = "";

    // ip地址
    private String IP_ADDR = "";

    // gps
    private String GPS = "";

    // 地域
    private String PLACE = "";

    // 调用地址
    private String URL = "";

    // 应用标识
    private String APP_TAG = "";

    // 渠道编号
    private int CHANNEL_ID = 0;

    // 网络接入方式
    private String NETWORK_MODE = "";

    // 操作系统版本
    private String OS_VERSION = "";

    // 操作平台
    private String OS_TYPE = "";

    // 应用程序版本号
    private String APP_VERSION = "";

    // 运营商
    private String OPERATOR = "";

    // 消息主体：JSON格式文本，如无内容可为空。
    private String INFO = "";

    // 由消息主体解析得到的数据
    private HashMap DATA = null;

    /**
     * 默认构造器
     */
    public UserLogVo()
    {
    }

    /**
     * 构造器
     * 
     * @param eventId
     * @param logLevel
     */
    public UserLogVo(int eventId, int logLevel)
    {
        // Defaults the message body to an empty string.
        this(eventId, logLevel, "");
    }

    /**
     * 构造器
     * 
     * @param eventId
     * @param logLevel
     * @param info
     */
    public UserLogVo(int eventId, int logLevel, String info)
    {
        // Defaults the channel to 0.
        this(eventId, logLevel, info, 0);
    }

    /**
     * 构造器
     * 
     * @param eventId
     * @param logLevel
     * @param info
     * @param channelId
     */
    public UserLogVo(int eventId, int logLevel, String info, int channelId)
    {
        // Passes go as 0 and an empty URL, so every constructor except the no-argument one ends in
        // the full constructor and runs init.
        this(eventId, logLevel, info, channelId, 0, "");
    }
    public UserLogVo(int eventId, int logLevel, String info, int channelId, int go, String url)
    {
        this.EVENT_ID = eventId;
        this.LOG_LEVEL = logLevel;
        this.CHANNEL_ID = channelId;
        this.URL = url;
        // Runs after the fields above are set and only touches the time, INFO and the
        // UserLogger-derived fields, so the event, level, channel and URL given here survive.
        init(info);
    }
    /**
     * A null where clause matches every row, so this empties the whole table.
     */
    public static void delete()
    {
        SQLiteDatabase db = null;
        try
        {
            db = DatabaseManager.getInstance().getDatabase();
            db.beginTransaction();
            try
            {
            db.delete("saveuserlog", null, null);
            db.setTransactionSuccessful();
            }
            finally
            {
            // Ending without setTransactionSuccessful rolls the delete back, so a failure leaves
            // the table unchanged.
            db.endTransaction();
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Skips close when getDatabase itself failed, so close is only called after a database
            // was obtained.
            if(db != null)
            {
                DatabaseManager.getInstance().close();
            }
            
        }
        
    }

    /**
     * 删除日志
     * 
     * @param ids
     */
    public static void delete(List<Integer> ids)
    {
        SQLiteDatabase db = null;
        try
        {
            db = DatabaseManager.getInstance().getDatabase();
            db.beginTransaction();
            try
            {
            // One delete per id, matched on the logId column; an empty list commits an empty
            // transaction, and a null list throws inside the try and is only printed.
            for (int id : ids)
            {
                db.delete("saveuserlog", " logId = ? ", new String[]
                {
                    String.valueOf(id)
                });
            }
            // Reached only after every id was deleted, so any failure rolls back all of them
            // together.
            db.setTransactionSuccessful();
            }
            finally
            {
            db.endTransaction();
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(db != null)
            {
                DatabaseManager.getInstance().close();
            }
        }
    }

    /**
     * 获取所有埋点日志
     * 
     * @return
     */
    public static List<UserLogVo> findAll()
    {
        List<UserLogVo> list = new ArrayList<UserLogVo>();
        SQLiteDatabase db = null;
        try
        {
            db = DatabaseManager.getInstance().getDatabase();
            // Columns are looked up by name below, so the table's column order does not matter.
            Cursor cursor = db.rawQuery("select * from saveuserlog", null);
            if (null != cursor)
            {
                try
                {
                while (cursor.moveToNext())
                {
                    // The no-argument constructor skips init, so every field comes from the row
                    // and nothing is stamped with the current time.
                    UserLogVo log = new UserLogVo();

                    log.setEVENT_ID(cursor.getInt(cursor.getColumnIndex("EVENT_ID")));
                    log.setLOG_LEVEL(cursor.getInt(cursor.getColumnIndex("LOG_LEVEL")));
                    log.setLOG_TIME(cursor.getString(cursor.getColumnIndex("LOG_TIME")));
                    log.setUSER_ID(cursor.getString(cursor.getColumnIndex("USER_ID")));
                    log.setAPP_ID(cursor.getString(cursor.getColumnIndex("APP_ID")));
                    log.setDEVICE_ID(cursor.getString(cursor.getColumnIndex("DEVICE_ID")));
                    log.setIP_ADDR(cursor.getString(cursor.getColumnIndex("IP_ADDR")));
                    log.setGPS(cursor.getString(cursor.getColumnIndex("GPS")));
                    log.setPLACE(cursor.getString(cursor.getColumnIndex("PLACE")));
                    log.setURL(cursor.getString(cursor.getColumnIndex("URL")));
                    log.setAPP_TAG(cursor.getString(cursor.getColumnIndex("APP_TAG")));
                    log.setCHANNEL_ID(cursor.getInt(cursor.getColumnIndex("CHANNEL_ID")));
                    log.setNETWORK_MODE(cursor.getString(cursor.getColumnIndex("NETWORK_MODE")));
                    log.setOPERATOR(cursor.getString(cursor.getColumnIndex("OPERATOR")));
                    log.setOS_VERSION(cursor.getString(cursor.getColumnIndex("OS_VERSION")));
                    log.setOS_TYPE(cursor.getString(cursor.getColumnIndex("OS_TYPE")));
                    log.setAPP_VERSION(cursor.getString(cursor.getColumnIndex("APP_VERSION")));

                    // INFO itself is not copied onto the object; its content is only available
                    // through DATA, and getINFO stays empty for read-back logs.
                    String info = cursor.getString(cursor.getColumnIndex("INFO"));
                    if (!TextUtils.isEmpty(info))
                    {
                        Gson gson = new Gson();
                        // With a raw HashMap target Gson turns JSON numbers into Double, so
                        // {"n":1} yields 1.0; malformed JSON throws, is caught below, and ends the
                        // read with the rows collected so far.
                        HashMap map = gson.fromJson(info, new HashMap().getClass());
                        log.setDATA(map);
                    }

                    list.add(log);
                }
                }
                finally
                {
                // Closes the cursor even when a row fails to parse.
                DatabaseManager.getInstance().closeCursor(cursor);
                }
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(db != null)
            {
                DatabaseManager.getInstance().close();
            }
        }
        
        // Never null: empty when the table is empty or the database could not be opened, partial
        // when a later row failed.
        return list;
    }

    /**
     * 获取当前表的记录数
     * 
     * @return
     */
    public static long getCount()
    {
        // Any failure returns 0, which callers cannot tell apart from an empty table.
        Long count = 0L;
        SQLiteDatabase db = null;
        try
        {
            db = DatabaseManager.getInstance().getDatabase();
            Cursor cursor = db.rawQuery("select count(*) from saveuserlog", null);
            // count(*) always yields exactly one row, so moving to the first row is enough.
            cursor.moveToFirst();
            count = cursor.getLong(0);
            DatabaseManager.getInstance().closeCursor(cursor);
            
        }
        catch (Exception e)
        {
        }
        finally
        {
            if(db != null)
            {
                DatabaseManager.getInstance().close();
            }
            
        }
        return count;
    }

    /**
     * The same name is hard-coded in every query of this class, so renaming the table means
     * changing each of them.
     */
    public static String getTableName()
    {
        return "saveuserlog";
    }

    /**
     * 赋初始值
     * 
     * @param info
     */
    @SuppressLint("SimpleDateFormat")
    private void init(String info)
    {
        // 操作时间
        Date now = new Date();
        // Formats with the default time zone in 24-hour form, so 3:05:09 pm becomes 15:05:09. The
        // following assignments snapshot UserLogger's static fields at construction, so later
        // changes to UserLogger do not alter events already built. IP_ADDR takes
        // UserLogger.channelId, OPERATOR takes phoneModel and USER_ID takes userType, and findAll
        // reads them back under those same columns.
        this.LOG_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        // 用户ID
        this.USER_ID = UserLogger.userType;
        // 应用ID
        this.APP_ID = UserLogger.defaultCode;
        // 设备ID
        this.DEVICE_ID = UserLogger.deviceId;
        // ip地址
        this.IP_ADDR = UserLogger.channelId;
        // 消息主体
        this.INFO = info;
        // gps
        this.GPS = UserLogger.location;
        // 地域
        this.PLACE = UserLogger.region;
        // 应用标识
        this.APP_TAG = UserLogger.appId;
        // 网络接入方式
        this.NETWORK_MODE = UserLogger.networkType;
        // 运营商
        this.OPERATOR = UserLogger.phoneModel;
        // 操作系统版本
        this.OS_VERSION = UserLogger.osVersion;
        // 操作系统
        this.OS_TYPE = UserLogger.osName;
        // 应用程序版本号
        this.APP_VERSION = UserLogger.appVersion;
    }

    public String getAPP_ID()
    {
        return APP_ID;
    }

    public String getAPP_TAG()
    {
        return APP_TAG;
    }

    public String getAPP_VERSION()
    {
        return APP_VERSION;
    }

    public int getCHANNEL_ID()
    {
        return CHANNEL_ID;
    }

    /**
     * Null for freshly constructed events; only findAll or setDATA fill it.
     */
    public HashMap getDATA()
    {
        return DATA;
    }

    public String getDEVICE_ID()
    {
        return DEVICE_ID;
    }

    public int getEVENT_ID()
    {
        return EVENT_ID;
    }

    public String getGPS()
    {
        return GPS;
    }

    /**
     * Raw JSON text as passed to the constructor; this, not DATA, is what insert stores.
     */
    public String getINFO()
    {
        return INFO;
    }

    public String getIP_ADDR()
    {
        return IP_ADDR;
    }

    /**
     * Stored and read back as an integer column, unchanged.
     */
    public int getLOG_LEVEL()
    {
        return LOG_LEVEL;
    }

    /**
     * Text in the yyyy-MM-dd HH:mm:ss form set by init, or whatever was stored.
     */
    public String getLOG_TIME()
    {
        return LOG_TIME;
    }

    public String getNETWORK_MODE()
    {
        return NETWORK_MODE;
    }

    public String getOPERATOR()
    {
        return OPERATOR;
    }

    public String getOS_TYPE()
    {
        return OS_TYPE;
    }

    public String getOS_VERSION()
    {
        return OS_VERSION;
    }

    public String getPLACE()
    {
        return PLACE;
    }

    public String getURL()
    {
        return URL;
    }

    public String getUSER_ID()
    {
        return USER_ID;
    }

    /**
     * 插入日志
     */
    public void insert()
    {
        SQLiteDatabase db = null;
        try
        {
            // getDatabase comes before beginTransaction, so a failure to open skips both the
            // transaction and the close below.
            db = DatabaseManager.getInstance().getDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            // Column names must match those read in findAll, or the values are lost on read-back.
            values.put("EVENT_ID", getEVENT_ID());
            values.put("LOG_LEVEL", getLOG_LEVEL());
            values.put("LOG_TIME", getLOG_TIME());
            values.put("USER_ID", getUSER_ID());
            values.put("APP_ID", getAPP_ID());
            values.put("DEVICE_ID", getDEVICE_ID());
            values.put("IP_ADDR", getIP_ADDR());
            values.put("GPS", getGPS());
            values.put("PLACE", getPLACE());
            values.put("URL", getURL());
            values.put("APP_TAG", getAPP_TAG());
            values.put("CHANNEL_ID", getCHANNEL_ID());
            values.put("NETWORK_MODE", getNETWORK_MODE());
            values.put("OPERATOR", getOPERATOR());
            values.put("OS_VERSION", getOS_VERSION());
            values.put("OS_TYPE", getOS_TYPE());
            values.put("APP_VERSION", getAPP_VERSION());
            // Only the JSON text is stored; DATA is never written, so a map set through setDATA is
            // not persisted.
            values.put("INFO", getINFO());

            // The row id returned by insert is ignored, so callers cannot learn the logId to pass
            // to delete(List).
            db.insert("saveuserlog", null, values);

            // Marks the single-row insert for commit when endTransaction runs.
            db.setTransactionSuccessful();
            db.endTransaction();
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(db != null)
            {
                DatabaseManager.getInstance().close();
            }
        }
    }

    public void setAPP_ID(String aPP_ID)
    {
        APP_ID = aPP_ID;
    }

    public void setAPP_TAG(String aPP_TAG)
    {
        APP_TAG = aPP_TAG;
    }

    public void setAPP_VERSION(String aPP_VERSION)
    {
        APP_VERSION = aPP_VERSION;
    }

    public void setCHANNEL_ID(int cHANNEL_ID)
    {
        CHANNEL_ID = cHANNEL_ID;
    }

    /**
     * Does not update INFO, so the two can diverge.
     */
    public void setDATA(HashMap dATA)
    {
        DATA = dATA;
    }

    public void setDEVICE_ID(String dEVICE_ID)
    {
        DEVICE_ID = dEVICE_ID;
    }

    public void setEVENT_ID(int eVENT_ID)
    {
        EVENT_ID = eVENT_ID;
    }

    public void setGPS(String gPS)
    {
        GPS = gPS;
    }

    /**
     * Does not refresh DATA; the map is only rebuilt from INFO when rows are read in findAll.
     */
    public void setINFO(String iNFO)
    {
        INFO = iNFO;
    }

    public void setIP_ADDR(String iP_ADDR)
    {
        IP_ADDR = iP_ADDR;
    }

    public void setLOG_LEVEL(int lOG_LEVEL)
    {
        LOG_LEVEL = lOG_LEVEL;
    }

    public void setLOG_TIME(String lOG_TIME)
    {
        LOG_TIME = lOG_TIME;
    }

    public void setNETWORK_MODE(String NETWORK_MODE)
    {
        this.NETWORK_MODE = NETWORK_MODE;
    }

    public void setOPERATOR(String OPERATOR)
    {
        this.OPERATOR = OPERATOR;
    }

    public void setOS_TYPE(String oS_TYPE)
    {
        OS_TYPE = oS_TYPE;
    }

    public void setOS_VERSION(String oS_VERSION)
    {
        OS_VERSION = oS_VERSION;
    }

    public void setPLACE(String pLACE)
    {
        PLACE = pLACE;
    }

    /**
     * Sets the call address that insert stores in the URL column.
     */
    public void setURL(String iRL)
    {
        URL = iRL;
    }

    public void setUSER_ID(String uSER_ID)
    {
        USER_ID = uSER_ID;
    }
}
