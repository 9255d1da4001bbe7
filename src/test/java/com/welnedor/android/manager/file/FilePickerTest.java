package com.welnedor.android.manager.file;

import static org.junit.Assert.assertArrayEquals;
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

/** The file picker the records list opens to paste a video into another folder. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

    @Test
    public void pasteCopiesTheFileIntoTheShownFolderAndCloses() throws Exception {
        // Not in the cache folder: the application clears that at start.
        File source = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        byte[] data = new byte[700 * 1024];
        data[1] = 7;
        Files.write(source.toPath(), data);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("key_select_type", -2)
                .putExtra("key_source", source.getAbsolutePath());
        MainActivity picker = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Environment.getExternalStorageDirectory().mkdirs();

        assertTrue(shadowOf(picker).clickMenuItem(R.id.menu_manager_file_main_content_paste));
        for (int i = 0; i < 250 && !picker.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(picker.isFinishing());
        File copy = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
    }
}
