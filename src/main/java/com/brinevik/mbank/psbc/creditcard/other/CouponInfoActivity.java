/*
 * Shows the details of one coupon passed in through the intent extra "coupon". onCreate wires up
 * the views and calls loadCouponInfo, whose asynchronous response fills the image, price, name,
 * address, rules, distance and purchase buttons. That response also fills the product fields and
 * merchantResult that later clicks depend on. The buy button's jumpToBuy sends productId,
 * productName and the prices to an order web page, and the location row opens a map route screen
 * with merchantResult. Distance comes first from the intent extra "DISTANCE"; the server's
 * distance is shown only when that extra was absent.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.CouponNoPhoneVo;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.CouponVo;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerResult;
import com.brinevik.mbank.psbc.creditcard.login.LoginActivity;
import com.brinevik.mbank.psbc.creditcard.share.ShareHelper;
import com.brinevik.mbank.psbc.creditcard.web.webview.WebViewActivity;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.dialog.DialogSure;
import com.brinevik.mbank.psbc.view.dialog.DialogSureCancel;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.config.AppContext;
import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.util.AppUtils;
import app.util.LogUtil;
import app.util.SecurePrefs;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponInfoActivity extends PSBCActivity {
    private ImageView merchantImageView;
    private TextView priceView;
    private TextView priceLabelView;
    private TextView merchantNameView;
    private TextView merchantAddressView;
    private TextView distanceView;
    private TextView rulesView;
    private Button buyButton;
    private Button noBuyButton;
    /**
     * Coupon from the intent extra; when it is missing, no request is sent and the buy button
     * never gets a listener.
     */
    private CouponVo coupon;
    /**
     * These four fields are filled in loadCouponInfo's onSuccess and read by jumpToBuy; price and
     * oldPrice hold decimal amount strings from the response.
     */
    private String productId;
    private String productName;
    private String price;
    private String oldPrice;
    /**
     * Built on a successful response as a one-element list wrapping this coupon's merchant; until
     * then the location row's click returns without doing anything.
     */
    private PreMerResult merchantResult;
    /**
     * Set whenever the intent carried a non-empty DISTANCE extra, even one equal to zero, so the
     * response's distance never overwrites it.
     */
    private boolean hasDistance = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psbc_app_activity_coupon_info);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.psbc_app_counpons_details_str);
        View backBtn = findViewById(R.id.iv_left);
        backBtn.setOnClickListener(v -> onBackPressed());
        AppUtils.setRippleBackground(backBtn);
        ImageView rightBtn = findViewById(R.id.iv_right);
        rightBtn.setImageResource(R.drawable.psbc_app_share_bg_red);
        rightBtn.setOnClickListener(v -> ShareHelper.getInstance().showShareDialog(this));
        merchantImageView = findViewById(R.id.merchant_iv);
        priceView = findViewById(R.id.price_tv);
        priceLabelView = findViewById(R.id.price_tv_str);
        merchantNameView = findViewById(R.id.merchant_name_tv);
        merchantAddressView = findViewById(R.id.merchant_address_tv);
        findViewById(R.id.call_merchant_iv).setOnClickListener(v -> callMerchant());
        TextView couponNameView = findViewById(R.id.tv_consult_name);
        distanceView = findViewById(R.id.tv_distence);
        rulesView = findViewById(R.id.preferential_rules_tv);
        rulesView.setMovementMethod(ScrollingMovementMethod.getInstance());
        buyButton = findViewById(R.id.panic_buying_btn);
        noBuyButton = findViewById(R.id.panic_Nobuying_btn);
        // Needs merchantResult, so the route screen can only open after the coupon request has
        // succeeded.
        findViewById(R.id.ll_location).setOnClickListener(v -> {
            if (merchantResult == null) {
                return;
            }
            Intent intent = new Intent().setClassName(this, "com.brinevik.mbank.psbc.creditcard.map.MapRouteActivity");
            intent.putExtra("MERCHANT_BEAN", merchantResult);
            startActivity(intent);
        });
        // Without an intent or a coupon extra the screen keeps its empty views and nothing is
        // requested.
        if (getIntent() == null) return;
        coupon = (CouponVo) getIntent().getSerializableExtra("coupon");
        if (coupon == null) return;
        loadCouponInfo(coupon);
        // The listener is attached only once a coupon exists; jumpToBuy reads the product fields
        // set by the response, not values from the intent.
        buyButton.setOnClickListener(v -> jumpToBuy(coupon));
        if (!TextUtils.isEmpty(coupon.getMERCH_NAME())) {
            couponNameView.setText("店铺名称 " + coupon.getMERCH_NAME());
        }
        //获取距离
        String distance = getIntent().getStringExtra("DISTANCE");
        String mDistance = "";
        // Distances are in metres. "1500" gives 1.5 and shows "1.5km". "1234" shows "1.2km" under
        // DecimalFormat's default half-even rounding. "800" shows "800.0m" because d is a double.
        // "0" leaves the text empty.
        if (distance != null && !TextUtils.isEmpty(distance)) {
            double d = Double.parseDouble(distance);
            if (d != 0) {
                if (d > 1000) {
                    DecimalFormat decimalFormat = new DecimalFormat("#.0");
                    double mutableP = d / 1000;
                    mDistance = decimalFormat.format(mutableP) + "km";
                } else {
                    mDistance = d + "m";
                }
            }
            hasDistance = true;
            distanceView.setText(mDistance);
        }
    }

    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected void initGui() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    /**
     * Uses the phone number of the coupon from the intent. Without one, it shows a single-button
     * notice whose confirm callback does nothing more.
     */
    private void callMerchant() {
        if (coupon == null || TextUtils.isEmpty(coupon.getMERCH_PHONE())) {
            DialogSure dialog = new DialogSure(this);
            dialog.setTitleText("温馨提示");
            dialog.setMessageText("暂无可用电话");
            dialog.setConfirmText("确定");
            dialog.show();
            dialog.setConfirmListener(() -> {
            });
            return;
        }
        // Dialling happens only in doConfirm; onConfirm is left empty.
        DialogSureCancel sureCancelDialog = new DialogSureCancel(this);
        sureCancelDialog.setTitleText("是否拨打");
        sureCancelDialog.setMessageText(coupon.getMERCH_PHONE());
        sureCancelDialog.setButtonTexts("取消", "确定");
        sureCancelDialog.setListener(new DialogSureCancel.SureCancelListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void doConfirm() {
                // Below API 23, or when CALL_PHONE is already granted, the number is dialled at
                // once; otherwise the permission is requested with request code 34 and the
                // callback decides.
                if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(AppContext.application, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ArrayList<String> permissionsList = new ArrayList<>();
                    permissionsList.add(Manifest.permission.CALL_PHONE);
                    // Status 16 dials and status 18 shows a toast asking for the permission; any
                    // other status does nothing.
                    requestPermissions(permissionsList, 34, (permission, grantStatus, deniedPermissions, rejectedPermissions) -> {
                        //授权成功
                        if (16 == grantStatus) {
                            AppUtils.makePhoneCall(activity, coupon.getMERCH_PHONE());
                        } else if (18 == grantStatus) {
                            Toast.makeText(AppContext.application, "需要打开相应权限", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    AppUtils.makePhoneCall(activity, coupon.getMERCH_PHONE());
                }
            }
        });
        sureCancelDialog.show();
    }

    /**
     * Sends a user with no stored user info to the login screen. Otherwise it builds a JSON
     * payload, URL-encodes it into the order-pay page path and starts the resulting screen with it
     * as the "URL" extra.
     */
    private void jumpToBuy(CouponVo couponVo) {
        if (UserSession.getInstance().getUserInfo() == null) {
            startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        JSONObject jbpdata = new JSONObject();
        try {
            jbpdata.put("merchantId", couponVo.getMERCH_ID());
            jbpdata.put("productId", productId);
            jbpdata.put("productName", productName);
            // Amounts are sent as integer cents: price "12.5" becomes 12.5 × 100 = 1250. intValue
            // drops any fraction of a cent, so "0.999" gives 99. An empty string leaves the key
            // out.
            if (!"".equals(price)) {
                jbpdata.put("price", "" + BigDecimal.valueOf(Double.parseDouble(price)).multiply(BigDecimal.valueOf(100)).intValue());
            }
            if (!"".equals(oldPrice)) {
                jbpdata.put("oldPrice", "" + BigDecimal.valueOf(Double.parseDouble(oldPrice)).multiply(BigDecimal.valueOf(100)).intValue());
            }
            // UTF-8 encoding turns the whole JSON text into one query value, with braces, quotes
            // and colons written as percent escapes.
            String tag = "/page/specialGo/orderPay.html?parameters=" + URLEncoder.encode(jbpdata.toString(), "UTF-8");
            Intent intent;
            // A second login check uses isLoggedIn. If it fails, LoginActivity is started instead,
            // yet it still receives the same URL extra.
            if (!UserSession.getInstance().isLoggedIn()) {
                intent = new Intent(this, LoginActivity.class);
            } else {
                intent = new Intent(this, WebViewActivity.class);
            }
            Bundle bundle = new Bundle();
            bundle.putString("URL", PathManager.resolveBasePath(tag));
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (JSONException e) {
            LogUtil.logDebug("jumpWebToBuy", e.getMessage());
        } catch (UnsupportedEncodingException e) {
            LogUtil.logDebug("jumpWebToBuy", e.getMessage());
        }
    }


    /**
     * Posts the coupon id and the stored coordinates to specialGoService/getCouponInfo and fills
     * the screen on success; a failure only shows a retry toast.
     */
    private void loadCouponInfo(final CouponVo couponBeanFromList) {
        ServiceRequest request = new ServiceRequest("specialGoService/getCouponInfo");
        request.addParameter("MCI_ID", couponBeanFromList.getMCI_ID());
        // 获取经纬度
        String longtitudeStr = SecurePrefs.getSecureStringOrDefault("longitude", "116.297147");
        String latitudeStr = SecurePrefs.getSecureStringOrDefault("latitude", "39.831622");
        String longtitude = "116.297147";
        String latitude = "39.831622";
        if (!TextUtils.isEmpty(longtitudeStr)) {
            // A value containing "E" is in scientific notation and is rewritten in plain form, for
            // example "1.16E2" becomes "116"; if BigDecimal cannot parse it, the default assigned
            // above stays.
            if (longtitudeStr.contains("E")) {
                try {
                    BigDecimal decimal = new BigDecimal(longtitudeStr);
                    longtitude = decimal.toPlainString();
                } catch (Exception e) {
                    // keeps the default coordinate
                }
            } else {
                longtitude = longtitudeStr;
            }
        }
        if (!TextUtils.isEmpty(latitudeStr)) {
            // Same plain-notation rewrite as for longitude, keeping the default latitude when
            // parsing fails.
            if (latitudeStr.contains("E")) {
                try {
                    BigDecimal decimal = new BigDecimal(latitudeStr);
                    latitude = decimal.toPlainString();
                } catch (Exception e) {
                    // keeps the default coordinate
                }
            } else {
                latitude = latitudeStr;
            }
        }
        // X_LINE carries the longitude and Y_LINE the latitude.
        request.addParameter("X_LINE", longtitude);
        request.addParameter("Y_LINE", latitude);
        // The same random key goes to both the callback constructor and sendRequestAsync.
        final String requestKey = CryptoUtil.generateRandomKey();
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, new JsonResponseCallback<CouponNoPhoneVo>(CouponNoPhoneVo.class, requestKey) {
            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(AppContext.application, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(CouponNoPhoneVo jsonObject) {
                // The image path from the response is resolved against the data path before Glide
                // loads it.
                GlideProvider.withView(merchantImageView).
                        load(PathManager.resolveDataPath(jsonObject.getCPN_BIG_IMG_PATH()))
                        .into(merchantImageView);
                priceLabelView.setVisibility(View.VISIBLE);
                // DISC_AMT is shown as the price and kept as price; CPN_AMT is kept as oldPrice;
                // both are read by jumpToBuy.
                priceView.setText(jsonObject.getDISC_AMT());
                price = jsonObject.getDISC_AMT();
                oldPrice = jsonObject.getCPN_AMT();
                merchantNameView.setText(jsonObject.getCPN_NAME());
                productName = jsonObject.getCPN_NAME();
                productId = jsonObject.getMCI_ID();
                merchantAddressView.setText(jsonObject.getADDRESS());
                // Rules arrive as HTML and are rendered with Html.fromHtml into the scrollable
                // text view.
                if (jsonObject.getCPN_RULES() != null && !TextUtils.isEmpty(jsonObject.getCPN_RULES())) {
                    rulesView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    rulesView.setText(Html.fromHtml(jsonObject.getCPN_RULES()));
                }
                String distance = jsonObject.getDISTANCE();
                // The server distance is formatted like the intent's. It is used only when no
                // intent distance was set, and a zero value leaves the current text unchanged.
                if (!TextUtils.isEmpty(distance) && !hasDistance) {
                    double d = Double.parseDouble(distance);
                    String mDistance = "";
                    if (d != 0) {
                        if (d > 1000) {
                            DecimalFormat decimalFormat = new DecimalFormat("#.0");
                            double mutableP = d / 1000;
                            mDistance = decimalFormat.format(mutableP) + "km";
                        } else {
                            mDistance = d + "m";
                        }
                        distanceView.setText(mDistance);
                    }
                }
                String couponBeanBuyed = jsonObject.getCPN_BUY_FLAG();
                // Only the flags "Y" and "N" reveal a button: "Y" the buy button, "N" the other
                // one. Any other value keeps both buttons as the layout has them.
                if ("Y".equals(couponBeanBuyed)) {
                    buyButton.setVisibility(View.VISIBLE);
                } else if ("N".equals(couponBeanBuyed)) {
                    noBuyButton.setVisibility(View.VISIBLE);
                }
                // Merchant record for the map screen. The sale and hours fields get "start~end"
                // strings from the activity dates and the coupon-use dates. The phone is taken
                // from the coupon passed in the intent.
                PreMerBean tempPreMerBean = new PreMerBean();
                tempPreMerBean.setMERCH_ADDRESS(jsonObject.getADDRESS());
                tempPreMerBean.setMERCH_ID(jsonObject.getMERCH_ID());
                tempPreMerBean.setX_LINE(jsonObject.getX_LINE());
                tempPreMerBean.setY_LINE(jsonObject.getY_LINE());
                tempPreMerBean.setMERCH_NAME(jsonObject.getMERCH_NAME());
                tempPreMerBean.setSALE_END_DATE(jsonObject.getACT_START_DATE() + "~" + jsonObject.getACT_END_DATE());
                tempPreMerBean.setBIZ_HOURS(jsonObject.getUSE_CPN_START_DATE() + "~" + jsonObject.getUSE_CPN_END_DATE());
                tempPreMerBean.setMERCH_PHONE(couponBeanFromList.getMERCH_PHONE());
                tempPreMerBean.setMERCH_DISC_INFO(jsonObject.getCPN_RULES());
                merchantResult = new PreMerResult();
                List<PreMerBean> temps = new ArrayList<>();
                temps.add(tempPreMerBean);
                merchantResult.setLIST(temps);
            }
        }, requestKey);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share dialogs that the title bar's share button may have opened.
        ShareHelper.getInstance().releaseDialogs();
    }
}
