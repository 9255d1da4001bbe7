/*
 * Wraps a File for file lists, reading its name, size, date, icon and child count from the file
 * system on every call. Sorting puts directories before files, and items of the same kind follow
 * File.compareTo path order.
 */
package app.files;

import app.res.DrawableIds;

import java.io.File;

public class FileItem implements Comparable<FileItem> {
  public File file;

  public FileItem(File file) {
    this.file = file;
  }

  public File getFile() {
    return file;
  }

  public int getIconRes() {
    if (file.isDirectory()) {
      return DrawableIds.ic_folder;
    } else {
      return DrawableIds.ic_file;
    }
  }

  public String getName() {
    return file.getName();
  }

  /**
   * File.length gives 0 for a missing file, so the boxed result is never null.
   */
  public Long getSize() {
    return file.length();
  }

  public Long getLastModified() {
    return file.lastModified();
  }

  public boolean isDirectory(){
    return file.isDirectory();
  }

  /**
   * Gives 0 both for plain files and for directories that cannot be listed, since listFiles
   * returns null in those cases.
   */
  public int countChildren() {
    File[] files = file.listFiles();
    if (files != null) {
      return files.length;
    }
    return 0;
  }

  // Directories come before files, otherwise ordered by path
  public int compareWith(FileItem o) {
    if (this.file.isDirectory() && !o.file.isDirectory()) {
      return -1;
    } else if (!this.file.isDirectory() && o.file.isDirectory()) {
      return 1;
    } else {
      return file.compareTo(o.file);
    }
  }

  @Override
  public int compareTo(FileItem o) {
    return compareWith(o);
  }
}
