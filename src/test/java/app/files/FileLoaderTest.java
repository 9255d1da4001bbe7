/*
 * Builds a small tree in a temporary folder and runs the picker's two loaders on it directly, with
 * the same argument keys the picker sends. FileListLoader lists one folder, folders first, and
 * adds ".." only below the root it was made with. It can also climb with "/.." from the folder it
 * listed last, or list folders alone. FileSearchLoader matches names by their start, ignoring
 * case.
 */
package app.files;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The file picker's loaders, run with the arguments the picker hands them. */
@RunWith(RobolectricTestRunner.class)
public class FileLoaderTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    // Not under the app's cache, which the app clears in the background at start.
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();
    private File root;

    @Before
    public void makeTree() throws Exception {
        // The tree is: folder b with an inner folder inside, plus the files a.txt and Apple.png.
        root = tmp.newFolder("picker");
        new File(root, "b/inner").mkdirs();
        new File(root, "a.txt").createNewFile();
        new File(root, "Apple.png").createNewFile();
    }

    /**
     * Reduces loader results to names so whole listings can be compared with equals.
     */
    private static List<String> names(List<FileItem> items) {
        List<String> names = new ArrayList<>();
        for (FileItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    /**
     * A Bundle with one string argument, as the picker passes it to applyArgs.
     */
    private static Bundle args(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    @Test
    public void listingPutsFoldersFirstAndParentOnlyBelowRoot() {
        // The path given to the constructor is the root; no ".." is offered there.
        FileListLoader loader = new FileListLoader(ctx, root.getPath(), false);
        loader.applyArgs(args("load_path", root.getPath()));
        // The root listing has three entries (b, a.txt, Apple.png), with the folder b first.
        List<String> top = names(loader.loadInBackground());
        assertEquals("b", top.get(0));
        assertEquals(3, top.size());

        loader.applyArgs(args("load_path", new File(root, "b").getPath()));
        // One level below the root, ".." comes first and is followed by the contents.
        assertEquals(List.of("..", "inner"), names(loader.loadInBackground()));

        // "/.." climbs from the folder listed last.
        loader.applyArgs(args("load_path", "/.."));
        // Climbing from b returns to the root, and the listing equals the first one exactly, order
        // included.
        assertEquals(top, names(loader.loadInBackground()));
    }

    @Test
    public void foldersOnlyListingSkipsFiles() {
        // The flag is given both to the constructor and in the arguments under "key_folder_only".
        FileListLoader loader = new FileListLoader(ctx, root.getPath(), true);
        Bundle b = args("load_path", root.getPath());
        b.putBoolean("key_folder_only", true);
        loader.applyArgs(b);
        assertEquals(List.of("b"), names(loader.loadInBackground()));
    }

    @Test
    public void searchMatchesNameStartIgnoringCase() {
        FileSearchLoader loader = new FileSearchLoader(ctx, root.getPath());
        // "a" matches a.txt and Apple.png, since case is ignored; b and inner do not start with
        // it.
        loader.applyArgs(args("search_target", "a"));
        List<String> found = names(loader.loadInBackground());
        assertEquals(2, found.size());
        // An empty target finds nothing rather than matching every name.
        loader.applyArgs(args("search_target", ""));
        assertEquals(0, loader.loadInBackground().size());
    }
}
