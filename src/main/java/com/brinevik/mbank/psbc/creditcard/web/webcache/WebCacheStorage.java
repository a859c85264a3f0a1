package com.brinevik.mbank.psbc.creditcard.web.webcache;

import com.brinevik.mbank.util.security.DeviceIdCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 缓存文件目录：文件名为网络地址的 MD5 加文件内容的 MD5，与 WebCacheUnzipper 解压时相同
 */
public class WebCacheStorage {
    private final String dir;

    public WebCacheStorage(String dir) {
        this.dir = dir;
    }

    private File fileOf(WebCacheResourceVo resource) {
        return new File(dir, DeviceIdCodec.md5Hex(resource.getUrl().getBytes()) + resource.getFileMd5());
    }

    public InputStream open(WebCacheResourceVo resource) throws IOException {
        File file = fileOf(resource);
        return file.exists() ? new FileInputStream(file) : null;
    }

    public void save(WebCacheResourceVo resource, byte[] data) throws IOException {
        new File(dir).mkdirs();
        FileOutputStream out = new FileOutputStream(fileOf(resource));
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
