package media.util;

import java.io.File;

/**
 * File helpers for the recorders: existence, deletion, rename, folders and base names.
 */
public abstract class FileUtils {
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deletePath(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean rename(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    /** Creates the folder and its parents when missing; true when it is a folder afterwards. */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The file name without its extension: "clip.mp4" gives "clip". */
    public static String getBaseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
