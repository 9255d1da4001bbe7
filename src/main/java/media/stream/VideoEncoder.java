/*
 * Streams a still image as H.264 video: the image is fitted onto a black frame of the configured
 * size, converted to planar then interleaved YUV 4:2:0, and fed to a MediaCodec encoder over and
 * over on a worker thread. start runs configureVideo, then on that thread decodeThumbnail when no
 * bitmap is cached and startEncoding, whose encodeFrame loop blocks until running turns false and
 * then calls stopCodec. Output goes to the owner's writeVideoFrame, paced to wall-clock time.
 */
package media.stream;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import app.res.DrawableIds;

public class VideoEncoder {
    public StreamController owner;
    /**
     * True from startEncoding until stopCodec or a failed encoder creation.
     */
    public boolean ready;
    /**
     * Volatile because reset and releaseThumbnail clear it from outside the worker thread to end
     * the encode loop.
     */
    public volatile boolean running;
    public MediaCodec codec;
    public String imagePath;
    public long startTimeUs;
    /**
     * Microseconds per frame, added to lastPtsUs for each queued input: 30 fps gives 1000000 / 30
     * = 33333.
     */
    public long frameDurationUs;
    /**
     * Cached encoder input, built once from thumbnail and cleared by reset and releaseThumbnail.
     */
    public byte[] yuvFrame;
    public Bitmap thumbnail;
    public MediaFormat videoFormat;
    public int width;
    public int height;
    public int frameRate;

    /**
     * Timestamp of the latest queued input, starting at 0 so the first frame gets one frame
     * duration.
     */
    public long lastPtsUs;

    public static int getHeight(VideoEncoder videoEncoder) {
        return videoEncoder.height;
    }

    public static MediaFormat getVideoFormat(VideoEncoder videoEncoder) {
        return videoEncoder.videoFormat;
    }

    public static int getWidth(VideoEncoder videoEncoder) {
        return videoEncoder.width;
    }

    public VideoEncoder() {
        this.owner = StreamController.getInstance();
    }

    public static Bitmap getThumbnail(VideoEncoder videoEncoder) {
        return videoEncoder.thumbnail;
    }

    /**
     * Writes planar I420 with integer BT.601 studio-range coefficients: Y plane at 0, U at
     * width*height, V at 5/4 of that. Chroma comes from the top-left pixel of each 2x2 block.
     * White (255,255,255) gives Y = ((220*255+128)>>8)+16 = 235 and U = V = 128.
     */
    public final void convertArgbToYuv(byte[] yuv, int[] pixels, int width, int height) {
        int yIndex = 0;
        int uIndex = width * height;
        int vIndex = (uIndex * 5) / 4;
        int index = 0;
        for (int j = 0; j < height; j++) {
            int i = 0;
            while (i < width) {
                int pixel = pixels[index];
                int r = (pixel & 0xFF0000) >> 16;
                int g = (pixel & 0xFF00) >> 8;
                int b = pixel & 0xFF;
                int y = (((((r * 66) + (g * 129)) + (b * 25)) + 128) >> 8) + 16;
                int u = ((((((-38) * r) - (74 * g)) + (b * 112)) + 128) >> 8) + 128;
                int v = (((((r * 112) - (94 * g)) - (18 * b)) + 128) >> 8) + 128;
                yuv[yIndex++] = (byte) (y < 0 ? 0 : y > 255 ? 255 : y);
                if (j % 2 == 0 && i % 2 == 0) {
                    yuv[uIndex++] = (byte) (u < 0 ? 0 : u > 255 ? 255 : u);
                    yuv[vIndex++] = (byte) (v < 0 ? 0 : v > 255 ? 255 : v);
                }
                index++;
                i++;
            }
        }
    }

    /**
     * Runs on the worker thread and blocks inside encodeFrame until streaming stops; the sink is
     * started through the controller first.
     */
    public final void startEncoding(MediaFormat mediaFormat) {
        this.owner.start();
        this.running = true;
        this.ready = true;
        // The YUV frame is rebuilt only after reset or releaseThumbnail cleared it; 1280x720 needs
        // 1280*720*3/2 = 1382400 bytes.
        if (this.yuvFrame == null) {
            int[] argb = new int[this.width * this.height];
            this.thumbnail.getPixels(argb, 0, this.width, 0, 0, this.width, this.height);
            byte[] yuv = new byte[((this.width * this.height) * 3) / 2];
            convertArgbToYuv(yuv, argb, this.width, this.height);
            this.yuvFrame = new byte[yuv.length];
            interleaveChroma(yuv, this.yuvFrame, this.width, this.height);
        }
        try {
            this.codec = MediaCodec.createEncoderByType("video/avc");
            this.codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            this.codec.start();
            // Wall-clock start in microseconds, the reference for pacing in encodeFrame.
            this.startTimeUs = System.currentTimeMillis() * 1000;
            this.lastPtsUs = 0;
            encodeFrame(this.yuvFrame);
        } catch (IOException e) {
            this.ready = false;
        }
    }

