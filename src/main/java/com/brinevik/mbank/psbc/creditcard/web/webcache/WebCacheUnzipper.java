/*
 * Unpacks a zip asset into a target directory, naming each extracted file by the MD5 hex of its
 * resolved URL followed by the MD5 hex of its content. unpackAsset opens the asset stream, calls
 * unzipToDirectory with forced extraction, and turns any exception into a false result. Each entry
 * is first written to a shared staging directory under the app files directory, digested while it
 * is copied, and then renamed into the target directory. The staging directory is removed after
 * the last entry.
 */
package com.brinevik.mbank.psbc.creditcard.web.webcache;

import android.content.Context;

import com.brinevik.mbank.psbc.creditcard.PSBCApplication;
import com.brinevik.safe.io.AssetFileInputStream;

import app.util.LogUtil;
import com.brinevik.mbank.util.security.DeviceIdCodec;
import app.util.StreamUtils;

import app.net.PathManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 资源文件解压缩
 */
public class WebCacheUnzipper {
    /**
     * Staging area shared by every call; entries are written here before being renamed into the
     * final directory.
     */
    public static final String CACHE_TEMP_DIR = PSBCApplication.getInstance().getFilesDir() + File.separator + "webcachetemp";

    /**
     * 将二进制转换成16进制
     *
     * @param buf 需要转换的二进制
     * @return 被转换的16进制
     */
    private static String toHexString(byte[] buf) {
        StringBuffer strBuffer = new StringBuffer();

        for (int i = 0; i < buf.length; i++) {
            // Masking turns the signed byte into 0–255, and values below 0x10 get a leading zero
            // so each byte becomes exactly two hex characters, e.g. byte 10 gives "0a" and byte -1
            // gives 255, "ff".
            int B = buf[i] & 0xff;
            if (B < 0x10) {
                strBuffer.append("0");
            }
            strBuffer.append(Integer.toHexString(B));
        }

        return strBuffer.toString();
    }

    /**
     * 将输入流数据解压到目标文件夹
     *
     * @param inputStream 输入流数据
     * @param dir         目标文件夹
     */
    private static void unzipToDirectory(InputStream inputStream, String dir, boolean forceUnzip) throws IOException, NoSuchAlgorithmException {
        // A null stream returns at once, before any directory is created.
        if (inputStream == null) {
            return;
        }

        File tempDir = new File(CACHE_TEMP_DIR);

        // 创建临时目录
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        // The target directory must exist before the rename below can move files into it.
        new File(dir).mkdirs();

        String entryName;
        // 解压后文件以MD5的HEX串作为文件名，目录变换
        ZipInputStream in = new ZipInputStream(inputStream);
        // Next Zip Entry
        ZipEntry entry = in.getNextEntry();
        FileOutputStream out;
        File fileName;
        byte[] buffer = new byte[10 * 1024];
        int n;
        while (entry != null) {
            if (!entry.isDirectory()) {
                // Flattens the entry path into a single file name inside the staging directory,
                // e.g. "js/app.js" becomes "js_app.js", so no subdirectories are needed there.
                entryName = entry.getName().replace("/", "_");
                LogUtil.logInfo("ZIP", entryName);
                // 读取输入流存储到文件
                fileName = new File(CACHE_TEMP_DIR + File.separator + entryName);

                // With forceUnzip false, an entry whose staged file already exists is skipped;
                // unpackAsset always passes true.
                if (forceUnzip || !fileName.exists()) {
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    fileName.createNewFile();
                    out = new FileOutputStream(fileName);
                    // Each chunk goes to the digest and to the file in the same pass, so the
                    // content hash needs no second read; read stops at the end of the current
                    // entry.
                    while ((n = in.read(buffer)) > 0) {
                        messageDigest.update(buffer, 0, n);
                        out.write(buffer, 0, n);
                    }

                    out.flush();
                    out.close();

                    // Uses the original entry name, not the flattened one, with a leading
                    // separator, e.g. "js/app.js" becomes "/js/app.js", so it can be resolved to a
                    // URL.
                    entryName = File.separator + entry.getName();

                    String absUrl = PathManager.resolveBasePath(entryName);
                    String md5 = DeviceIdCodec.md5Hex(absUrl.getBytes());
                    String fileMd5 = toHexString(messageDigest.digest());
                    // The final name joins the URL hash and the content hash, so it changes when
                    // either the resource location or its bytes change.
                    String condition = md5 + fileMd5;
                    LogUtil.logInfo("ZIP", entryName + "=" + fileMd5);
                    LogUtil.logInfo("ZIP", absUrl);
                    // 移动到正式目录
                    fileName.renameTo(new File(dir + File.separator + condition));
                    messageDigest.reset();
                }
            }

            entry = in.getNextEntry();
        }

        in.close();
        // Removes the staging directory once every entry has been processed.
        tempDir.delete();  // 删除临时目录
    }

    /**
     * 解压压缩包到指定文件夹
     *
     * @param context 上下文
     * @param asset   压缩包文件
     * @param dir     指定文件夹目录地址
     * @return 成功/失败
     */
    public static boolean unpackAsset(Context context, String asset, String dir) {
        InputStream inputStream = null;
        boolean result = true;

        try {
            inputStream = new AssetFileInputStream(context, asset);
            unzipToDirectory(inputStream, dir, true);
        } catch (Exception e) {
            // Any failure while opening or unzipping is reported as false; the stream is still
            // closed in the finally block.
            result = false;
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }

        return result;
    }
}
