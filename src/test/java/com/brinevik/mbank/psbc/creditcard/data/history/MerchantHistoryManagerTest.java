/*
 * Sets up DatabaseManager with the app's schema name and version and checks
 * MerchantHistoryManager's history: saving the same merchant twice keeps one entry, a merchant
 * saved later by name alone comes back first, and the logo path survives storage. DatabaseManager
 * is reset after the test so its singleton does not keep this database open into the next one.
 */
package com.brinevik.mbank.psbc.creditcard.data.history;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brinevik.mbank.psbc.creditcard.data.database.DatabaseConfig;
import com.brinevik.mbank.psbc.creditcard.data.database.DatabaseManager;
import com.brinevik.mbank.psbc.creditcard.data.database.DatabaseSchema;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MerchantHistoryManagerTest {

    @After
    public void closeDatabase() {
        DatabaseManager.getInstance().reset();
    }

    @Test
    public void savedMerchantsComeBackNewestFirstWithoutDuplicates() {
        DatabaseConfig.Builder builder = new DatabaseConfig.Builder(RuntimeEnvironment.getApplication());
        builder.setVersion(DatabaseSchema.DB_VERSION);
        builder.setName(DatabaseSchema.DB_NAME);
        builder.setPathPrefix(DatabaseSchema.buildCreateSql());
        // The database is initialised before MerchantHistoryManager is used, since the history is
        // read from and written to it.
        DatabaseManager.getInstance().init(builder.build());

        MerchantHistoryManager history = MerchantHistoryManager.getInstance();
        PreMerBean merchant = new PreMerBean();
        merchant.setMERCH_ID("M001");
        merchant.setMERCH_NAME("街角咖啡");
        merchant.setLOGO_IMG_PATH("images/coffee.png");
        history.saveMerchant(merchant);
        // A second save with the same MERCH_ID adds nothing, so the count below is 2 and not 3.
        history.saveMerchant(merchant);
        // A default merchant carries only a name.
        history.saveDefaultMerchant("面包");

        List<PreMerBean> saved = history.getMerchants();
        assertEquals(2, saved.size());
        // Newest first: the name saved last comes back at index 0.
        assertEquals("面包", saved.get(0).getMERCH_NAME());
        // The coffee merchant follows at index 1 with its logo path intact.
        assertEquals("images/coffee.png", saved.get(1).getLOGO_IMG_PATH());
    }
}
