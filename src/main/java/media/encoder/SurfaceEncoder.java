/*
 * Encoder variant fed through an input Surface instead of byte buffers. attachSurface creates the
 * surface during startCodec and hands it to callback. queueInput only gates incoming frames and
 * reports them through onInputFrame, and signalEos ends the stream on the codec itself when one
 * exists.
 */
package media.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.view.Surface;

import codec.CodecWrapper;
import media.util.Logger;

import java.nio.ByteBuffer;

public class SurfaceEncoder extends PackageHelper {

  public SurfaceEncoder(int width, int height, int bitRate, int frameRate, int iFrameInterval) {
    super(width, height, bitRate, frameRate, iFrameInterval,
        MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
  }

  @Override
  public synchronized boolean queueInput(ByteBuffer inputBuffer, int offset, int size, long time,
      int flags) {
    // Frames are refused with false after a stop request or before the codec exists. The buffer
    // contents are never read, since the pixels arrive through the surface.
    if (isStopRequested()) {
      Logger.logError(name, "stop is marked, not accepting anymore frames.");
      return false;
    }

    if (codec == null) {
      return false;
    }

    if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
      Logger.logDebug(name, "got eos, size:%d, time:%d", size, time);
    }

    onInputFrame();
    return true;
  }

  @Override
  public void signalEos() {
    if (codec != null) {
      // Surface input has no input buffer that could carry the end-of-stream flag, so the end is
      // signalled through signalEndOfInputStream.
      codec.signalEndOfInputStream();
    } else {
      super.signalEos();
    }
  }

  @Override
  public void attachSurface(CodecWrapper codec) {
    Surface inputSurface = codec.createInputSurface();
    // Without a callback the surface is still created but is never handed on.
    if (callback != null) {
      callback.onSurfaceReady(this, inputSurface);
    }
  }
}