    public boolean isReady() {
        return this.ready;
    }

    public final void encodeFrame(byte[] yuvFrame) {
        try {
            // Feed the same still frame again and again until streaming stops
            while (true) {
                // Waits without limit for a free input buffer, then queues the same frame with a
                // timestamp one frame duration later.
                int inputBufferIndex = this.codec.dequeueInputBuffer(-1);
                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = this.codec.getInputBuffer(inputBufferIndex);
                    if (inputBuffer != null) {
                        inputBuffer.clear();
                        inputBuffer.put(yuvFrame);
                    }
                    this.lastPtsUs += this.frameDurationUs;
                    this.codec.queueInputBuffer(inputBufferIndex, 0, yuvFrame.length, this.lastPtsUs, 0);
                }
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // Drains output with a 10 ms timeout; any negative index, including format or
                // buffer changes, ends the drain.
                int outputBufferIndex = this.codec.dequeueOutputBuffer(bufferInfo, 10000);
                while (true) {
                    if (outputBufferIndex < 0) {
                        break;
                    }
                    ByteBuffer outputBuffer = this.codec.getOutputBuffer(outputBufferIndex);
                    if (outputBuffer != null && this.running) {
                        // Pace the output to real time
                        long elapsed = (System.currentTimeMillis() * 1000) - this.startTimeUs;
                        // How far the queued timestamps run ahead of real time: at 25 fps after 10
                        // frames lastPtsUs is 400000, so with 350000 µs elapsed the thread sleeps
                        // 50 ms.
                        long nextPtsUs = this.lastPtsUs - elapsed;
                        if (nextPtsUs > 0) {
                            Thread.sleep(nextPtsUs / 1000);
                        }
                        this.owner.writeVideoFrame(outputBuffer, bufferInfo);
                    }
                    // Buffers are released even after running turns false, so the codec is not
                    // left holding them.
                    this.codec.releaseOutputBuffer(outputBufferIndex, false);
                    outputBufferIndex = this.codec.dequeueOutputBuffer(bufferInfo, 10000);
                }
                // The stop flag is checked only after a drain, so one more input frame may be
                // queued after reset.
                if (!this.running) {
                    stopCodec();
                    return;
                }
            }
        } catch (Exception e) {
            // Any codec error or an interrupt during the sleep also ends encoding through
            // stopCodec.
            stopCodec();
        }
    }

    public void releaseThumbnail() {
        // Besides stopping the loop, drops the cached frame and bitmap so the next start decodes
        // the image again.
        this.yuvFrame = null;
        this.running = false;
        if (this.thumbnail != null) {
            this.thumbnail.recycle();
            this.thumbnail = null;
        }
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Values in format win over the arguments. width, height and frameRate are filled from the
     * arguments only while still 0, so values from an earlier call persist. Profile and level
     * default to baseline and level 1.
     */
    public final void configureVideo(MediaFormat format, int widthIn, int heightIn, int bitrate, int fps, int iFrameInterval) {
        int profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        int level = MediaCodecInfo.CodecProfileLevel.AVCLevel1;
        if (format != null) {
            if (format.containsKey("width")) {
                this.width = format.getInteger("width");
            }
            if (format.containsKey("height")) {
                this.height = format.getInteger("height");
            }
            if (format.containsKey("frame-rate")) {
                this.frameRate = format.getInteger("frame-rate");
            }
            if (format.containsKey("bitrate")) {
                bitrate = format.getInteger("bitrate");
            }
            if (format.containsKey("i-frame-interval")) {
                iFrameInterval = format.getInteger("i-frame-interval");
            }
            if (format.containsKey("profile")) {
                profile = format.getInteger("profile");
            }
            if (format.containsKey("level")) {
                level = format.getInteger("level");
            }
        }
        // Odd sizes are rounded down to even for 4:2:0 subsampling, e.g. 721 becomes 720.
        if (this.width == 0) {
            this.width = widthIn;
            if (this.width % 2 == 1) {
                this.width--;
            }
        }
        if (this.height == 0) {
            this.height = heightIn;
            if (this.height % 2 == 1) {
                this.height--;
            }
        }
        if (this.frameRate == 0) {
            this.frameRate = fps;
        }
        // Integer division; a frame rate of 0 from both format and fps throws ArithmeticException
        // here.
        this.frameDurationUs = 1000000 / this.frameRate;
        this.videoFormat = MediaFormat.createVideoFormat("video/avc", this.width, this.height);
        this.videoFormat.setInteger("bitrate", bitrate);
        this.videoFormat.setInteger("frame-rate", this.frameRate);
        this.videoFormat.setInteger("i-frame-interval", iFrameInterval);
        this.videoFormat.setInteger("level", level);
        this.videoFormat.setInteger("profile", profile);
        // Requests a flexible YUV 4:2:0 input format from the codec.
        this.videoFormat.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
    }

    public void start(final Resources resources, MediaFormat format, int widthIn, int heightIn, int bitrate, int fps, int iFrameInterval) {
        configureVideo(format, widthIn, heightIn, bitrate, fps, iFrameInterval);
        // Decoding and encoding run on a new thread because encodeFrame does not return until
        // streaming stops.
        new Thread() {
            @Override
            public void run() {
                if (VideoEncoder.getThumbnail(VideoEncoder.this) == null) {
                    VideoEncoder.this.decodeThumbnail(resources, VideoEncoder.getWidth(VideoEncoder.this), VideoEncoder.getHeight(VideoEncoder.this));
                }
                VideoEncoder.this.startEncoding(VideoEncoder.getVideoFormat(VideoEncoder.this));
            }
        }.start();
    }

    public final void stopCodec() {
        try {
            try {
                // Nested finally blocks release the codec even if stop throws, and always clear
                // ready and call StreamController.start, which starts the sink again.
                this.codec.stop();
            } finally {
                this.codec.release();
            }
        } finally {
            this.owner.start();
            this.ready = false;
        }
    }

    public void reset() {
        // Unlike releaseThumbnail, keeps the bitmap, so the next start reuses it but rebuilds the
        // YUV frame.
        this.yuvFrame = null;
        this.running = false;
    }

    public final void decodeThumbnail(Resources resources, int dstW, int dstH) {
        float scaleX;
        float scaleY;
        // A path to a missing file falls back to the built-in drawable.
        if (this.imagePath != null && !new File(this.imagePath).exists()) {
            this.imagePath = null;
        }
        BitmapFactory.Options args = new BitmapFactory.Options();
        args.inJustDecodeBounds = true;
        if (this.imagePath == null) {
            BitmapFactory.decodeResource(resources, DrawableIds.iv_default_push_pause, args);
        } else {
            BitmapFactory.decodeFile(this.imagePath, args);
        }
        // The larger ratio decides the fit. For a 4000x3000 image into 1280x720 the ratios are
        // 3.125 and 4.17, so height wins and inSampleSize is 4, giving about 1000x750.
        float widthRatio = (float) args.outWidth / dstW;
        float heightRatio = (float) args.outHeight / dstH;
        if (widthRatio > heightRatio) {
            scaleX = widthRatio;
            scaleY = widthRatio;
        } else {
            scaleX = heightRatio;
            scaleY = heightRatio;
        }
        args.inSampleSize = (int) scaleX;
        // Images smaller than the target give a ratio below 1, truncated to 0 and raised to 1.
        if (args.inSampleSize == 0) {
            args.inSampleSize = 1;
        }
        args.inJustDecodeBounds = false;
        Bitmap bitmap = this.imagePath == null ? BitmapFactory.decodeResource(resources, DrawableIds.iv_default_push_pause, args) : BitmapFactory.decodeFile(this.imagePath, args);
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        int srcW = bitmap.getWidth();
        int srcH = bitmap.getHeight();
        // Scales the decoded bitmap to fill the winning dimension and centers it on the other:
        // 1000x750 scales by 720/750 = 0.96 to 960x720, offsetX = (1280-960)/2 = 160.
        if (widthRatio > heightRatio) {
            scaleX = (float) dstW / srcW;
            scaleY = scaleX;
            offsetY = (int) ((dstH - (srcH * scaleY)) / 2.0f);
        } else {
            scaleX = (float) dstH / srcH;
            scaleY = scaleX;
            offsetX = (int) ((dstW - (srcW * scaleX)) / 2.0f);
        }
        if (scaleX != 1.0f) {
            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY);
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, srcW, srcH, matrix, false);
            bitmap.recycle();
            bitmap = resizedBitmap;
        }
        // Target bitmap of exactly the encoder size; uncovered bands stay black.
        this.thumbnail = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.thumbnail);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(bitmap, offsetX, offsetY, null);
        bitmap.recycle();
    }

    /**
     * Turns planar I420 into semi-planar data with one interleaved UV plane. For 4x2, Y fills
     * 0..7, then U0 V0 U1 V1 go to 8..11. Does nothing when either array is null.
     */
    public final void interleaveChroma(byte[] input, byte[] output, int width, int height) {
        if (input != null && output != null) {
            int totalSize = width * height;
            System.arraycopy(input, 0, output, 0, totalSize);
            int chromaSize = totalSize / 4;
            byte[] tempU = new byte[chromaSize];
            byte[] tempV = new byte[chromaSize];
            System.arraycopy(input, totalSize, tempU, 0, chromaSize);
            System.arraycopy(input, (int) (totalSize * 1.25d), tempV, 0, chromaSize);
            int i = 0;
            int pos = totalSize;
            while (i < tempU.length) {
                output[pos] = tempU[i];
                output[pos + 1] = tempV[i];
                pos += 2;
                i++;
            }
        }
    }
}
