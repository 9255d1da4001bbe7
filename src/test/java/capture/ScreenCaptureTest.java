/*
 * Tests ScreenCapture's one-shot screenshot. start asks the mocked MediaProjection for an
 * auto-mirroring virtual display of the given size and density. saveImage turns the latest frame
 * of an ImageReader into a JPEG at the output path. Every capture reports to a callback that
 * appends to one shared list, so assertions read the outcomes in order as "success <path>" or
 * "error <message>". Tests that call saveImage set the capture's thread field themselves first.
 */
package capture;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** The one-shot screenshot as CoreService runs it: projection, size, output path, start. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest {
    final List<String> results = new ArrayList<>();
    final MediaProjection projection = mock(MediaProjection.class);

    ScreenCapture capture(String path) {
        // The name, the 4 by 2 pixel size and density 320 are the values the first test expects in
        // the display request.
        ScreenCapture capture = new ScreenCapture(projection, "screen-shot", 4, 2, 320);
        capture.setCallback(new CaptureCallback() {
            public void onSuccess(String p) { results.add("success " + p); }
            public void onError(String message) { results.add("error " + message); }
        });
        capture.setOutputPath(path);
        return capture;
    }

    @Test
    public void startMirrorsTheScreenIntoAReader() {
        capture("/tmp/x.jpg").start();
        // The display may be created off the test thread, so verify waits up to five seconds for
        // the call.
        verify(projection, timeout(5000)).createVirtualDisplay(eq("screen-shot"), eq(4), eq(2), eq(320),
                eq(DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR), any(), any(), any());
    }

    @Test
    public void frameIsSavedAsJpegWithoutRowPadding() throws Exception {
        File out = File.createTempFile("shot", ".jpg");
        ScreenCapture capture = capture(out.getPath());
        capture.thread = new HandlerThread("capture");
        capture.thread.start();
        // Rows of 6 pixels of which 4 are the picture: 8 bytes of padding per row.
        ByteBuffer pixels = ByteBuffer.allocate(6 * 2 * 4);
        // Twelve opaque red RGBA pixels fill the 6 × 2 × 4 = 48-byte buffer. With a 24-byte row
        // stride and 4-byte pixels, each row holds 16 bytes of picture and 8 bytes of padding.
        for (int i = 0; i < 12; i++) {
            pixels.put(new byte[]{(byte) 255, 0, 0, (byte) 255});
        }
        pixels.rewind();
        capture.saveImage(readerOf(pixels, 24), null);
        // The saved JPEG is 4 by 2, so the padding was dropped rather than widening the picture to
        // 6 pixels.
        assertEquals("[success " + out.getPath() + "]", results.toString());
        Bitmap saved = BitmapFactory.decodeFile(out.getPath());
        assertEquals(4, saved.getWidth());
        assertEquals(2, saved.getHeight());
    }

    @Test
    public void frameThatCannotBeWrittenReportsAnError() throws Exception {
        // The parent directory does not exist, so writing fails and only the error is reported.
        File out = new File(File.createTempFile("shot", "").getPath() + "-missing", "shot.jpg");
        ScreenCapture capture = capture(out.getPath());
        capture.thread = new HandlerThread("capture");
        // Here the thread is never started, and the 32-byte buffer with a 16-byte stride has rows
        // with no padding.
        capture.saveImage(readerOf(ByteBuffer.allocate(4 * 2 * 4), 16), null);
        assertEquals("[error failed to write image]", results.toString());
    }

    /** A reader whose latest image is 4x2 RGBA pixels with the given row stride. */
    private static ImageReader readerOf(ByteBuffer pixels, int rowStride) {
        // One plane with pixel stride 4 and the given row stride, inside a 4 by 2 image that the
        // reader returns as its latest.
        Image.Plane plane = mock(Image.Plane.class);
        when(plane.getBuffer()).thenReturn(pixels);
        when(plane.getPixelStride()).thenReturn(4);
        when(plane.getRowStride()).thenReturn(rowStride);
        Image image = mock(Image.class);
        when(image.getWidth()).thenReturn(4);
        when(image.getHeight()).thenReturn(2);
        when(image.getPlanes()).thenReturn(new Image.Plane[]{plane});
        ImageReader reader = mock(ImageReader.class);
        when(reader.acquireLatestImage()).thenReturn(image);
        return reader;
    }

    @Test
    public void missingImageOrPathOnlyReportsTheError() {
        ScreenCapture capture = capture("/tmp/none.jpg");
        capture.thread = new HandlerThread("capture");
        // A bare mock reader returns null from acquireLatestImage, which gives the first error. An
        // empty output path makes start report the second.
        capture.saveImage(mock(ImageReader.class), null);
        capture("").start();
        assertEquals("[error image is null, error require output file]", results.toString());
    }
}
