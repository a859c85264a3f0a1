package com.brinevik.mbank.psbc.creditcard.data.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;

import app.net.body.RequestBody;
import app.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a JSON request body with two objects, header and payload. The header is fixed when the
 * object is constructed. Callers then add payload fields with addParameter before getBody() is
 * read.
 */
public class ServiceRequest implements RequestBody {
    private Map<String, Object> headers = new HashMap<>();
    private Map<String, Object> payload = new HashMap<>();

    public ServiceRequest(String service) {
        initHeader(service);
    }

    private void initHeader(String service) {
        // _t records when the request object was built, not when it is sent.
        headers.put("_t", System.currentTimeMillis());
        headers.put("service", service);
        if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserSession.getInstance().getUserInfo().getMobile())) {
            headers.put("MOBILE_NO", UserSession.getInstance().getUserInfo().getMobile());
        }
        // If the device ID cannot be read, CLIENT_NO is left out and the request is still built.
        try {
            headers.put("CLIENT_NO", NetworkUtils.getDeviceId());
        } catch (Exception e) {
        }

    }

    @Override
    public String getBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("header", headers);
        body.put("payload", payload);
        return "" + new Gson().toJson(body);
    }

    @Override
    public String getContentType() {
        return "application/json";
    }


    public void addParameter(String key, Object object) {
        // A repeated key replaces the earlier value; HashMap sets no key order in the JSON.
        this.payload.put(key, object);
    }

}
