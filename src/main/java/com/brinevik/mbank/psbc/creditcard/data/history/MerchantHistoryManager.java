/*
 * Manages two newest-first merchant search histories, regular and special, on top of
 * MerchantHistoryDao. Each save re-queries its table and returns early if a matching entry exists.
 * Otherwise it deletes the oldest row when ten or more are stored, then inserts. Entries built
 * from a bare name carry the "DEFAULT" id and are matched by name rather than id.
 */
package com.brinevik.mbank.psbc.creditcard.data.history;

import android.text.TextUtils;

import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;

import java.util.List;

public class MerchantHistoryManager {
    private static MerchantHistoryManager instance;
    /**
     * The DAO holds no state, since every entry lives in the database. That is why each save
     * starts by querying the table.
     */
    private final MerchantHistoryDao dao = new MerchantHistoryDao();

    public static MerchantHistoryManager getInstance() {
        if (instance == null) {
            instance = new MerchantHistoryManager();
        }
        return instance;
    }

    public void saveMerchant(PreMerBean merBean) {
        List<PreMerBean> merList = dao.queryMerchants();

        // A match ends the save early. A "DEFAULT" entry matches a stored "DEFAULT" entry with the
        // same name, and any other entry matches a stored row with the same MERCH_ID. A pair where
        // either id is empty is never matched, so an entry with an empty id is always inserted.
        for (PreMerBean bean : merList) {
            if (!TextUtils.isEmpty(bean.getMERCH_ID()) && !TextUtils.isEmpty(merBean.getMERCH_ID())) {
                if (merBean.getMERCH_ID().equals("DEFAULT") && bean.getMERCH_ID().equals("DEFAULT")
                        && merBean.getMERCH_NAME().equals(bean.getMERCH_NAME())) {
                    return;
                }

                if (!merBean.getMERCH_ID().equals("DEFAULT") && bean.getMERCH_ID().equals(merBean.getMERCH_ID())) {
                    return;
                }
            }
        }

        // size > 9 means ten or more rows. The last element is the oldest because the query sorts
        // by _id descending. For example, with ten stored the oldest is deleted and the insert
        // brings the count back to ten. The delete works by MERCH_ID, so every row sharing that id
        // is removed.
        if (merList != null && merList.size() > 9) {
            PreMerBean beanTemp = merList.get(merList.size() - 1);
            dao.deleteMerchant(beanTemp);
        }

        dao.insertMerchant(merBean);
    }

    /**
     * Records a search by name alone. The bean gets only a name and the "DEFAULT" id, so the
     * duplicate check compares names. Its other fields keep whatever PreMerBean starts with.
     */
    public void saveDefaultMerchant(String name) {
        PreMerBean merBean = new PreMerBean();
        merBean.setMERCH_NAME(name);
        merBean.setMERCH_ID("DEFAULT");

        saveMerchant(merBean);
    }

    public void saveSpecialMerchant(PreMerBean merBean) {
        List<PreMerBean> merList = dao.querySpecialMerchants();

        // Same duplicate rules as saveMerchant, applied to the special-merchant table.
        for (PreMerBean bean : merList) {
            if (!TextUtils.isEmpty(bean.getMERCH_ID()) && !TextUtils.isEmpty(merBean.getMERCH_ID())) {
                if (merBean.getMERCH_ID().equals("DEFAULT") && bean.getMERCH_ID().equals("DEFAULT")
                        && merBean.getMERCH_NAME().equals(bean.getMERCH_NAME())) {
                    return;
                }

                if (!merBean.getMERCH_ID().equals("DEFAULT") && bean.getMERCH_ID().equals(merBean.getMERCH_ID())) {
                    return;
                }
            }
        }

        // Same trimming as saveMerchant: with ten or more stored, the oldest special entry is
        // deleted by MERCH_ID before the insert.
        if (merList != null && merList.size() > 9) {
            PreMerBean beanTemp = merList.get(merList.size() - 1);
            dao.deleteSpecialMerchant(beanTemp);
        }

        dao.insertSpecialMerchant(merBean);
    }

    public void saveDefaultSpecialMerchant(String name) {
        PreMerBean merBean = new PreMerBean();
        merBean.setMERCH_NAME(name);
        merBean.setMERCH_ID("DEFAULT");

        saveSpecialMerchant(merBean);
    }

    public void clearMerchants() {
        dao.clearMerchants();
    }

    public void clearSpecialMerchants() {
        dao.clearSpecialMerchants();
    }

    /**
     * Newest first. The result is null if the query produced no cursor.
     */
    public List<PreMerBean> getMerchants() {
        return dao.queryMerchants();
    }

    public List<PreMerBean> getSpecialMerchants() {
        return dao.querySpecialMerchants();
    }
}
