/*
 * Browses folders under the external storage root and, when started in paste mode, copies one
 * source file into the folder the user has navigated to. Two loaders share one set of callbacks.
 * Id 0 lists a folder through folderLoader and id 1 searches through searchLoader, and both hand
 * their results to fileAdapter through onLoadFinished. Clicking a directory or closing the search
 * restarts loader 0 with a folder-only flag taken from selectType. The paste menu item starts a
 * background copy; while its progress view is visible, back and toolbar navigation do nothing, and
 * the screen finishes when the copy ends.
 */
package com.welnedor.android.manager.file;

import adapter.FileAdapter;
import app.files.FileItem;
import app.files.FileListLoader;
import app.files.FileSearchLoader;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MainActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<FileItem>> {
    /**
     * onCreateLoader sends this id to searchLoader and any other id to folderLoader; the folder
     * list uses id 0.
     */
    private static final int SEARCH_LOADER_ID = 1;
    // Select type that lists folders only and offers pasting the source file
    private static final int SELECT_TYPE_PASTE = -2;
    /**
     * The list view; its adapter is fileAdapter, which onCreate wires to onFileClicked.
     */
    public RecyclerView contentRecyclerView;
    public SearchView searchView;
    /**
     * Both loaders are created once in initLoaders and returned again by onCreateLoader, which
     * reconfigures them rather than building new ones.
     */
    public FileSearchLoader searchLoader;
    public FileListLoader folderLoader;
    public FileAdapter fileAdapter;
    /**
     * Read from the "key_select_type" extra and 0 when it is absent; in the shown code, only
     * SELECT_TYPE_PASTE changes behaviour.
     */
    public int selectType;
    /**
     * Path of the file to paste, from the "key_source" extra; it is null when the extra is
     * missing.
     */
    public String sourcePath;
    /**
     * Folder on screen and the paste destination; it starts at the storage root and changes only
     * when a directory is clicked.
     */
    public File currentDir;
    /**
     * Its visibility doubles as the copy-running flag read by onKeyDown and finishIfIdle.
     */
    public View progressView;
    public AppCompatTextView progressText;

    /**
     * Shows the up arrow; its click goes through onNavigationClick, which leaves the screen only
     * when no copy is running.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    /**
     * A search runs only on submit. onQueryTextChange returns false, so typing starts no loader.
     */
    public final void initSearchView() {
        searchView.setQueryHint(getString(StringResources.manager_file_search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Bundle bundle = new Bundle();
                bundle.putString("search_target", query);
                // restartLoader calls onCreateLoader again with this bundle, so searchLoader takes
                // the new "search_target" through applyArgs.
                LoaderManager.getInstance(MainActivity.this).restartLoader(SEARCH_LOADER_ID, bundle, MainActivity.this);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchView.setOnCloseListener(this::onSearchClose);
    }

    /**
     * Returns to the folder list by restarting loader 0 with only the folder-only flag and no
     * "load_path". Returning false leaves the SearchView's default close handling in place.
     */
    public final boolean onSearchClose() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_folder_only", selectType == SELECT_TYPE_PASTE);
        LoaderManager.getInstance(this).restartLoader(0, bundle, this);
        return false;
    }

    public final void onNavigationClick(View view) {
        finishIfIdle();
    }

    private void finishIfIdle() {
        if (progressView.getVisibility() != View.VISIBLE) {
            finish();
        }
    }

    public final void onFileClicked(FileItem fileItem) {
        // currentDir takes the clicked item only when it is a directory; the "/.." marker stands
        // for the parent of the folder on screen. Only a directory reloads the list.
        File clicked = fileItem.getFile();
        // Example: with folderLoader.currentPath "/storage/emulated/0/Download", a click on "/.."
        // gives "/storage/emulated/0".
        File target = "/..".equals(clicked.getPath()) ? new File(folderLoader.currentPath).getParentFile() : clicked;
        // A click on a plain file is ignored; it neither reloads nor changes currentDir.
        if (target.isDirectory()) {
            currentDir = target;
            Bundle bundle = new Bundle();
            bundle.putString("load_path", currentDir.getAbsolutePath());
            bundle.putBoolean("key_folder_only", selectType == SELECT_TYPE_PASTE);
            LoaderManager.getInstance(this).restartLoader(0, bundle, this);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<FileItem>> loader) {
        // When a loader's data goes away, the list is cleared by handing the adapter null.
        fileAdapter.setFiles(null);
    }

    public final void initLoaders() {
        // The storage root is the starting folder, the search root and the first value of
        // currentDir.
        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        currentDir = new File(storagePath);
        searchLoader = new FileSearchLoader(getApplicationContext(), storagePath);
        folderLoader = new FileListLoader(getApplicationContext(), storagePath, false);
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_folder_only", selectType == SELECT_TYPE_PASTE);
        // initLoader calls onCreateLoader only if loader 0 does not exist yet. The flag depends on
        // selectType, so this must run after onCreate reads the intent.
        LoaderManager.getInstance(this).initLoader(0, bundle, this);
    }

    /**
     * Both loaders deliver here, so the adapter shows whichever result arrived last.
     */
    public void showFiles(Loader<List<FileItem>> loader, List<FileItem> files) {
        fileAdapter.setFiles(files);
    }

    @Override
    public void onLoadFinished(Loader<List<FileItem>> loader, List<FileItem> data) {
        showFiles(loader, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_manager_file_main);
        initToolbar();

        // Without an intent, selectType stays 0 (browse mode) and sourcePath stays null.
        Intent intent = getIntent();
        if (intent != null) {
            selectType = intent.getIntExtra("key_select_type", 0);
            sourcePath = intent.getStringExtra("key_source");
        }
        progressView = findViewById(ViewIds.progress_circular);
        progressText = findViewById(ViewIds.progress_text);
        contentRecyclerView = findViewById(ViewIds.content_list_view);
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        fileAdapter = new FileAdapter();
        contentRecyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener(this::onFileClicked);

        // Runs last because it needs selectType and fileAdapter, both set above.
        initLoaders();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(IdRes.menu_manager_file_main_content, menu);
        // searchView is assigned only here, so it stays null until the options menu has been
        // created.
        searchView = (SearchView) menu.findItem(ViewIds.menu_manager_file_main_content_search).getActionView();
        initSearchView();

        // The paste item exists only in paste mode; otherwise it is removed from the inflated
        // menu.
        if (selectType != SELECT_TYPE_PASTE) {
            menu.removeItem(ViewIds.menu_manager_file_main_content_paste);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is blocked while a paste is in progress
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressView.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menu_manager_file_main_content_paste) {
            // A folder that cannot be written is rejected with a toast before any task starts.
            if (!currentDir.canWrite()) {
                Toast.makeText(MainActivity.this, StringResources.can_not_paste, Toast.LENGTH_SHORT).show();
                return true;
            }
            // Copies the source file into the current directory, reporting progress
            AsyncTask<Void, Long, Boolean> asyncTask = new AsyncTask<Void, Long, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... voids) {
                    // The destination keeps the source's name inside currentDir. For example,
                    // "/sdcard/a/b.txt" pasted into "/sdcard/c" becomes "/sdcard/c/b.txt".
                    // FileOutputStream truncates any existing file with that name.
                    File desFile = new File(currentDir, new File(sourcePath).getName());
                    File srcFile = new File(sourcePath);
                    // Pasting into the source's own folder keeps the file; writing it would empty it.
                    if (desFile.getAbsoluteFile().equals(srcFile.getAbsoluteFile())) {
                        return true;
                    }
                    // The length is taken once before copying and serves as the denominator for
                    // every progress update.
                    long total = srcFile.length();
                    try (FileInputStream fis = new FileInputStream(srcFile);
                         FileOutputStream fos = new FileOutputStream(desFile)) {
                        // 512 KiB per read. A 2 MiB file usually takes four reads, and so four
                        // progress updates, though a read may return fewer bytes.
                        int cache = 512 * 1024;
                        byte[] data = new byte[cache];
                        int len;
                        long copied = 0;
                        while ((len = fis.read(data)) != -1) {
                            fos.write(data, 0, len);
                            copied += len;
                            // Sends (copied, total) to onProgressUpdate, which runs on the main
                            // thread.
                            publishProgress(copied, total);
                        }
                        fis.close();
                        fos.close();
                        return true;
                    } catch (IOException e) {
                        // A copy cut short leaves no partial file behind.
                        desFile.delete();
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    // Runs on the main thread with the value returned by doInBackground.
                    if (success) {
                        Toast.makeText(getApplicationContext(), StringResources.copy_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), StringResources.fail_retry, Toast.LENGTH_SHORT).show();
                    }
                    // Hiding the view clears the copy-running flag, so back and navigation work
                    // again.
                    getProgressView(MainActivity.this).setVisibility(View.GONE);
                    // The screen closes after the copy whether it succeeded or not, with a toast
                    // that tells which.
                    finish();
                }

                @Override
                protected void onProgressUpdate(Long... values) {
                    // Example: 1572864 of 2097152 bytes gives 75.0, shown as "75%". The %02d
                    // pattern pads single digits, so 5 shows as "05%".
                    float progress = values[0] * 100f / values[1];
                    getProgressText(MainActivity.this).setText(String.format("%02d%%", (int) progress));
                }

                @Override
                protected void onPreExecute() {
                    getProgressView(MainActivity.this).setVisibility(View.VISIBLE);
                    getProgressText(MainActivity.this).setText("0%");
                }

            };
            // THREAD_POOL_EXECUTOR lets the copy run alongside other AsyncTasks instead of queuing
            // on the default serial executor.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<List<FileItem>> onCreateLoader(int id, Bundle bundle) {
        // Both branches pass the bundle to applyArgs on a long-lived loader and return that same
        // instance.
        if (id == SEARCH_LOADER_ID) {
            searchLoader.applyArgs(bundle);
            return searchLoader;
        } else {
            folderLoader.applyArgs(bundle);
            return folderLoader;
        }
    }

    /**
     * Static accessors that return the activity's fields directly; the copy task reads the
     * progress views through them.
     */
    public static AppCompatTextView getProgressText(MainActivity activity) {
        return activity.progressText;
    }

    public static File getCurrentDir(MainActivity activity) {
        return activity.currentDir;
    }

    public static String getSourcePath(MainActivity activity) {
        return activity.sourcePath;
    }

    public static View getProgressView(MainActivity activity) {
        return activity.progressView;
    }

}
