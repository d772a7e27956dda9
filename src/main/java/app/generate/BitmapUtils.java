/*
 * Turns a picked image's Uri into a file path, either straight from a file Uri or through a
 * MediaStore query.
 */
package app.generate;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class BitmapUtils {

    /**
     * The file path of a picked image: a file Uri gives its own path, a content Uri the
     * MediaStore data column. Returns null when the image has no path.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // Any scheme other than file goes through the content resolver, and a null cursor gives a
        // null path.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result gives null, a missing data column makes getColumnIndexOrThrow throw,
            // and on every path finally closes the cursor.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } finally {
            cursor.close();
        }
    }
}
