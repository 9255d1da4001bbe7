/*
 * File and storage helpers built around two storage roots chosen once, when the class loads. The
 * static initializer asks for the app's external files directory, then initStoragePaths fills
 * primaryStoragePath and removableStoragePath from the mounted volumes, falling back to shared
 * external storage or the cache directory. getStorageRoot picks between the two on each call, so
 * app paths and DCIM paths use the removable volume only while it remains a writable directory.
 * The other helpers read, write, rename, delete, scan and list files, mostly reporting failure as
 * false or null rather than throwing.
 */
package util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import logging.Logger;

public abstract class FileUtils {
    /**
     * Absolute path of the app's files folder on a removable volume, or null when no mounted
     * removable volume was found.
     */
    public static String removableStoragePath;
    /**
     * Root of a mounted non-removable volume; failing that, shared external storage or the cache
     * directory. After initStoragePaths it is never empty.
     */
    public static String primaryStoragePath;
    public static String appDirName;
    /**
     * When true, getStorageRoot ignores the removable volume even if it is writable.
     */
    public static boolean forcePrimaryStorage;

    static {
        // Asking for the external files directory creates it if needed, before the volumes are
        // examined; the return value is not used.
        AppUtils.getAppContext().getExternalFilesDir(null);
        // Reading any static member runs this block, which calls into AppUtils. If appContext is
        // not yet set, class initialization fails.
        FileUtils.initStoragePaths();
        FileUtils.appDirName = AppInfoUtils.getAppName();
        FileUtils.forcePrimaryStorage = false;
    }

