/*
 * Keeps three static directory strings set at startup and joins paths onto them. The data and base
 * setters strip one trailing slash so that joins produce a single separator; the root is stored as
 * given.
 */
package app.net;

import android.text.TextUtils;

import java.io.File;

public class PathManager {

    private static String rootDir = "";
    private static String dataDir = "";
    private static String baseDir = "";

    public static void setRootDir( String s ) {
        rootDir = s;
    }

    public static void setDataDir( String s ) {
        // Only one trailing slash is removed: /a// becomes /a/.
        dataDir = s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    public static void setBaseDir( String s ) {
        baseDir = s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static String getBaseDir() {
        return baseDir;
    }

    public static String getBaseRootPath() {
        return resolveBasePath(getRootDir());
    }

    /**
     * Example: with base /data/app, both img/a.png and /img/a.png give /data/app/img/a.png.
     */
    public static String resolveBasePath(String path) {
        if (path.startsWith("/")) {
            return baseDir + path;
        } else {
            return baseDir + File.separator + path;
        }
    }

    public static String resolveDataPath( String path ) {
        if (TextUtils.isEmpty(path)) return "";
        // Any path starting with http, including https URLs, is returned untouched; null or empty
        // input gives an empty string.
        if (path.startsWith("http")) return path;
        if (path.startsWith("/")) {
            return dataDir + path;
        } else {
            return dataDir + File.separator + path;
        }
    }

}
