/*
 * Downloads one URL to a file in a given directory and reports success as a boolean. The request
 * goes out through the shared HTTP client from HttpClientManager. The body is copied in 1 KB
 * chunks, and the result counts as success only if the response is 2xx and the resulting file is
 * non-empty.
 */
package com.brinevik.mbank.psbc.creditcard.util;

import android.text.TextUtils;

import app.net.api.HttpClientManager;
import app.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class FileDownloader {

    /**
     * 下载文件
     *
     * @param path     文件路径，如"http://xxx/upload/xxx.png
     * @param fileDir  文件存放路径，如"/mnt/sdcard/mccf/content/image/"
     * @param fileName 下载的文件名，如"xxx.png"
     * @return 是否下载成功
     */
    public static boolean downloadFile(String path, String fileDir, String fileName) {
        // Only path and fileDir are checked; fileName is used as given.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileDir)) {
            return false;
        }

        try {
            File desFileDir = new File(fileDir);
            if (!desFileDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                desFileDir.mkdirs();
            }

            //目标文件
            File desFile = fileDir.endsWith("/") ? new File(fileDir + fileName) : new File(fileDir + File.separator + fileName);

            // The file is created before the request, so an empty file is left behind when the
            // request later fails.
            if (!desFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                desFile.createNewFile();
            }

            //打开输入流
            HttpClient httpClient = HttpClientManager.getClient().getHttpClient();
            // The download is sent as a POST, not a GET.
            HttpPost httpPost = new HttpPost(path);
            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            // A non-2xx status aborts the request without reading the body, so the connection is
            // not left half-consumed.
            if (statusCode < 200 || statusCode >= 300) {
                httpPost.abort();
                return false;
            }
            InputStream inputStream = response.getEntity().getContent();
            LogUtil.logDebug("TAG", "inputStream" + inputStream.toString());

            //打开输出流
            OutputStream outputStream = null;
            // The copied flag marks whether the whole body was read. If copying stopped early, the
            // request is aborted so the unread rest of the stream is dropped instead of drained.
            boolean copied = false;
            try {
                outputStream = new FileOutputStream(desFile);

                //边写边读
                byte[] buffer = new byte[1024];
                int byteread = 0;
                while ((byteread = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, byteread);
                }
                copied = true;
            } finally {
                // The nested finally makes sure the output stream is closed even if aborting or
                // closing the input stream throws.
                try {
                    //释放输入流
                    if (!copied) {
                        httpPost.abort();
                    }
                    inputStream.close();
                } finally {
                    //释放输出流
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }

            // FileOutputStream truncates the file, so a 2xx response with an empty body leaves a
            // zero-length file and is reported as failure.
            if (desFile.length() == 0) {
                return false;
            }
            LogUtil.logInfo("TAG", "downloadFlie-->文件下载成功");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

}
