/*
 * Shows one merchant's details, reached with a PreMerBean and an optional distance in the
 * launching Intent. onCreate inflates the layout off the main thread, and initView then binds the
 * views, reads the Intent and may show a first-visit gesture guide. loadMerchantInfo then fetches
 * the merchant from the server and fills the views. The request callback stores the share texts,
 * phone and a one-item PreMerResult in fields that the share, call, map and coupon click handlers
 * read later. Until that request succeeds, those handlers either do nothing or fall back to a
 * toast or a dialog.
 */
package com.brinevik.mbank.psbc.creditcard.other;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.content.ContextCompat;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.CouponVo;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.MerchanInfoBean;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerResult;
import com.brinevik.mbank.psbc.creditcard.share.ShareHelper;
import com.brinevik.mbank.psbc.view.adapter.CouponAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.dialog.DialogSure;
import com.brinevik.mbank.psbc.view.dialog.DialogSureCancel;
import com.brinevik.mbank.psbc.view.dialog.MerchantInfotGestureGuideDialog;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.config.AppContext;
import app.util.AppUtils;
import app.util.LogUtil;
import app.util.SecurePrefs;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商户信息页
 */

public class MerchantInfoActivity extends PSBCActivity {

    /**
     * Null until the server answers; callMerchant reads the phone number from here.
     */
    private MerchanInfoBean merchantInfo;
    private MerchantInfotGestureGuideDialog gestureGuideDialog;
    private ImageView facadeImage;
    private TextView merchantName;
    private TextView merchantAddress;
    private TextView validityPeriod;
    private TextView preferentialRules;
    private ListView couponList;
    private String shareContent;
    private String shareUrl;
    private String shareLogo;
    private PreMerResult preMerResult;
    private String shareTitle;
    private String shopName;
    /**
     * Set from the FROM_SPECIAMERCHANT extra; it picks which service loads the merchant and how
     * the opening hours are read.
     */
    private boolean fromSpecialMerchant = false;
    /**
     * 1 for the normal entry, 2 when fromSpecialMerchant is true; it picks both the preference key
     * checked for the guide and the guide type shown.
     */
    private int entryMode = 1;
    private TextView telephone;
    private TextView openTime;
    private TextView distance;
    private TextView couponLabel;
    /**
     * True once the Intent supplied a non-empty distance, so the server's DISTANCE is not used to
     * overwrite the label.
     */
    private boolean hasDistance =false;
    /**
     * The raw distance string from the Intent, unformatted; it is copied onto a coupon before the
     * coupon page opens.
     */
    private String distanceText;
    private String merchantPhone = "";


    /**
     * Returns 0 because the real layout is inflated asynchronously in onCreate and set in
     * initView.
     */
    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected void initGui() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {

    }

