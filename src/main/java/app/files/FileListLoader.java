/*
 * Lists one directory level for a file browser and records the directory last listed in
 * currentPath, so that "/.." can move up from it. The bundle picks the path and a folders-only
 * filter. The result is sorted, and a synthetic "/.." entry is added on top unless the listed path
 * is the root.
 */
package app.files;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import loader.BaseFileLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileListLoader extends BaseFileLoader {

  public String rootPath;
  public String currentPath;
  public boolean foldersOnly;

  public FileListLoader(@NonNull Context context, String rootPath, boolean foldersOnly) {
    super(context);
    this.rootPath = rootPath;
    this.foldersOnly = foldersOnly;
    this.currentPath = rootPath;
  }

  @Nullable
  @Override
  public List loadInBackground(@Nullable Bundle args) {
    List<FileItem> items = new ArrayList<>();

    String filePath = currentPath;
    boolean foldersOnly = false;
    // With a bundle, both the path and the filter come from it; without one, the current path is
    // listed again with every entry included.
    if (args != null) {
      filePath = args.getString("load_path");
      foldersOnly = args.getBoolean("key_folder_only");
    }

    // "/.." resolves against currentPath: "/sdcard/A" becomes "/sdcard". At "/" the parent is null
    // and the next check falls back to currentPath.
    if ("/..".equals(filePath)) {
      filePath = new File(currentPath).getParent();
    }
    // Covers a missing "load_path" key as well as a null parent.
    if (TextUtils.isEmpty(filePath)) {
      filePath = currentPath;
    }

    File[] files = new File(filePath).listFiles();
    if (files != null) {
      for (File file : files) {
        if (!foldersOnly) {
          items.add(new FileItem(file));
        } else {
          if (file.isDirectory()) {
            items.add(new FileItem(file));
          }
        }
      }
      // currentPath moves only when listing succeeded, so an unreadable directory keeps the
      // previous location while still returning an empty list.
      currentPath = filePath;
    }
    Collections.sort(items);
    // A plain string comparison, so a path that differs from rootPath only by a trailing slash
    // still gets the "/.." entry.
    if (!filePath.equals(rootPath)) {
      items.add(0, new FileItem(new File("/..")));
    }
    return items;
  }
}
