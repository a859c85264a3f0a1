package app.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

import app.config.AppContext;

public class FileOpener {

    /**
     * An intent that opens the file at path in the app registered for its type (an .apk in the
     * package installer; any app when the type is unknown). From API 24 on the file goes out
     * through the app's FileProvider.
     */
    public static Intent getOpenIntent(String path) {
        File file = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(AppContext.application, AppContext.fileProviderClass, file);
        } else {
            uri = Uri.fromFile(file);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        return intent;
    }
}