    /**
     * The view is inflated with AsyncLayoutInflater, and its callback pushes the view into an
     * Observable that is observed on the main thread before initView runs. Everything that needs a
     * view therefore starts only after inflation finishes. An inflation error is only logged, and
     * the page then stays without content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Disposable disposable = Observable.<View>create(e -> new AsyncLayoutInflater(this).inflate(R.layout.psbc_app_activity_merchant_info,
                null, (view, resid, parent) -> {

                    e.onNext(view);
                })
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(view -> {
                    initView(view);
                }, throwable -> {
                    LogUtil.logDebug("onCreateDisposable", throwable.getMessage());
                });
        // The subscription is kept in the inherited compositeDisposable rather than dropped.
        compositeDisposable.add(disposable);

    }


    /**
     * Every findViewById runs before loadMerchantInfo is called further down, because the request
     * callback writes straight into these fields.
     */
    private void initView(View view) {
        setContentView(view);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.psbc_app_business_details_str);
        ImageView ivShare = findViewById(R.id.iv_right);
        ivShare.setImageResource(R.drawable.psbc_app_share_bg_red);
        ivShare.setVisibility(View.VISIBLE);
        facadeImage = findViewById(R.id.merchant_iv);
        merchantName = findViewById(R.id.merchant_name_tv);
        merchantAddress = findViewById(R.id.merchant_address_tv);
        telephone = findViewById(R.id.tv_tel);
        openTime = findViewById(R.id.tv_open_time);
        distance = findViewById(R.id.tv_distence);
        couponLabel = findViewById(R.id.tv_coupon);
        validityPeriod = findViewById(R.id.validity_period_tv);
        preferentialRules = findViewById(R.id.preferential_rules_tv);
        couponList = findViewById(R.id.lv_coupon);
        View ivLeft = findViewById(R.id.iv_left);
        AppUtils.setRippleBackground(ivLeft);
        ivLeft.setOnClickListener(v -> onBackPressed());
        // shareContent is filled only by a successful merchant request, so a tap before that, or
        // with an empty share text, only shows a toast.
        ivShare.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(shareContent)) {
                ShareHelper.getInstance().shareContent(MerchantInfoActivity.this,shareTitle,shareContent,shareLogo,shareUrl);
            } else {
                Toast.makeText(AppContext.application,"敬请期待",Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.call_merchant_iv).setOnClickListener(v -> callMerchant());
        // preMerResult is null until the merchant loads, so a tap on the address does nothing
        // before then. Afterwards the map route activity receives the one-merchant PreMerResult.
        findViewById(R.id.rl_merchant_address).setOnClickListener(v -> {
            //打开地图路线页
            if (preMerResult == null) return;
            Intent intent = new Intent().setClassName(MerchantInfoActivity.this,"com.brinevik.mbank.psbc.creditcard.map.MapRouteActivity");
            intent.putExtra("MERCHANT_BEAN", preMerResult);
            startActivity(intent);
        });
        Intent intent = getIntent();
        if (intent != null) {
            PreMerBean preMerBean = (PreMerBean) getIntent().getSerializableExtra("merchant");
            fromSpecialMerchant = getIntent().getBooleanExtra("FROM_SPECIAMERCHANT", false);
            String disStr = getIntent().getStringExtra("DISTANCE");

            // DISTANCE is read as metres and must parse as a double. Above 1000 it is shown in km
            // with one decimal: 2345 becomes 2.345 and then "2.3km". Up to 1000 it is appended as
            // a double: 850 becomes "850.0m", and 1000 becomes "1000.0m". A value of 0 leaves the
            // label blank but still sets hasDistance.
            if (!TextUtils.isEmpty(disStr)) {
                distanceText = disStr;
                if (disStr != null) {
                    double dis = Double.parseDouble(disStr);
                    String showDis = "";
                    if (dis != 0) {
                        showDis = (dis > 1000) ? new DecimalFormat("#.0").format(dis / 1000) + "km" : dis + "m";
                    }
                    hasDistance = true;
                    distance.setText(showDis);
                }
            }
            if (fromSpecialMerchant){//特惠商户
                entryMode = 2;
            }
            if (preMerBean != null) {
                loadMerchantInfo(preMerBean);
            }
        }
        // Stays empty when entryMode is neither 1 nor 2, which makes the guide show.
        String isEnter  = "";
        if (entryMode == 1) {
            isEnter = SecurePrefs.getSecureString("MERCHANTINFO_GO_FIRST_ENTER");
        } else if (entryMode == 2) {
            isEnter = SecurePrefs.getSecureString("MERCHANTINFO_FIRST_ENTER");
        }
        // The condition reduces to "the stored flag is not exactly 001". An empty or missing flag,
        // or any other value, shows the guide. The dialog is non-cancelable and is created only
        // once per activity.
        if (!TextUtils.isEmpty(isEnter) && !isEnter.equals("001") || TextUtils.isEmpty(isEnter)) {
            if (gestureGuideDialog == null) {
                gestureGuideDialog = new MerchantInfotGestureGuideDialog(activity);
            }
            if (!gestureGuideDialog.isShowing()) {
                gestureGuideDialog.setCancelable(false);
                gestureGuideDialog.setGuideType(entryMode);
                gestureGuideDialog.show();
            }
        }
    }

    /**
     * The normal path calls specialGoService and adds the bean's ACCESS_MODE. The special-merchant
     * path calls specialMerchService without it. Both then send the current coordinates and
     * MERCH_ID.
     */
    private void loadMerchantInfo(PreMerBean preMerBean) {
        ServiceRequest req;

        if (!fromSpecialMerchant) {
            req = new ServiceRequest("specialGoService/getMerchInfo");
            req.addParameter("ACCESS_MODE", preMerBean.getACCESS_MODE());
        } else {
            req = new ServiceRequest("specialMerchService/getMerchInfo");
        }
        // X_LINE carries the value stored under "longitude" and Y_LINE the value stored under
        // "latitude". The fixed pair is used when a preference is absent, and again when it is
        // stored as an empty string.
        String currentLatitude = SecurePrefs.getSecureStringOrDefault("longitude", "116.297147"); //经度
        String currentLongitude = SecurePrefs.getSecureStringOrDefault("latitude", "39.831622");  //纬度
        if (TextUtils.isEmpty(currentLatitude)) {
            currentLatitude = "116.297147";
        }
        if (TextUtils.isEmpty(currentLongitude)) {
            currentLongitude = "39.831622";
        }
        req.addParameter("X_LINE", currentLatitude);
        req.addParameter("Y_LINE", currentLongitude);
        req.addParameter("MERCH_ID", preMerBean.getMERCH_ID());
        // The same freshly generated key is given to the callback constructor and to
        // sendRequestAsync, so each request pairs with its own key.
        String key = CryptoUtil.generateRandomKey();
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), req, new JsonResponseCallback<MerchanInfoBean>(MerchanInfoBean.class, key) {

            @Override
            public void onFailure(int errCode, String errMsg) {
                Toast.makeText(AppContext.application, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(MerchanInfoBean bean) {
                // The response may arrive after the page is closing, so it is dropped then to
                // avoid touching views of a finishing activity.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                merchantInfo = bean;
                GlideProvider.withFragmentActivity(MerchantInfoActivity.this)
                        .load(PathManager.resolveDataPath(bean.getFACADE_IMG_PATH()))
                        .into(facadeImage);
                // tempBean is a reduced copy of the merchant for the map route page. It goes into
                // preMerResult by reference, so the setters called later in this method, such as
                // phone, hours, date, distance and discount info, still reach that list.
                PreMerBean tempBean = new PreMerBean();
                tempBean.setMERCH_ADDRESS(bean.getMERCH_ADDRESS());
                tempBean.setMERCH_ID(bean.getMERCH_ID());
                tempBean.setX_LINE(bean.getX_LINE());
                tempBean.setY_LINE(bean.getY_LINE());
                tempBean.setMERCH_NAME(bean.getMERCH_NAME());
                shareContent = bean.getShare_cont();
                shareUrl = bean.getShare_url();
                shareLogo = bean.getShare_logo();
                shareTitle = bean.getShare_title();
                shopName = bean.getMERCH_NAME();
                merchantPhone = bean.getMERCH_PHONE();
                preMerResult = new PreMerResult();
                List<PreMerBean> merLsit = new ArrayList<>();
                merLsit.add(tempBean);
                preMerResult.setLIST(merLsit);
                merchantName.setText(bean.getMERCH_NAME());
                String tel = "Tel：" + bean.getMERCH_PHONE();
                telephone.setText(tel);
                tempBean.setMERCH_PHONE(bean.getMERCH_PHONE());
                // Special merchants give one BIZ_HOURS string. Others give a start and end hour
                // joined as "start~end", and a missing half leaves only the "Time：" prefix.
                if (fromSpecialMerchant) {
                    if (TextUtils.isEmpty(bean.getBIZ_HOURS())) {
                        openTime.setText("Time：");
                    } else {
                        String time = "Time：" + bean.getBIZ_HOURS();
                        openTime.setText(time);
                        tempBean.setBIZ_HOURS(bean.getBIZ_HOURS());
                    }
                } else {
                    if (TextUtils.isEmpty(bean.getBIZ_START_HOUR()) || TextUtils.isEmpty(bean.getBIZ_END_HOUR())) {
                        openTime.setText("Time：");
                    } else {
                        String time = "Time：" + bean.getBIZ_START_HOUR() + "~" + bean.getBIZ_END_HOUR();
                        openTime.setText(time);
                        tempBean.setBIZ_HOURS(bean.getBIZ_START_HOUR() + "~" + bean.getBIZ_END_HOUR());
                    }
                }

                merchantAddress.setText(bean.getMERCH_ADDRESS());
                if (!TextUtils.isEmpty(bean.getSALE_END_DATE())) {
                    String sale = "优惠截止日期: " + bean.getSALE_END_DATE();
                    validityPeriod.setText(sale);
                    tempBean.setSALE_END_DATE(bean.getSALE_END_DATE());
                }

                // The server distance is used only when the Intent gave none. It is formatted the
                // same way, so 1500 becomes "1.5km". A value of 0 leaves the label and tempBean
                // untouched.
                if (!TextUtils.isEmpty(bean.getDISTANCE())) {
                    if (!hasDistance){
                        double dis = Double.parseDouble(bean.getDISTANCE());
                        if (dis != 0) {
                            String disStr = (dis > 1000) ? new DecimalFormat("#.0").format(dis / 1000) + "km" : dis + "m";
                            distance.setText(disStr);
                            tempBean.setDISTANCE(disStr);
                        }
                    }
                }
                // The discount text is rendered as HTML in a TextView that scrolls on its own.
                if (bean.getMERCH_DISC_INFO() != null && !TextUtils.isEmpty(bean.getMERCH_DISC_INFO())) {
                    preferentialRules.setMovementMethod(ScrollingMovementMethod.getInstance());
                    preferentialRules.setText(Html.fromHtml(bean.getMERCH_DISC_INFO()));
                    tempBean.setMERCH_DISC_INFO(bean.getMERCH_DISC_INFO());
                }
                List<CouponVo> couponList = bean.getLIST();
                // The coupon heading and the list adapter are set only when at least one coupon
                // exists; otherwise the heading keeps its layout visibility.
                if (couponList != null && couponList.size() > 0) {
                    couponLabel.setVisibility(View.VISIBLE);
                    CouponAdapter adapter = new CouponAdapter(MerchantInfoActivity.this);
                    adapter.setItems(couponList);
                    MerchantInfoActivity.this.couponList.setAdapter(adapter);
                    // Before the coupon page opens, the tapped coupon object is filled with this
                    // page's merchant name, raw Intent distance and phone, and each is skipped
                    // when empty. The DISTANCE extra is read back from the coupon, so it keeps the
                    // coupon's own value when the Intent gave no distance.
                    MerchantInfoActivity.this.couponList.setOnItemClickListener((parent, view, position, id) -> {
                        CouponVo vo = (CouponVo) adapter.getItem(position);
                        if (!TextUtils.isEmpty(shopName)) {
                            vo.setMERCH_NAME(shopName);
                        }
                        if (!TextUtils.isEmpty(distanceText)) {
                            vo.setDISTANCE(distanceText);
                        }
                        if (!TextUtils.isEmpty(merchantPhone)) {
                            vo.setMERCH_PHONE(merchantPhone);
                        }
                        Intent intent = new Intent(activity, CouponInfoActivity.class);
                        intent.putExtra("coupon", vo);
                        intent.putExtra("DISTANCE", vo.getDISTANCE());
                        startActivity(intent);
                    });
                }

            }
        },key);
    }

    /**
     * The guide dialog is dismissed before super.onDestroy so that no window stays attached to a
     * destroyed activity. The shared ShareHelper then releases its dialogs.
     */
    @Override
    public void onDestroy() {
        if (gestureGuideDialog != null && gestureGuideDialog.isShowing()) {
            gestureGuideDialog.dismiss();
        }
        super.onDestroy();
        ShareHelper.getInstance().releaseDialogs();
    }


    /**
     * Two paths: without loaded merchant data or a phone number, an information dialog appears and
     * its confirm listener does nothing. Otherwise a cancel/call dialog shows the number, and only
     * doConfirm places the call.
     */
    private void callMerchant() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (merchantInfo == null || TextUtils.isEmpty(merchantInfo.getMERCH_PHONE())) {
            DialogSure dialogSure = new DialogSure(activity);
            dialogSure.setTitleText("温馨提示");
            dialogSure.setMessageText("暂无可用电话");
            dialogSure.setConfirmText("确定");
            dialogSure.show();
            dialogSure.setConfirmListener(() -> {
            });
            return;
        }
        final DialogSureCancel dialogSureCancel = new DialogSureCancel(activity);
        dialogSureCancel.setTitleText("是否拨打");
        dialogSureCancel.setMessageText(merchantInfo.getMERCH_PHONE());
        dialogSureCancel.setButtonTexts("取消", "呼叫");
        dialogSureCancel.setListener(new DialogSureCancel.SureCancelListener() {

            @Override
            public void onConfirm() {
            }

            @Override
            public void doConfirm() {

                // Runtime permission checks apply only from API 23; below that, or when CALL_PHONE
                // is already granted, the call is placed straight away. Otherwise the permission
                // is requested with code 34. In the result callback, code 16 places the call and
                // 18 shows a toast, matching the comments beside them; any other code does
                // nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.CALL_PHONE);
                    requestPermissions(permissions, 34, (requestCode, resultCode, permissions1, grantResults) -> {
                        if (16 == resultCode) {//有打电话的权限
                            AppUtils.makePhoneCall(activity, merchantInfo.getMERCH_PHONE());
                        } else if (18 == resultCode) {//没有打电话的权限
                            Toast.makeText(AppContext.application, "需要打开电话权限", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    AppUtils.makePhoneCall(activity, merchantInfo.getMERCH_PHONE());
                }
            }
        });
        dialogSureCancel.show();
    }

}
