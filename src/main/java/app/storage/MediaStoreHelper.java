/*
 * Turns file paths or MediaStore ids into system consent requests to write or delete media, and
 * finds or creates the MediaStore row for a path. Path-based methods call resolveMediaId, which
 * looks the path up in the _data column and inserts a row from buildMediaValues when none exists.
 * The resulting id becomes an external-volume content URI that createWriteRequest or
 * createDeleteRequest passes to MediaStore. Lookup or insert failures come back as -1 or null
 * rather than as exceptions.
 */
package app.storage;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import util.FileUtils;

public abstract class MediaStoreHelper {

    /**
     * Returns null for a null or empty list or a missing resolver; otherwise returns the
     * PendingIntent that, once launched by the caller, asks the user to grant write access to
     * every listed URI at once.
     */
    public static PendingIntent createWriteRequest(Activity activity, List uris) {
        if (uris == null || uris.isEmpty()) {
            return null;
        }
        ContentResolver resolver = activity.getContentResolver();
        if (resolver == null) {
            return null;
        }
        return MediaStore.createWriteRequest(resolver, uris);
    }

    public static PendingIntent createWriteRequestForVideoId(Activity activity, long id) {
        List list = new ArrayList(1);
        list.add(MediaStore.Video.Media.getContentUri("external", id));
        return createWriteRequest(activity, list);
    }

    /**
     * An id of -1 means the path was neither found nor insertable, so no request is built.
     */
    public static PendingIntent createWriteRequestForVideoPath(Activity activity, String path) {
        long id = resolveMediaId(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
        if (id != -1) {
            return createWriteRequestForVideoId(activity, id);
        }
        return null;
    }

    public static PendingIntent createWriteRequestForImageIds(Activity activity, List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        // Each id becomes a content URI on the external volume, for example id 42 gives the images
        // URI ending in /42.
        List uris = new ArrayList(ids.size());
        for (long id : ids) {
            uris.add(MediaStore.Images.Media.getContentUri("external", id));
        }
        return createWriteRequest(activity, uris);
    }

    /**
     * Paths that resolve to -1 are dropped, so the request covers only the resolved ones; null is
     * returned when none resolves.
     */
    public static PendingIntent createWriteRequestForImagePaths(Activity activity, List<String> paths) {
        List<Long> ids = new ArrayList<>(paths.size());
        for (String path : paths) {
            long id = resolveMediaId(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
            if (id != -1) {
                ids.add(id);
            }
        }
        if (ids.isEmpty()) {
            return null;
        }
        return createWriteRequestForImageIds(activity, ids);
    }


    /**
     * Same guards as createWriteRequest, but the launched intent asks the user to confirm
     * deletion.
     */
    public static PendingIntent createDeleteRequest(Activity activity, List uris) {
        if (uris == null || uris.isEmpty()) {
            return null;
        }
        ContentResolver resolver = activity.getContentResolver();
        if (resolver == null) {
            return null;
        }
        return MediaStore.createDeleteRequest(resolver, uris);
    }

    public static PendingIntent createDeleteRequestForVideoIds(Activity activity, List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        List uris = new ArrayList(ids.size());
        for (long id : ids) {
            uris.add(MediaStore.Video.Media.getContentUri("external", id));
        }
        return createDeleteRequest(activity, uris);
    }


    /**
     * Wraps the single resolved id in a list; an unresolved path yields null.
     */
    public static PendingIntent createDeleteRequestForVideoPath(Activity activity, String path) {
        List ids = new ArrayList(1);
        long id = resolveMediaId(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
        if (id != -1) {
            ids.add(id);
        }
        if (ids.isEmpty()) {
            return null;
        }
        return createDeleteRequestForVideoIds(activity, ids);
    }


    /**
     * Matches the _data column exactly against the path. The loop returns on its first row, so if
     * several rows share the path the first one the provider returns wins; no row, a null cursor
     * or any exception gives -1, and the cursor is closed in every case.
     */
    public static long queryMediaId(Context context, String path, Uri uri) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getApplicationContext().getContentResolver();
            cursor = resolver.query(uri, new String[]{"_id"}, "_data=?", new String[]{path},
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    return cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                }
            }
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable e) {
            }
        }
        return -1;
    }

    /**
     * Fills the columns for a new row from the file: its name as title and display name, its
     * current size, a fixed album name and, when the extension maps to a known type, the MIME
     * type. A duration of 0 asks for a probe of the file; the column is written only when the
     * final value is positive.
     */
    public static ContentValues buildMediaValues(String path, int duration) {
        File file = new File(path);
        String name = file.getName();
        MimeTypeMap mtm = MimeTypeMap.getSingleton();
        String mime = mtm.getMimeTypeFromExtension(FileUtils.getExtension(name));
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // DATE_ADDED is in seconds, so milliseconds are divided by 1000, e.g. 5999 ms becomes 5.
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.MediaColumns.ALBUM, "SRecorder");
        if (!TextUtils.isEmpty(mime)) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        }

        if (duration == 0) {
            duration = (int) extractDurationMs(path);
        }
        if (duration > 0) {
            values.put(MediaStore.MediaColumns.DURATION, duration);
        }
        return values;
    }

    /**
     * Reads the duration metadata; a missing value makes parseLong throw, so any unreadable or
     * unsupported file returns 0, and the retriever is released on every path.
     */
    public static long extractDurationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long result;
        try {
            retriever.setDataSource(path);

            result = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Looks the path up first and inserts only when absent. The new id is taken from the last
     * segment of the inserted URI, e.g. a URI ending in /57 gives 57; a null URI or a non-numeric
     * segment leaves -1.
     */
    public static long resolveMediaId(Context context, Uri uri, String path) {
        long id = queryMediaId(context, path, uri);
        if (id == -1) {
            Uri insertedUri = insertMedia(context, uri, path, 0);
            if (insertedUri != null) {
                String lastSegment = insertedUri.getLastPathSegment();
                if (lastSegment != null) {
                    try {
                        id = Long.parseLong(lastSegment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return id;
    }

    /**
     * Passing 0 as duration makes buildMediaValues probe the file; any insert exception is
     * swallowed and reported as null.
     */
    public static Uri insertMedia(Context context, Uri uri, String path, int duration) {
        try {
            return context.getContentResolver().insert(uri, buildMediaValues(path, duration));
        } catch (Exception e) {
        }
        return null;
    }
}