    /**
     * A null or missing path is ignored without any report.
     */
    public static void scanMediaFiles(String filePath) {
        if (filePath == null) {
            return;
        }

        File filePathObj = new File(filePath);
        if (!filePathObj.exists()) {
            return;
        }
        Context appContext;

        // For a directory, each direct child is scanned with a MIME type guessed from its
        // extension. Subfolders are passed as paths, but their contents are not visited.
        if (filePathObj.isDirectory()) {
            File[] subFiles = filePathObj.listFiles();
            if (subFiles == null) {
                return;
            }
            for (File file : subFiles) {
                appContext = AppUtils.getAppContext();
                // No completion callback is registered, so the scan finishes asynchronously
                // without notice.
                MediaScannerConnection.scanFile(
                        appContext,
                        new String[]{file.getAbsolutePath()},
                        new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(file.getName()))},
                        null);
            }
        } else {
            appContext = AppUtils.getAppContext();
            MediaScannerConnection.scanFile(
                    appContext,
                    new String[]{filePathObj.getAbsolutePath()},
                    new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(filePathObj.getName()))},
                    null);
        }
    }

    public static String formatFileSize(long size) {
        return Formatter.formatFileSize(AppUtils.getAppContext(), size);
    }

    public static String getAppSubPath(String relativePath) {
        // Example: with root /storage/emulated/0 and appDirName Foo, relativePath shots/a.png
        // gives /storage/emulated/0/Foo/shots/a.png. The root is chosen again on each call.
        return FileUtils.getStorageRoot() + java.io.File.separator + FileUtils.appDirName + java.io.File.separator + relativePath;
    }

    public static String getDcimAppDirectory() {
        return FileUtils.buildDcimPath(FileUtils.getStorageRoot());
    }

    public static String getDcimSubDirectory(String topFolderName) {
        // Creates the folder and any missing parents when absent. The result of mkdirs is not
        // checked, so the path is returned even if creation failed.
        String appDcim = FileUtils.getDcimAppDirectory() + java.io.File.separator + topFolderName;
        File topFolder = new File(appDcim);
        if (!(topFolder.exists() && topFolder.isDirectory())) {
            topFolder.mkdirs();
        }
        return appDcim;
    }

    public static String getStorageRoot() {
        // The removable path is used only when not forced off and when it is a mounted, existing,
        // writable directory. Otherwise the primary path is used, so a card removed after startup
        // sends later paths back to primary storage.
        if (FileUtils.forcePrimaryStorage || !FileUtils.isWritableDir(FileUtils.removableStoragePath)) {
            return FileUtils.primaryStoragePath;
        }
        return FileUtils.removableStoragePath;
    }

    /**
     * Enumerates volumes the same way initStoragePaths does, but returns the raw root of the first
     * mounted removable volume instead of its app files folder, or null if there is none.
     */
    public static String getRemovableVolumePath() {
        StorageManager storageManager = (StorageManager) AppUtils.getAppContext().getSystemService(Context.STORAGE_SERVICE);
        StorageVolume[] volumes = null;
        boolean listed = false;
        // getVolumeList is a hidden StorageManager API, reached through reflection
        try {
            Method m = storageManager.getClass().getMethod("getVolumeList");
            m.setAccessible(true);
            volumes = (StorageVolume[]) m.invoke(storageManager);
            Log.d("FileUtils", "FileUtils => getVolumeList:" + volumes.length + "\n " + TextUtils.join("\n\n", volumes));
            listed = true;
        } catch (Exception ignored) {}

        // Fall back to the overload taking a uid and flags
        if (!listed) {
            try {
                Method m = storageManager.getClass().getMethod("getVolumeList", new Class[]{int.class, int.class});
                m.setAccessible(true);
                // Passes this process's uid and flags of zero.
                volumes = (StorageVolume[]) m.invoke(storageManager, Process.myUid(), 0);
                Log.d("FileUtils", "FileUtils => getVolumeList with int int: " + volumes.length + "\n " + TextUtils.join("\n\n", volumes));
            } catch (Exception e) {
            }
        }
        if (volumes != null) {
            try {
                for (StorageVolume vol : volumes) {
                    // The state is compared ignoring case. An exception anywhere in this loop ends
                    // the search, and the method returns null.
                    if (vol.getState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                        // getPath is also read through reflection.
                        Method getPathMethod = vol.getClass().getMethod("getPath");
                        getPathMethod.setAccessible(true);
                        String path = (String) getPathMethod.invoke(vol);
                        if (vol.isRemovable()) {
                            return path;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static String[] getStorageRoots() {
        // The primary root always comes first. The removable root is added only while
        // isWritableDir accepts it, so the array has one or two entries.
        String[] roots = {FileUtils.primaryStoragePath};
        if (FileUtils.isWritableDir(FileUtils.removableStoragePath)) {
            roots = new String[]{FileUtils.primaryStoragePath, FileUtils.removableStoragePath};
        }
        return roots;
    }

    public static void initStoragePaths() {
        StorageManager storageManager = (StorageManager) AppUtils.getAppContext().getSystemService(Context.STORAGE_SERVICE);
        StorageVolume[] volumes = null;
        boolean listed = false;

        // getVolumeList is a hidden StorageManager API, reached through reflection
        try {
            Method m = storageManager.getClass().getMethod("getVolumeList");
            m.setAccessible(true);
            volumes = (StorageVolume[]) m.invoke(storageManager);
            Log.d("FileUtils", "FileUtils => getVolumeList:" + volumes.length + "\n " + TextUtils.join("\n\n", volumes));
            listed = true;
        } catch (Exception ignored) {}

        // Fall back to the overload taking a uid and flags
        if (!listed) {
            try {
                Method m = storageManager.getClass().getMethod("getVolumeList", new Class[]{int.class, int.class});
                m.setAccessible(true);
                volumes = (StorageVolume[]) m.invoke(storageManager, Process.myUid(), 0);
                Log.d("FileUtils", "FileUtils => getVolumeList with int int: " + volumes.length + "\n " + TextUtils.join("\n\n", volumes));
            } catch (Exception e) {
            }
        }
        if (volumes != null) {
            try {
                // Every mounted volume is visited, so if several volumes of the same kind are
                // mounted, the last one of each kind wins.
                for (StorageVolume vol : volumes) {
                    if (vol.getState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                        Method getPathMethod = vol.getClass().getMethod("getPath");
                        getPathMethod.setAccessible(true);
                        String path = (String) getPathMethod.invoke(vol);
                        if (vol.isRemovable()) {
                            // Points at the app's own files folder on the card, for example
                            // <card>/Android/data/<package>/files, rather than at the card's root.
                            FileUtils.removableStoragePath = new java.io.File(path, "/Android/data/" + AppInfoUtils.getPackageName2() + "/files").getAbsolutePath();
                        } else {
                            FileUtils.primaryStoragePath = path;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        // If no non-removable volume was found, falls back to shared external storage when it is
        // mounted, otherwise to the internal cache directory.
        if (TextUtils.isEmpty(FileUtils.primaryStoragePath)) {
            if (FileUtils.isExternalMounted()) {
                FileUtils.primaryStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                FileUtils.primaryStoragePath = AppUtils.getAppContext().getCacheDir().getAbsolutePath();
            }
        }
    }

    public static String buildDcimPath(String root) {
        // Example: root /sdcard with appDirName Foo gives /sdcard/DCIM/Foo.
        return root + java.io.File.separator + "DCIM" + java.io.File.separator + FileUtils.appDirName;
    }

    public static String buildSiblingPath(String filePath, String newName, String extension) {
        // Keeps the parent folder and replaces the name. The extension is appended as given, so it
        // must include its dot: /a/b/x.png with y and .jpg gives /a/b/y.jpg.
        return new File(filePath).getParent() + java.io.File.separator + newName + extension;
    }

    public static String getExtension(String fileName) {
        // Uses the last dot: archive.tar.gz gives gz here and .gz from getExtensionWithDot. A name
        // with no dot gives null, and a trailing dot gives an empty string.
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return fileName.substring(dot + 1);
    }

    public static String getExtensionWithDot(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return fileName.substring(dot);
    }

    public static File getFilesDirectory(Context context) {
        // Returns null for a null context and creates the directory when it is missing;
        // getCacheDirectory follows the same pattern but returns a path.
        if (context != null) {
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                if (!filesDir.exists()) {
                    filesDir.mkdirs();
                }
                return filesDir;
            }
        }
        return null;
    }

    public static String getCacheDirectory(Context context) {
        if (context != null) {
            File cacheDir = context.getCacheDir();
            if (cacheDir != null) {
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                return cacheDir.getAbsolutePath();
            }
        }
        return null;
    }

    public static boolean isExistingFile(String filePath) {
        // Null or empty paths count as missing.
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    public static boolean isMountedFile(File f) {
        // Checks the state of the volume that holds f, so a path on an unmounted card is rejected.
        String storageState = Environment.getExternalStorageState(f);
        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(storageState);
    }

    public static boolean isExternalMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(state);
    }

    public static boolean isWritableFile(File fileObj) {
        // The target must be on mounted storage, exist and permit writing; isWritableDir also
        // requires it to be a directory.
        return FileUtils.isMountedFile(fileObj) && fileObj.exists() && fileObj.canWrite();
    }

    public static boolean isWritablePath(String filePath) {
        // Unlike isWritableFile, skips the mount and existence checks. canWrite alone already
        // gives false for a path that does not exist.
        return !TextUtils.isEmpty(filePath) && new File(filePath).canWrite();
    }

    public static boolean isWritableDir(String containingFolder) {
        if (TextUtils.isEmpty(containingFolder)) {
            return false;
        }
        File fileObj = new File(containingFolder);
        return FileUtils.isWritableFile(fileObj) && fileObj.isDirectory();
    }

    public static void writeFile(File file, boolean append, byte[] buffer, int offset, int length) {
        try {
            // writeQuietly closes the stream and turns write errors into false, which is dropped
            // here; only a file that cannot be opened gets logged.
            StreamUtils.writeQuietly(new FileOutputStream(file, append), buffer, offset, length);
        } catch (FileNotFoundException e) {
            Logger.logException(e, " => save: ");
        }
    }

    public static void writeBytes(File file, boolean append, byte[] data) {
        // Writes the whole array from offset zero.
        FileUtils.writeFile(file, append, data, 0, data.length);
    }

    public static void writeString(String text, File file, boolean append) {
        // Encodes as UTF-8, matching the decoding in readString.
        FileUtils.writeBytes(file, append, text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readString(File file) {
        try {
            // The buffer is sized from the file length read before opening. If fewer bytes arrive,
            // readFully throws EOFException, an IOException, and the method returns null.
            byte[] data = new byte[(int) file.length()];
            try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(file))) {
                in.readFully(data);
            }
            return new String(data, java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            Logger.logException(e, " => readString: ");
            return null;
        }
    }

    public static boolean renameFile(String oldName, String newName) {
        return FileUtils.renameFileTo(oldName, newName, false);
    }

    public static boolean renameFileTo(String oldName, String newName, boolean replace) {
        File source = new File(oldName);
        File target = new File(newName);
        if (!source.exists()) {
            return false;
        }
        // Without replace, an existing target blocks the rename. With replace, the outcome rests
        // on File.renameTo, which can still return false.
        if (!replace && target.exists()) {
            return false;
        }
        return source.renameTo(target);
    }

    public static boolean deleteFileByPath(String pathname) {
        return FileUtils.deleteFile(new File(pathname));
    }

    public static boolean deleteFile(File fileObj) {
        // A file that does not exist counts as already deleted.
        if (!fileObj.exists()) {
            return true;
        }
        if (!fileObj.isDirectory()) {
            return fileObj.delete();
        }
        File[] children = fileObj.listFiles();
        if (children == null) {
            return true;
        }
        // Children are deleted depth first, and their results are ignored. If any child remains,
        // the final delete of the folder returns false.
        for (File child : children) {
            FileUtils.deleteFile(child);
        }
        return fileObj.delete();
    }

    /**
     * Deletes everything inside folder recursively. Nested subfolders are always removed, but the
     * folder itself only when deleteFolder is true. Null, missing and non-directory inputs are
     * ignored.
     */
    public static void clearDirectory(File folder, boolean deleteFolder) {
        if (folder == null || !folder.exists() || !folder.isDirectory()) {
            return;
        }

        File[] files = folder.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File childFile = files[i];
                if (childFile.isDirectory()) {
                    clearDirectory(childFile, true);
                } else {
                    childFile.delete();
                }
            }
        }
        if (deleteFolder) {
            folder.delete();
        }
    }

    public static List listFiles(String folderPath) {
        File folderPathObj = new File(folderPath);
        if (!folderPathObj.exists()) {
            return null;
        }
        if (!folderPathObj.isDirectory()) {
            return null;
        }
        File[] childFiles = folderPathObj.listFiles();
        if (childFiles == null) {
            return null;
        }
        // Returns a fixed-size list backed by the array, in unsorted listing order. Null means the
        // path is missing, not a directory or cannot be listed; an empty folder gives an empty
        // list.
        return Arrays.asList(childFiles);
    }

}
