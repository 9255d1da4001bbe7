/*
 * Holds the in-memory list of screenshot items, newest first, backed by an ObjectBox box of Image
 * records, plus the user's current selection and a set of change listeners. Database and file work
 * is posted to the worker side of MessageDispatcher and list changes come back through main-side
 * messages, all handled in onMessage. Construction posts the initial scan, which either loads
 * stored records or imports files from the screenshot folders once, sorts them, then marks the
 * manager ready. Selection keeps 1-based positions in picking order, and listeners are told after
 * each change.
 */
package app.capture;

import app.res.BoxStoreProvider;
import app.res.StringResources;
import app.dialog.ConfirmCallback;
import app.dialog.ImageViewer;

import android.app.Activity;

import com.solvavan.screenshot.ScreenshotApp;
import com.solvavan.screenshot.vo.Image;
import com.solvavan.screenshot.vo.Image_;

import io.objectbox.Box;
import io.objectbox.exception.DbFullException;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import util.AppUtils;
import util.FileUtils;
import util.PreferenceUtils;

public class ScreenshotManager implements MessageDispatcher.MessageCallback {
    // Message codes handled in onMessage
    private final int codeScan = 1, codeReady = 2, codeAdd = 3, codeUpdate = 4, codeDelete = 5,
            codeRefresh = 6, codeLowStorage = 9;
    private final Box<Image> imageBox;
    private boolean working;
    /**
     * Raw list of ScreenshotItem, sorted newest first after the scan; new items are inserted at
     * index 0.
     */
    private final ArrayList items;
    /**
     * Selected items in the order they were picked; each one's position is its 1-based index here.
     */
    private final ArrayList selectedItems;
    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified.
     */
    private final CopyOnWriteArrayList listeners;
    /**
     * Set once the first scan finishes; before that registerListener never calls back immediately.
     */
    private boolean ready;

    public interface ChangeListener {
        void onChanged();
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class, so the
     * constructor, and with it the first scan, runs once.
     */
    private static abstract class ManagerHolder {
        private static final ScreenshotManager INSTANCE = new ScreenshotManager();

        public static ScreenshotManager getSingleton() {
            return INSTANCE;
        }
    }

    public static ScreenshotManager getInstance() {
        return ManagerHolder.getSingleton();
    }

    private ScreenshotManager() {
        imageBox = BoxStoreProvider.getStore().boxFor(Image.class);
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        listeners = new CopyOnWriteArrayList<>();
        // Requires BoxStoreProvider to be initialized before first use, as the box is taken from
        // its store above.
        MessageDispatcher.postWorker(this, codeScan);
    }

    /**
     * Rebuilds the selection as every item in list order, so item i gets position i + 1; e.g.
     * three items get 1, 2 and 3.
     */
    public void selectAll() {
        selectedItems.clear();
        for (int i = 0; i < items.size(); i++) {
            ScreenshotItem item = (ScreenshotItem) items.get(i);
            selectedItems.add(item);
            item.setChecked(true);
            item.setPosition(i + 1);
        }
        MessageDispatcher.postMain(this, codeRefresh);
    }

    /**
     * The viewer receives only the selected paths; the callback fires with true when any item in
     * it is clicked.
     */
    public void openViewer(Activity act, ConfirmCallback callback) {
        ArrayList paths = getSelectedPaths();
        ImageViewer viewer = new ImageViewer(act, paths, "image/*");
        viewer.setOnItemClickListener((v, arg) -> {
            if (callback != null) {
                callback.onConfirm(true);
            }
        });
        viewer.show();
    }

    public void markWorking() {
        working = true;
    }

