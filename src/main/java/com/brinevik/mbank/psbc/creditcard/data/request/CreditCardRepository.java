/*
 * Wraps three server requests as RxJava Observables: a page of coupons, a page of merchants, and
 * the banners for one transaction code. Each Observable sends its request only when subscribed. It
 * reads the selected city and saved coordinates from secure preferences. A failure callback or a
 * missing list becomes an empty list instead of an error. The two paged lists ask for ten items
 * per page; banners are fetched as one set and filtered on the device.
 */
package com.brinevik.mbank.psbc.creditcard.data.request;

import android.text.TextUtils;

import com.brinevik.mbank.psbc.creditcard.data.entity.DynamicBannersList;
import com.brinevik.mbank.psbc.creditcard.data.entity.DynamicBannersVo;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.CouponList;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.CouponVo;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerResult;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.util.SecurePrefs;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CreditCardRepository {

    //线程安全的单例 双重校验
    private static volatile CreditCardRepository instance;

    private CreditCardRepository() {
    }


    public static CreditCardRepository getInstance() {
        if (instance == null) {
            synchronized (CreditCardRepository.class) {
                if (instance == null) {
                    instance = new CreditCardRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Each subscription builds and sends a new request. No schedulers are set here, so setup runs
     * on the subscribing thread and the list arrives on whatever thread runs the callback. The
     * stream emits one list and does not complete.
     */
    public Observable<List<CouponVo>> getCouponList(final int startPage) {
        return Observable.create(new ObservableOnSubscribe<List<CouponVo>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<CouponVo>> emitter) {
                // The city chosen in the app wins; otherwise the saved city is used, falling back
                // to a fixed default.
                String city = SecurePrefs.getSecureString("SP_SELECED_CITY");
                if (TextUtils.isEmpty(city)) {
                    city = SecurePrefs.getSecureStringOrDefault("city", "北京市");

                }
                ServiceRequest serviceRequest = new ServiceRequest("specialGoService/queryCouponList");
                String longitude = "116.297147";
                // The fixed coordinates are kept when the saved value is empty, or when a value in
                // exponent form fails to parse.
                String savedLongitude = SecurePrefs.getSecureStringOrDefault("longitude", "116.297147");
                String latitude = "39.831622";
                String savedLatitude = SecurePrefs.getSecureStringOrDefault("latitude", "39.831622");
                if (!TextUtils.isEmpty(savedLongitude)) {
                    // A value in exponent form is rewritten by BigDecimal: "1.1629E+2" becomes
                    // "116.29". A lowercase e is not detected, so that value is passed on
                    // unchanged.
                    if (savedLongitude.contains("E")) {
                        try {
                            BigDecimal bDecimal = new BigDecimal(savedLongitude);
                            longitude = bDecimal.toPlainString();
                        } catch (Exception ex) {

                        }
                    } else {
                        longitude = savedLongitude;
                    }
                }

                if (!TextUtils.isEmpty(savedLatitude)) {
                    if (savedLatitude.contains("E")) {
                        try {
                            BigDecimal bDecimal = new BigDecimal(savedLatitude);
                            latitude = bDecimal.toPlainString();
                        } catch (Exception ex) {

                        }
                    } else {
                        latitude = savedLatitude;
                    }
                }


                serviceRequest.addParameter("X_LINE", longitude);
                serviceRequest.addParameter("Y_LINE", latitude);
                serviceRequest.addParameter("CITY_NAME", city);
                serviceRequest.addParameter("PAGE_SIZE", "10");
                // PAGE_START is an item offset, not a page number: startPage 2 with ten per page
                // gives "20".
                serviceRequest.addParameter("PAGE_START", (startPage * 10) + "");

                String traceId = CryptoUtil.generateRandomKey();
                HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), serviceRequest, new JsonResponseCallback<CouponList>(CouponList.class, traceId) {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // Failures give an empty list, so a subscriber cannot tell a failed call
                        // from a page with no coupons.
                        emitter.onNext(new ArrayList<>());
                    }

                    @Override
                    public void onSuccess(CouponList couponList) {
                        List<CouponVo> list = couponList.getLIST();
                        // A response without LIST also gives an empty list, which keeps null out
                        // of the stream, since RxJava rejects null items.
                        if (list == null) {
                            emitter.onNext(new ArrayList<>());
                        } else {
                            emitter.onNext(list);
                        }
                    }
                }, traceId);
            }
        });

    }

    /**
     * Same flow as getCouponList, sent to the merchant service, with the same city, coordinate and
     * paging rules.
     */
    public Observable<List<PreMerBean>> getMerchantList(final int startPage) {
        return Observable.create(new ObservableOnSubscribe<List<PreMerBean>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<PreMerBean>> emitter) {
                ServiceRequest serviceRequest = new ServiceRequest("specialGoService/queryMerchList");
                String city = SecurePrefs.getSecureString("SP_SELECED_CITY");
                if (TextUtils.isEmpty(city)) {
                    city = SecurePrefs.getSecureStringOrDefault("city", "北京市");

                }



                String longitude = "116.297147";
                String savedLongitude = SecurePrefs.getSecureStringOrDefault("longitude", "116.297147");
                String latitude = "39.831622";
                String savedLatitude = SecurePrefs.getSecureStringOrDefault("latitude", "39.831622");
                if (!TextUtils.isEmpty(savedLongitude)) {
                    if (savedLongitude.contains("E")) {
                        try {
                            BigDecimal bDecimal = new BigDecimal(savedLongitude);
                            longitude = bDecimal.toPlainString();
                        } catch (Exception ex) {

                        }
                    } else {
                        longitude = savedLongitude;
                    }
                }

                if (!TextUtils.isEmpty(savedLatitude)) {
                    if (savedLatitude.contains("E")) {
                        try {
                            BigDecimal bDecimal = new BigDecimal(savedLatitude);
                            latitude = bDecimal.toPlainString();
                        } catch (Exception ex) {

                        }
                    } else {
                        latitude = savedLatitude;
                    }
                }

                serviceRequest.addParameter("X_LINE", longitude);
                serviceRequest.addParameter("Y_LINE", latitude);
                serviceRequest.addParameter("PAGE_SIZE", "10");
                // Prefixing "" turns a null city into the text "null" instead of a null parameter.
                serviceRequest.addParameter("CITY_NAME", "" + city);
                serviceRequest.addParameter("PAGE_START", (startPage * 10) + "");

                String traceId = CryptoUtil.generateRandomKey();
                HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), serviceRequest, new JsonResponseCallback<PreMerResult>(PreMerResult.class, traceId) {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // As with coupons, a failure and a missing LIST both give an empty list.
                        emitter.onNext(new ArrayList<>());
                    }



                    @Override
                    public void onSuccess(PreMerResult preMerResult) {
                        List<PreMerBean> list = preMerResult.getLIST();
                        if (list == null) {
                            emitter.onNext(new ArrayList<>());
                        } else {
                            emitter.onNext(list);
                        }
                    }
                }, traceId);
            }
        });
    }

    /**
     * The request does not use transcode. It asks for banners under three fixed codes with
     * ADV_TYPE 3 in the chosen city, and the result is filtered afterwards.
     */
    public Observable<List<DynamicBannersVo>> getBannersByTransCode(String transcode) {
        return Observable.create((ObservableOnSubscribe<DynamicBannersList>) emitter -> {
            String city = SecurePrefs.getSecureString("SP_SELECED_CITY");
            if (TextUtils.isEmpty(city)) {
                city = SecurePrefs.getSecureStringOrDefault("city", "北京市");

            }
            ServiceRequest serviceRequest = new ServiceRequest("commonService/getAdvList");
            // The three codes go to the server as one string of quoted values separated by pipes.
            serviceRequest.addParameter("TRANS_CODE", "'01'|'02'|'06'");
            serviceRequest.addParameter("ADV_TYPE", "3");
            serviceRequest.addParameter("CITY", city);

            String traceId = CryptoUtil.generateRandomKey();
            // BannerCallback emits an empty DynamicBannersList on failure, so the map below runs
            // after both outcomes.
            HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), serviceRequest, new BannerCallback(CreditCardRepository.this, DynamicBannersList.class, traceId, emitter), traceId);
        }).observeOn(Schedulers.io()).<List<DynamicBannersVo>>map(dynamicBannersV2s -> {
            // Filtering runs on an io thread because of the observeOn before the map; the result
            // is delivered on the main thread.
            List<DynamicBannersVo> dynamicBannersList = dynamicBannersV2s.getLIST();
            // A missing list gives an empty result instead of a null item.
            if (dynamicBannersList == null) {
                return new ArrayList<>();
            }
            List<DynamicBannersVo> specBannersList = new ArrayList<>();
            for (int i = 0; i < dynamicBannersList.size(); i++) {
                // Only exact, case-sensitive matches are kept, in their original order: with
                // transcode "02", items coded "01" or "06" are dropped.
                if (dynamicBannersList.get(i).getTRANS_CODE().equals(transcode)) {
                    specBannersList.add(dynamicBannersList.get(i));
                }
            }
            return specBannersList;
        }).observeOn(AndroidSchedulers.mainThread());
    }

}
