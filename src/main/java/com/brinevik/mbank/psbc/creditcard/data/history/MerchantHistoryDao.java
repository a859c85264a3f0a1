/*
 * Reads and writes two SQLCipher tables of recent merchant searches, TMerchanSearchHistory and
 * TSepcMerchanSearchHistory, through the database held by DatabaseManager. Each operation comes as
 * a pair, one method per table, with identical column handling. Inserts and clears run inside a
 * transaction, deletes remove rows by MERCH_ID, and queries return rows newest first. Exceptions
 * never reach callers: writes quietly do nothing, and queries print the stack trace and return the
 * rows read so far.
 */
package com.brinevik.mbank.psbc.creditcard.data.history;

import android.content.ContentValues;

import com.brinevik.mbank.psbc.creditcard.data.database.DatabaseManager;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class MerchantHistoryDao {
    public void insertMerchant(PreMerBean merBean) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {
            db.beginTransaction();

            // The column names differ from the bean names. MERCH_NAME is stored as MERCHAN_NAME
            // and LOGO_IMG_PATH as LOGO_FILE, and the query methods map them back the same way.
            ContentValues values = new ContentValues();
            values.put("MERCHAN_NAME", merBean.getMERCH_NAME());
            values.put("LOGO_FILE", merBean.getLOGO_IMG_PATH());
            values.put("MERCH_ID", merBean.getMERCH_ID());
            values.put("ACCESS_MODE", merBean.getACCESS_MODE());

            db.insert("TMerchanSearchHistory", null, values);

            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached. After an
            // exception the insert is rolled back, and the caller gets no signal.
            db.endTransaction();
        }
    }

    public void insertSpecialMerchant(PreMerBean merBean) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("MERCHAN_NAME", merBean.getMERCH_NAME());
            values.put("LOGO_FILE", merBean.getLOGO_IMG_PATH());
            values.put("MERCH_ID", merBean.getMERCH_ID());
            values.put("ACCESS_MODE", merBean.getACCESS_MODE());

            // Same flow as insertMerchant, but into the special-merchant table.
            db.insert("TSepcMerchanSearchHistory", null, values);

            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    public void clearMerchants() {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            db.beginTransaction();
            // The inner finally ends the transaction even if delete throws. The outer catch then
            // absorbs that error, as well as one from getDatabase or beginTransaction, in which
            // case no transaction was opened.
            try {
                // A null where clause removes every row in the table.
                db.delete("TMerchanSearchHistory", null, null);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
        } finally {
        }
    }

    public void clearSpecialMerchants() {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            db.beginTransaction();
            try {
                db.delete("TSepcMerchanSearchHistory", null, null);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
        } finally {
        }
    }

    public void deleteMerchant(PreMerBean merBean) {
        try {
            // Removes every row whose MERCH_ID matches, so entries that share the "DEFAULT" id all
            // go at once. No transaction is opened here.
            DatabaseManager.getInstance().getDatabase().delete("TMerchanSearchHistory", "MERCH_ID=?", new String[]{merBean.getMERCH_ID()});
        } catch (Exception e) {
        } finally {
        }
    }

    public void deleteSpecialMerchant(PreMerBean merBean) {
        try {
            // Same as deleteMerchant, but on the special-merchant table.
            DatabaseManager.getInstance().getDatabase().delete("TSepcMerchanSearchHistory", "MERCH_ID=?", new String[]{merBean.getMERCH_ID()});
        } catch (Exception e) {
        } finally {
        }
    }

    public List<PreMerBean> queryMerchants() {
        List<PreMerBean> list = new ArrayList<PreMerBean>();
        Cursor cursor = null;
        try {
            // Ordering by _id descending puts the newest row first. MerchantHistoryManager relies
            // on this when it treats the last element as the oldest.
            cursor = DatabaseManager.getInstance().getDatabase().rawQuery("select * from TMerchanSearchHistory order by _id desc", null);
            // A null cursor yields null rather than an empty list.
            if (cursor == null) {
                return null;
            }

            while (cursor.moveToNext()) {
                PreMerBean bean = new PreMerBean();
                bean.setMERCH_NAME(cursor.getString(cursor.getColumnIndex("MERCHAN_NAME")));
                bean.setACCESS_MODE(cursor.getString(cursor.getColumnIndex("ACCESS_MODE")));
                bean.setLOGO_IMG_PATH(cursor.getString(cursor.getColumnIndex("LOGO_FILE")));
                bean.setMERCH_ID(cursor.getString(cursor.getColumnIndex("MERCH_ID")));

                list.add(bean);
            }
        } catch (Exception e) {
            // If the loop fails partway, the rows already added are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closed in finally, so the cursor is released whether the loop finishes or
                // throws.
                DatabaseManager.getInstance().closeCursor(cursor);
            }
        }
        return list;
    }

    public List<PreMerBean> querySpecialMerchants() {
        List<PreMerBean> list = new ArrayList<PreMerBean>();
        Cursor cursor = null;
        try {
            // Same query and mapping as queryMerchants, against the special-merchant table.
            cursor = DatabaseManager.getInstance().getDatabase().rawQuery("select * from TSepcMerchanSearchHistory order by _id desc", null);
            if (cursor == null) {
                return null;
            }

            while (cursor.moveToNext()) {
                PreMerBean bean = new PreMerBean();
                bean.setMERCH_NAME(cursor.getString(cursor.getColumnIndex("MERCHAN_NAME")));
                bean.setACCESS_MODE(cursor.getString(cursor.getColumnIndex("ACCESS_MODE")));
                bean.setLOGO_IMG_PATH(cursor.getString(cursor.getColumnIndex("LOGO_FILE")));
                bean.setMERCH_ID(cursor.getString(cursor.getColumnIndex("MERCH_ID")));

                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                DatabaseManager.getInstance().closeCursor(cursor);
            }
        }
        return list;
    }
}