    @Override
    public void onMessage(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case codeScan:
                // "scan_local_image" is false on first run and after AppInitializer wipes the
                // database, so files are imported from disk once; later scans read the database.
                boolean importedBefore = (boolean) PreferenceUtils.getPreference("scan_local_image", false);
                if (importedBefore) {
                    loadFromDatabase();
                } else {
                    importFiles();
                    PreferenceUtils.putPreference("scan_local_image", true);
                }
                // Sorting uses ScreenshotItem.compareTo, newest modification time first.
                Collections.sort(items);
                MessageDispatcher.postMain(this, codeReady);
                break;
            case codeReady:
                ready = true;
                notifyListeners();
                break;
            case codeAdd:
                ScreenshotItem item = (ScreenshotItem) obj;
                // Stays -1 when DbFullException is thrown. The item is then never added to the
                // list, and the low-storage toast is shown on the main thread instead.
                long id = -1;
                try {
                    // Drops any stored record with the same path, compared case-insensitively, so
                    // re-adding a file replaces its record instead of duplicating it.
                    List<Image> temp = imageBox.query()
                            .equal(Image_.path, item.image.path, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                            .build()
                            .find();
                    imageBox.remove(temp);
                    id = imageBox.put(item.image);
                } catch (DbFullException e) {
                    MessageDispatcher.postMain(this, codeLowStorage);
                }
                if (id != -1) {
                    item.image.id = id;
                    // The saved item goes back through a main-side refresh, which puts it at the
                    // top of the list.
                    MessageDispatcher.postMainWithData(this, codeRefresh, item);
                }
                break;
            case codeUpdate:
                Image image = (Image) obj;

                // Same replace-by-path step as codeAdd, without the storage-full handling or a
                // list refresh.
                List<Image> temp = imageBox.query()
                        .equal(Image_.path, image.path, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                        .build()
                        .find();
                imageBox.remove(temp);
                imageBox.put(image);
                break;
            case codeDelete:
                Image img = (Image) obj;
                // Removes the record first, then the file if it still exists.
                imageBox.remove(img);
                deleteFile(img.path);
                break;
            case codeRefresh:
                // A refresh without an item only notifies listeners. One carrying an item also
                // replaces any item with the same path and prepends it.
                if (obj instanceof ScreenshotItem) {
                    // Removal relies on equals, an exact case-sensitive path match; deselect also
                    // renumbers the remaining selection.
                    items.remove(obj);
                    deselect((ScreenshotItem) obj);
                    items.add(0, (ScreenshotItem) obj);
                }
                notifyListeners();
                break;
            case codeLowStorage:
                AppUtils.showLongToast(StringResources.low_storage);
        }
    }

    /**
     * Does nothing when the file does not exist, because the item then has no image; type is 1 for
     * recordings and 0 otherwise.
     */
    public void addImage(String path, boolean fromRecord) {
        ScreenshotItem item = new ScreenshotItem(path);
        if (item.image != null) {
            item.image.type = fromRecord ? 1 : 0;
            MessageDispatcher.postWorkerWithData(this, codeAdd, item);
        }
    }

    public void addListener(ChangeListener listener) {
        registerListener(true, listener);
    }

    /**
     * Adding the same listener twice keeps one copy. With force true and the scan finished, the
     * listener is called at once so it does not miss the ready notification.
     */
    public void registerListener(boolean force, ChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (force && ready) {
            listener.onChanged();
        }
    }

    /**
     * A checked item gets the new selection size as its position, e.g. the third pick gets 3;
     * unchecking renumbers the rest.
     */
    public void setItemSelected(int pos, boolean isChecked) {
        ScreenshotItem item = (ScreenshotItem) items.get(pos);
        if (isChecked) {
            selectedItems.add(item);
            item.setChecked(true);
            item.setPosition(selectedItems.size());
        } else {
            deselect(item);
        }
        MessageDispatcher.postMain(this, codeRefresh);
    }

    private void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Positions at or past the end are ignored. The item leaves the list and selection at once,
     * while its record and file are deleted on the worker side.
     */
    public void removeAt(int position) {
        if (position < items.size()) {
            ScreenshotItem item = (ScreenshotItem) items.remove(position);
            deselect(item);
            MessageDispatcher.postWorkerWithData(this, codeDelete, item.image);
            notifyListeners();
        }
    }

    private void removeItem(ScreenshotItem item) {
        if (item != null) {
            items.remove(item);
            deselect(item);
            MessageDispatcher.postWorkerWithData(this, codeDelete, item.image);
            notifyListeners();
        }
    }

    /**
     * Matches paths ignoring case and removes only the first match; with no match null is passed,
     * which removeItem ignores.
     */
    public void removeByPath(String path) {
        ScreenshotItem target = null;
        for (Object ob : items) {
            ScreenshotItem item = (ScreenshotItem) ob;
            if (item.getPath().equalsIgnoreCase(path)) {
                target = item;
                break;
            }
        }
        removeItem(target);
    }

    /**
     * Deletes each selected file, drops those items from the list, calls back with true, and only
     * then clears the selection.
     */
    public void deleteSelected(ConfirmCallback callback) {
        for (Object ob : selectedItems) {
            ScreenshotItem item = (ScreenshotItem) ob;
            FileUtils.deleteFileByPath(item.getPath());
        }
        items.removeAll(selectedItems);
        if (callback != null) {
            callback.onConfirm(true);
        }
        selectedItems.clear();
        notifyListeners();
    }

    /**
     * Also resets wasChecked, so updateChecked reports no change for these items, and clears the
     * working flag.
     */
    public void cancelSelection() {
        working = false;
        for (Object ob : selectedItems) {
            ScreenshotItem item = (ScreenshotItem) ob;
            item.setChecked(false);
            item.wasChecked = false;
            item.position = -1;
        }
        selectedItems.clear();
        MessageDispatcher.postMain(this, codeRefresh);
    }

    /**
     * Unlike removeByPath, this match is case-sensitive; returns -1 when the path is absent.
     */
    public int indexOfPath(String path) {
        int pos = 0;
        for (Object ob : items) {
            ScreenshotItem item = (ScreenshotItem) ob;
            if (item.getPath().equals(path)) {
                return pos;
            }
            ++pos;
        }
        return -1;
    }

    public int getCount() {
        return items.size();
    }

    public ScreenshotItem getItem(int position) {
        return (ScreenshotItem) items.get(position);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public ArrayList getSelectedPaths() {
        ArrayList list = new ArrayList();
        for (Object ob : selectedItems) {
            ScreenshotItem item = (ScreenshotItem) ob;
            list.add(item.getPath());
        }
        return list;
    }

    /**
     * Each existing file becomes a type-0 record; only items whose put returned an id other than
     * -1 are added.
     */
    private void importFiles() {
        ArrayList found = findScreenshotFiles();
        List<ScreenshotItem> newItems = new ArrayList<>();
        for (Object ob : found) {
            String path = (String) ob;
            ScreenshotItem item = new ScreenshotItem(path);
            if (item.image != null) {
                item.image.type = 0;
                long id = imageBox.put(item.image);
                if (id != -1) {
                    item.image.id = id;
                    newItems.add(item);
                }
            }
        }
        items.addAll(newItems);
    }

    /**
     * Records whose file is gone are deleted from the box, so the list holds only files still on
     * disk.
     */
    private void loadFromDatabase() {
        List<Image> images = imageBox.getAll();
        List<ScreenshotItem> list = new ArrayList();
        for (Image img : images) {
            File file = new File(img.path);
            if (file.exists()) {
                list.add(new ScreenshotItem(img));
            } else {
                imageBox.remove(img);
            }
        }
        items.addAll(list);
    }

    public boolean isWorking() {
        return working;
    }

    /**
     * Returns true when checked differs from the value recorded at the last sync, then records the
     * current value, so a second call on the same item returns false.
     */
    public boolean updateChecked(ScreenshotItem item) {
        boolean changed = false;
        if (item != null) {
            if (item.wasChecked != item.checked) {
                changed = true;
            }
        }
        if (changed) {
            item.wasChecked = item.isChecked();
        }
        return changed;
    }

    private void notifyListeners() {
        for (Object ob : listeners) {
            ChangeListener listener = (ChangeListener) ob;
            listener.onChanged();
        }
    }

    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Unchecks the item only if it was selected, then renumbers the rest 1..n; e.g. removing the
     * second of three makes the third one's position 2.
     */
    private void deselect(ScreenshotItem item) {
        boolean removed = selectedItems.remove(item);
        if (removed) {
            if (item != null) {
                item.setChecked(false);
            }
            for (int pos = 0; pos < selectedItems.size(); ++pos) {
                ScreenshotItem selected = (ScreenshotItem) selectedItems.get(pos);
                if (selected != null) {
                    selected.setPosition(pos + 1);
                }
            }
        }
    }

    /**
     * Gathers files from the system screenshot folder and the app's "screenshot" subfolder; null
     * listings are skipped, and only existing regular files are kept, as absolute paths.
     */
    private ArrayList findScreenshotFiles() {
        ArrayList files = new ArrayList();
        List candidates = new ArrayList<>();
        List<File> stock = FileUtils.listFiles(ScreenshotApp.getScreenshotDir());
        if (stock != null) {
            candidates.addAll(stock);
        }
        List<File> sub = FileUtils.listFiles(FileUtils.getAppSubPath("screenshot"));
        if (sub != null) {
            candidates.addAll(sub);
        }
        for (Object ob : candidates) {
            File file = (File) ob;
            if (file.exists() && file.isFile() && FileUtils.isExistingFile(file.getAbsolutePath())) {
                files.add(file.getAbsolutePath());
            }
        }
        return files;
    }

    /**
     * Wraps one Image record with selection state; position is -1 while not selected.
     */
    public class ScreenshotItem implements Comparable {
        public Image image;
        private boolean isGif;
        private boolean checked;
        private boolean wasChecked;
        private int position;

        /**
         * Leaves image null when the file does not exist. The name drops the last extension, e.g.
         * "shot.png" gives "shot", while a leading-dot name like ".hidden" is kept whole.
         */
        public ScreenshotItem(String filePath) {
            File file = new File(filePath);
            if (file.exists()) {
                String name = file.getName();
                int dot = name.lastIndexOf(".");
                if (dot > 0) {
                    name = name.substring(0, dot);
                }
                Image image = new Image();
                image.name = name;
                image.path = filePath;
                this.image = image;
                this.isGif = filePath.toLowerCase().endsWith(".gif");
                position = -1;
            }
        }

        public ScreenshotItem(Image img) {
            this.image = img;
            this.isGif = img.path.toLowerCase().endsWith(".gif");
            position = -1;
        }

        public boolean isChecked() {
            return checked;
        }

        public boolean isGifItem() {
            return isGif;
        }

        public void setPosition(int pos) {
            position = pos;
        }

        public int getPosition() {
            return position;
        }

        /**
         * Keeps the previous value in wasChecked so updateChecked can detect the change.
         */
        public void setChecked(boolean isChecked) {
            wasChecked = checked;
            checked = isChecked;
        }

        // Newest file first
        @Override
        public int compareTo(Object o) {
            // Reads lastModified of both files on each comparison; the larger time sorts earlier.
            if (o instanceof ScreenshotItem) {
                File otherFile = new File(((ScreenshotItem) o).image.path);
                File thisFile = new File(this.image.path);
                long otherTime = otherFile.lastModified();
                long thisTime = thisFile.lastModified();
                return Long.compare(otherTime, thisTime);
            } else {
                return 1;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ScreenshotItem that = (ScreenshotItem) o;
            return image.path != null && image.path.equals(that.image.path);
        }

        public String getPath() {
            return image.path;
        }
    }
}
