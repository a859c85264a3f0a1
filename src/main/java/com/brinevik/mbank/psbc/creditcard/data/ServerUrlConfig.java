/*
 * Points PathManager at the service and resource base URLs and the fixed request path
 * /channel/http.do.
 */
package com.brinevik.mbank.psbc.creditcard.data;

import app.config.AppContext;
import app.net.PathManager;
import app.util.SecurePrefs;

public class ServerUrlConfig {

    public static String firstTimeFlagKey = "IS_FIRST_TIME";
    public static void configureServer() {
        String serviceUrl = "https://mbank.example:9090/mcc";
        String resourceUrl = "https://mbank.example:9090/mcc/resources";

        // When AppContext.logEnabled is set, stored SERVICE_URL and RESOURCE_URL values replace
        // the built-in addresses, which are used again if nothing is stored.
        if (AppContext.logEnabled) {
            serviceUrl = SecurePrefs.getSecureStringOrDefault("SERVICE_URL", serviceUrl);
            resourceUrl = SecurePrefs.getSecureStringOrDefault("RESOURCE_URL", resourceUrl);
        }

        PathManager.setBaseDir(serviceUrl);
        PathManager.setDataDir(resourceUrl);
        PathManager.setRootDir("/channel/http.do");
    }
}
