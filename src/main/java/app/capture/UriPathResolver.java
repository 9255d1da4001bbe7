/*
 * Turns a content or file Uri into a file system path. Document Uris are split by provider:
 * external storage ids are joined to the primary or removable volume, download ids are looked up
 * in the public downloads provider, and media ids in the matching MediaStore table. Other content
 * Uris are queried directly and file Uris return their own path. Lookups read the "_data" column
 * through queryDataColumn, and null means no path was found.
 */
package app.capture;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import util.FileUtils;

public abstract class UriPathResolver implements MessageDispatcher.MessageCallback {

    protected static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    protected static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    protected static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Returns the first row's "_data" value, or null when the cursor is null or empty or the query
     * or column lookup throws IllegalArgumentException; the cursor is closed in every case.
     */
    protected static String queryDataColumn(Context context, Uri contentUri, String selection,
                                            String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (IllegalArgumentException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    //Uri는 사용하기 어려우므로 일반화된 경로로의 변환
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {

            if (isExternalStorageDocument(uri)) {
                //ExternalStorageProvider
                String documentId = DocumentsContract.getDocumentId(uri);
                // Splitting at the first colon keeps later colons in the path; e.g.
                // "primary:DCIM/a.png" gives the external storage directory plus "/DCIM/a.png".
                final String[] split = documentId.split(":", 2);
                final String type = split[0];

                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                } else {
                    // Any other volume maps to the removable volume path; if none is found this
                    // falls through to the final null.
                    final String mountPoint = FileUtils.getRemovableVolumePath();
                    if (mountPoint != null) {
                        return mountPoint + "/" + split[1];
                    }
                }

            } else if (isDownloadsDocument(uri)) {
                // DownloadsProvider
                String documentId = DocumentsContract.getDocumentId(uri);
                Uri contentUri;

                try {
                    // Download document ids must be numeric; any other id returns null.
                    contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                } catch (NumberFormatException e) {
                    return null;
                }

                return queryDataColumn(context, contentUri, null, null);

            } else if (isMediaDocument(uri)) {
                // MediaProvider
                Uri contentUri = null;
                String documentId = DocumentsContract.getDocumentId(uri);
                // e.g. "image:42" selects the images table and queries the row with _id 42; types
                // other than image, video and audio return null.
                String[] split = documentId.split(":");
                String type = split[0];

                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                if (contentUri == null) {
                    return null;
                }

                String selection = "_id=?";
                String[] selectionArgs = {split[1]};
                return queryDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {

            // Plain content Uris go straight to the provider's "_data" column.
            return queryDataColumn(context, uri, null, null);

        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }
}
