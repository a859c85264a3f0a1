package app.util;

import java.io.File;

public class FileUtil {

    /** Deletes everything under the directory at path; the directory itself stays. */
    public static void deleteRecursively(String path) {
        File[] children = new File(path).listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) deleteRecursively(child.getPath());
            child.delete();
        }
    }
}
