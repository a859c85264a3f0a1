/*
 * Checks SecurePrefs as the shared store the app's pages read and write. Values put with
 * putSecureString come back through getSecureString and getSecureStringOrDefault, but are not
 * stored as plain text. The other tests cover CityListStore saving and reloading a city list,
 * defaults when nothing or no ciphertext is stored, and ServerUrlConfig taking its server URL from
 * the prefs.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.brinevik.mbank.psbc.creditcard.data.ServerUrlConfig;
import com.brinevik.mbank.psbc.creditcard.data.city.CityListStore;
import com.brinevik.mbank.psbc.creditcard.data.entity.citypicker.City;
import com.brinevik.mbank.psbc.creditcard.data.entity.citypicker.CityList;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.config.AppContext;
import app.net.PathManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurePrefsTest {

    @Before
    public void useThisTestsApplication() {
        AppContext.application = RuntimeEnvironment.getApplication();
    }

    @Test
    public void cityChosenOnOnePageIsReadOnTheOthersAndIsNotStoredInPlain() {
        // ChooseCityActivity.selectCity (was PreferenceUtils.putString)
        SecurePrefs.putSecureString("SP_SELECED_CITY", "上海市");

        // MerchantSearchActivity (was PrefUtil.getString), MainPageService
        assertEquals("上海市", SecurePrefs.getSecureString("SP_SELECED_CITY"));
        assertEquals("上海市", SecurePrefs.getSecureStringOrDefault("SP_SELECED_CITY", "北京市"));
        // Read raw under the same key, the stored value holds no plain text, so the secure put
        // encrypts it.
        assertFalse(SecurePrefs.getString("SP_SELECED_CITY", "").contains("上海"));
    }

    @Test
    public void cityListSavedByCityListStoreIsLoadedBack() {
        CityList cities = new CityList();
        cities.setAll_city(Collections.singletonList(new City("上海市", "shanghai", "310000")));

        CityListStore.getInstance().saveCities(cities);

        // loadCities returns a stream; blockingFirst waits for its first value, the list saved
        // above.
        assertEquals("上海市", CityListStore.getInstance().loadCities().blockingFirst().getAll_city().get(0).getCITY_NAME());
    }

    @Test
    public void getSecureStringOrDefaultFallsBackWhenNothingOrNoCipherTextIsStored() {
        // With nothing stored, the default comes back, and getSecureString gives an empty string.
        assertEquals("北京市", SecurePrefs.getSecureStringOrDefault("city", "北京市"));
        assertEquals("", SecurePrefs.getSecureString("city"));

        // A plain value under the key is not ciphertext the secure read can use, so the default is
        // returned again.
        SecurePrefs.putString("city", "广州市");
        assertEquals("北京市", SecurePrefs.getSecureStringOrDefault("city", "北京市"));
    }

    @Test
    public void storedServiceUrlIsUsedInThisBuild() {
        SecurePrefs.putSecureString("SERVICE_URL", "http://127.0.0.1:8080/mcc");
        SecurePrefs.putSecureString("RESOURCE_URL", "http://127.0.0.1:8080/mcc/resources");

        // configureServer reads the stored SERVICE_URL and makes it PathManager's base directory.
        ServerUrlConfig.configureServer();

        assertEquals("http://127.0.0.1:8080/mcc", PathManager.getBaseDir());
    }
}
