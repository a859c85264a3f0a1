package com.brinevik.mbank.psbc.creditcard.web.webcache;

import android.content.ContentValues;

import com.brinevik.mbank.psbc.creditcard.data.database.DatabaseManager;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import java.util.List;

/**
 * 资源地址表与版本表的读写
 */
public class WebCacheDao {

    public static WebCacheResourceVo loadResource(String url) {
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().getDatabase()
                    .rawQuery("select URL, FILE_MD5 from TWebCacheResource where URL = ?", new String[]{url});
            return cursor.moveToNext() ? new WebCacheResourceVo(cursor.getString(0), cursor.getString(1)) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                DatabaseManager.getInstance().closeCursor(cursor);
            }
        }
    }

    /**
     * 用新的资源表整体替换旧表
     */
    public static boolean replaceResources(List<WebCacheResourceVo> resources) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.beginTransaction();
            db.delete("TWebCacheResource", null, null);
            for (WebCacheResourceVo resource : resources) {
                ContentValues values = new ContentValues();
                values.put("URL", resource.getUrl());
                values.put("FILE_MD5", resource.getFileMd5());
                db.insert("TWebCacheResource", null, values);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public static WebCacheVersionVo loadVersion() {
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().getDatabase().rawQuery("select VERSION, STATUS from TWebCacheVersion", null);
            return cursor.moveToNext() ? new WebCacheVersionVo(cursor.getString(0), cursor.getInt(1)) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                DatabaseManager.getInstance().closeCursor(cursor);
            }
        }
    }

    public static void saveVersion(WebCacheVersionVo version) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.beginTransaction();
            db.delete("TWebCacheVersion", null, null);
            ContentValues values = new ContentValues();
            values.put("VERSION", version.getVersion());
            values.put("STATUS", version.getStatus());
            db.insert("TWebCacheVersion", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }
}
