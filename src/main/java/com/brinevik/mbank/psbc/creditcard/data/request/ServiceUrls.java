package com.brinevik.mbank.psbc.creditcard.data.request;

import app.config.AppContext;

/**
 * Each constant picks one of two values from AppContext.traceEnabled, read once when the class is
 * initialized, so changing the flag later does not change them.
 */
public class ServiceUrls {


    public static final String APP_ONE_BUY_SERVICE = AppContext.traceEnabled?"commonService/queryAppOneBuy" : "thirdCertifyService/getThirdApplicationEmpower";//一键购
    public static final String H5_PAGE_URL = AppContext.traceEnabled? "http://test.example/onlineService1/pages/phone/index.html":"https://prod.example:18090/onlineService1/pages/phone/index.html";//H5
}
