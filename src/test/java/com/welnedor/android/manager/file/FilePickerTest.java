/*
 * Robolectric tests of the file picker's paste action. An intent names a source file, the picker
 * opens in the external storage root, and the paste menu item copies the source into the folder
 * being shown, then finishes the activity. Folder changes and the copy complete asynchronously, so
 * each step is followed by a bounded poll that idles the main looper.
 */
package com.welnedor.android.manager.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.solvavan.screenshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.files.FileItem;

/** The file picker the records list opens to paste a video into another folder. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

    @Test
    public void pasteAfterGoingUpCopiesTheFileIntoTheShownFolderAndCloses() throws Exception {
        // Not in the cache folder: the application clears that at start.
        File source = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        // 716,800 zero bytes with byte 1 set to 7, so the final byte-for-byte check fails on a
        // copy that merely has the right length.
        byte[] data = new byte[700 * 1024];
        data[1] = 7;
        Files.write(source.toPath(), data);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("key_select_type", -2)
                .putExtra("key_source", source.getAbsolutePath());
        MainActivity picker = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        File root = Environment.getExternalStorageDirectory();
        new File(root, "sub").mkdirs();

        // Into a folder, then back up through the ".." row.
        picker.onFileClicked(new FileItem(new File(root, "sub")));
        // Polls at most 250 times with 20 ms sleeps, about 5 seconds in all. Each round idles the
        // main looper so the loader's result is delivered before going up.
        for (int i = 0; i < 250 && !picker.folderLoader.currentPath.endsWith("sub"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A FileItem for "/.." stands for the parent row; opening it must take the picker back to
        // root.
        picker.onFileClicked(new FileItem(new File("/..")));
        assertEquals(root, picker.currentDir);
        assertTrue(shadowOf(picker).clickMenuItem(R.id.menu_manager_file_main_content_paste));
        for (int i = 0; i < 250 && !picker.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(picker.isFinishing());
        File copy = new File(root, "clip.mp4");
        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void pasteIntoTheSourcesOwnFolderKeepsItAndAFailedCopyIsReported() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        File source = new File(root, "own.mp4");
        byte[] data = {1, 2, 3};
        Files.write(source.toPath(), data);
        File missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.mp4");
        // Both runs follow the same flow. The first pastes into the source's own folder and must
        // leave its bytes intact. The second names a file that was never written, so the latest
        // toast comes from that failed copy.
        for (File file : new File[]{source, missing}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra("key_select_type", -2)
                    .putExtra("key_source", file.getAbsolutePath());
            MainActivity picker = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            assertEquals(root, picker.currentDir);
            assertTrue(shadowOf(picker).clickMenuItem(R.id.menu_manager_file_main_content_paste));
            for (int i = 0; i < 250 && !picker.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        assertArrayEquals(data, Files.readAllBytes(source.toPath()));
        assertEquals("Failed, please try again", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
