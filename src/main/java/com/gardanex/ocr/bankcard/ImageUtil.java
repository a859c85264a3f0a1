package com.gardanex.ocr.bankcard;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the Uri of a picked picture into a file path the OCR engine can open.
 */
public class ImageUtil {

	/**
	 * file:// gives its path; content:// gives the media store's _data column, null when the
	 * provider has none.
	 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			return cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : null;
		} finally {
			cursor.close();
		}
	}
}
