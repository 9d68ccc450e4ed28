/*
 * Maps a picked Uri to a path string in the file system.
 */
package com.caldanor.baoji.main.government.whactivity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FilePathUtils {
    /**
     * The file a picked Uri stands for: a file: Uri's path, or a content: Uri's data column (null
     * when the provider has no row for it).
     */
    public static String getPath(Context context, Uri uri) {
        // Any scheme other than content, such as file, is answered with the Uri's own path.
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null, and a provider without the data column makes
            // getColumnIndexOrThrow throw. The finally block closes the cursor on every path.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) : null;
        } finally {
            cursor.close();
        }
    }
}
