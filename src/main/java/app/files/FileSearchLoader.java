/*
 * Finds entries whose names start with a search term, ignoring case, among the children of the
 * root directory given at construction. The term comes from "search_target" in the bundle. With no
 * bundle or an empty term, the result is an empty list.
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
import java.util.List;

public class FileSearchLoader extends BaseFileLoader {

  public String rootPath;

  public FileSearchLoader(@NonNull Context context, String rootPath) {
    super(context);
    this.rootPath = rootPath;
  }

  @Nullable
  @Override
  public List loadInBackground(@Nullable Bundle args) {
    List<FileItem> items = new ArrayList<>();

    File rootFile = new File(rootPath);

    String target = null;

    if (args != null) {
      target = args.getString("search_target");
      if (!TextUtils.isEmpty(target)) {
        searchFiles(rootFile, target, items);
      }
    }

    return items;
  }

  /**
   * Checks only the direct children of file and does not descend into subdirectories. With target
   * "Rec", both "record.mp4" and "REC_01" match. toLowerCase uses the default locale.
   */
  public final void searchFiles(File file, String target, List<FileItem> result) {
    File[] files = file.listFiles();
    if (files != null) {
      for (File f : files) {
        if (f.getName()
            .toLowerCase()
            .startsWith(target.toLowerCase())) {
          result.add(new FileItem(f));
        }
      }
    }
  }
}
