package com.brinevik.mbank.psbc.creditcard.web.webcache;

import com.brinevik.mbank.util.security.DeviceIdCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 取缓存资源：本地没有该版本的文件时从网络下载，内容 MD5 相符才保存
 */
public class WebCacheLoader {
    private final WebCacheStorage store;

    public WebCacheLoader(WebCacheStorage store) {
        this.store = store;
    }

    public InputStream load(WebCacheResourceVo resource) {
        try {
            InputStream cached = store.open(resource);
            if (cached != null) {
                return cached;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = new URL(resource.getUrl()).openStream();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            byte[] data = out.toByteArray();
            if (DeviceIdCodec.md5Hex(data).equals(resource.getFileMd5())) {
                store.save(resource, data);
            }
            return new ByteArrayInputStream(data);
        } catch (Exception e) {
            return null;
        }
    }
}
