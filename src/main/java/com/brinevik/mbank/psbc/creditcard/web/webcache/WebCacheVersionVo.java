package com.brinevik.mbank.psbc.creditcard.web.webcache;

/**
 * 本地资源库版本（表 TWebCacheVersion）
 */
public class WebCacheVersionVo {
    private final String version;
    private final int status;

    public WebCacheVersionVo(String version, int status) {
        this.version = version;
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public int getStatus() {
        return status;
    }
}
