/*
 * Sets up a hardware video encoder in a fixed sequence. startCodec asks CodecSelector for a format
 * map and a matching codec, creates the encoder by that codec's name, configures it for encoding,
 * lets the subclass attach its input, and starts it. Subclasses supply the MIME type, the size
 * alignments and the input attachment. Each failing step is logged and rethrown as an Exception
 * that carries the original cause.
 */
package media.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import app.media.codec.CodecSelector;

import codec.CodecWrapper;
import codec.HardwareCodec;
import media.util.Logger;

import java.io.IOException;
import java.util.Map;

/**
 * Encoder whose settings are public fields. startCodec builds a format from them, picks a matching
 * codec, then configures, attaches input and starts, in that order.
 */
public abstract class AbstractEncoder extends HardwareCodec {
  public int width;
  public int height;
  public int bitRate;
  public int frameRate;
  public int iFrameInterval;
  public int colorFormat;
  public int profile;
  public int level;

  public AbstractEncoder(int width, int height, int bitRate, int frameRate, int iFrameInterval,
      int colorFormat, int profile, int level) {
    this.width = width;
    this.height = height;
    this.bitRate = bitRate;
    this.frameRate = frameRate;
    this.iFrameInterval = iFrameInterval;
    this.colorFormat = colorFormat;
    this.profile = profile;
    this.level = level;
  }

  @Override
  public boolean startCodec() throws Exception {
    String mimeType = getMimeType();
    // The subclass alignments go into one map together with the raw size and the other settings,
    // and findCodec picks config from that map.
    Map format = CodecSelector.videoFormatMap(true, mimeType,
        width, height, bitRate, frameRate, iFrameInterval, colorFormat, getWidthAlignment(),
        getHeightAlignment(), profile, this.level);

    // config must carry a format. If config or its format is null, startCodec stops here before
    // any encoder is created.
    config = CodecSelector.findCodec(format);
    if (config == null || config.format == null) {
      throw new Exception("unable to find supported media format");
    }

    try {
      codec = CodecWrapper.createEncoderByName(config.codecInfo.getName());
    } catch (IOException e) {
      // The failed call never assigned codec, so the logged name comes from whatever codec held
      // before, which may be null.
      String name = (codec != null ? codec.getName() : "null");
      Logger.logError(name, "create encoder<%s> failed, %s", mimeType, e.getMessage());
      throw new Exception(
          "create encoder<" + (name != null ? name : "null") + ", " + config.codecInfo.getName()
              + "> failed", e);
    }

    try {
      codec.configure(config.format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
      // attachSurface runs after configure and before start, which is the window in which
      // MediaCodec allows createInputSurface.
      attachSurface(codec);
    } catch (Exception e) {
      String name = (codec != null ? codec.getName() : "null");
      Logger.logError(name, "configure encoder failed", e);
      throw new Exception(
          "configure encoder<" + (name != null ? name : "null") + ", " + config.codecInfo.getName()
              + "> failed", e);
    }

    try {
      codec.start();
    } catch (Exception e) {
      Logger.logError(name, "start encoder failed: %s", e.getMessage());
      throw new Exception("start encoder failed", e);
    }

    return true;
  }

  @Override
  public boolean shouldRender() {
    return false;
  }

  public abstract void attachSurface(CodecWrapper codec);

  public abstract int getWidthAlignment();

  public abstract int getHeightAlignment();

  public abstract String getMimeType();
}
