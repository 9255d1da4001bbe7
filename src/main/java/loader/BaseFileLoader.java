/*
 * Keeps the last result: onStartLoading hands it back at once and starts a background load only
 * when there is none or the content changed.
 */
package loader;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import java.util.List;

import app.files.FileItem;

/**
 * A file loader that is reused across restarts: the caller hands each restart's arguments in
 * with applyArgs, and the next background load reads them.
 */
public abstract class BaseFileLoader extends AsyncTaskLoader<List<FileItem>> {
  private Bundle args;
  private List<FileItem> result;

  public BaseFileLoader(@NonNull Context context) {
    super(context);
  }

  public void applyArgs(Bundle args) {
    this.args = args;
    // Dropping the cached result makes the next onStartLoading force a fresh load that reads these
    // arguments.
    result = null;
  }

  @Nullable
  public abstract List<FileItem> loadInBackground(@Nullable Bundle args);

  @Nullable
  @Override
  public final List<FileItem> loadInBackground() {
    return loadInBackground(args);
  }

  @Override
  protected void onStartLoading() {
    if (result != null) {
      deliverResult(result);
    }
    if (result == null || takeContentChanged()) {
      forceLoad();
    }
  }

  @Override
  public void deliverResult(@Nullable List<FileItem> data) {
    // The result is kept even while stopped and is delivered on the next start.
    result = data;
    if (isStarted()) {
      super.deliverResult(data);
    }
  }

  @Override
  protected void onStopLoading() {
    cancelLoad();
  }

  @Override
  protected void onReset() {
    onStopLoading();
    result = null;
  }
}
