/*
 * Loads the city picker's city list as an RxJava Observable. It parses JSON stored under the
 * "cityInfo" key in SecurePrefs, or the bundled "citiesList" asset when that entry is empty.
 * saveCities writes to the same key, so a saved list replaces the asset on later loads. A nested
 * comparator orders cities by the first letter of their pinyin.
 */
package com.brinevik.mbank.psbc.creditcard.data.city;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinevik.mbank.psbc.creditcard.data.entity.citypicker.City;
import com.brinevik.mbank.psbc.creditcard.data.entity.citypicker.CityList;

import app.util.AppUtils;
import app.util.SecurePrefs;

import io.reactivex.rxjava3.core.Observable;

import java.util.Comparator;

public class CityListStore {
    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile CityListStore instance;

    private CityListStore() {
    }

    public static CityListStore getInstance() {
        if (instance == null) {
            synchronized (CityListStore.class) {
                if (instance == null) {
                    instance = new CityListStore();
                }
            }
        }
        return instance;
    }

    public Observable<CityList> loadCities() {
        // The read and the parse run inside map, so they happen only on subscription and on the
        // subscriber's scheduler, not when loadCities is called.
        return Observable.just("cityInfo").map(key -> {
            String cityInfoStr = SecurePrefs.getString(key, "");
            if (TextUtils.isEmpty(cityInfoStr)) {
                cityInfoStr = AppUtils.readAssetText("citiesList");
            }

            CityList cityList = new Gson().fromJson(cityInfoStr, CityList.class);
            // Gson returns null for empty input. RxJava 3 forbids emitting null, so throwing here
            // ends the stream with onError instead.
            if (cityList == null) {
                throw new Throwable();
            }

            return cityList;
        });
    }

    public void saveCities(CityList cityList) {
        SecurePrefs.putString("cityInfo", new Gson().toJson(cityList));
    }

    public static class CityPinyinComparator  implements Comparator <City> {
        @Override
        public int compare(City o1, City o2) {

            // Only the first character is compared. For example, "beijing" against "shanghai"
            // compares 'b' with 's' and gives a negative result. Two names with the same first
            // letter compare equal. PINYIN must be non-empty, or substring(0,1) throws.
            String str1 = o1.getPINYIN().substring(0,1);
            String str2 = o2.getPINYIN().substring(0,1);
            return str1.compareTo(str2);
        }
    }
}
