package com.brinevik.mbank.psbc.creditcard.web.webcache;

/**
 * 一个缓存资源：网络地址与文件内容的 MD5（表 TWebCacheResource）
 */
public class WebCacheResourceVo {
    private final String url;
    private final String fileMd5;

    public WebCacheResourceVo(String url, String fileMd5) {
        this.url = url;
        this.fileMd5 = fileMd5;
    }

    public String getUrl() {
        return url;
    }

    public String getFileMd5() {
        return fileMd5;
    }
}
