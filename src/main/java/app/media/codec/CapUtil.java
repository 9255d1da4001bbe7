/*
 * Static helpers that fit requested encoding parameters to what a MediaCodecInfo reports for a
 * mime type, and that log those capabilities for debugging. Bitrate, frame rate and sample rate
 * are clamped to the codec's ranges. fitVideoSize looks for a supported width and height that
 * keeps the requested aspect ratio. clampBitrate and clampFrameRate fall back to the requested
 * value on any exception, while fitVideoSize, clampSampleRate and getMaxInputChannels let
 * capability errors propagate. The two log methods read their inputs from a MediaFormat and print
 * nothing if a needed key is missing.
 */
package app.media.codec;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Range;

import media.util.Logger;

public abstract class CapUtil {

    /**
     * Pulls the bitrate into the bitrate range of the mime's audio or video capabilities.
     * Range.clamp yields a bound when the value lies outside, and that bound is returned; an
     * in-range value falls through unchanged. For example, with range [64000, 320000], 500000
     * returns 320000 and 96000 returns 96000.
     */
    public static int clampBitrate(MediaCodecInfo codecInfo,
                                   String mime,
                                   int bitrate) {
        // Any failure is swallowed and the unmodified bitrate is returned. This includes the
        // unsupported-mime exception thrown below and an empty mime rejected by MimeTypes.
        try {
            Range<Integer> bitrateRange;
            if (MimeTypes.isVideoMime(mime)) {
                bitrateRange = codecInfo
                        .getCapabilitiesForType(mime)
                        .getVideoCapabilities()
                        .getBitrateRange();
            } else if (MimeTypes.isAudioMime(mime)) {
                bitrateRange = codecInfo
                        .getCapabilitiesForType(mime)
                        .getAudioCapabilities()
                        .getBitrateRange();
            } else {
                throw new IllegalArgumentException("unsupported mime");
            }
            Integer clampValue = bitrateRange.clamp(bitrate);
            if (clampValue.equals(bitrateRange.getLower())) {
                return bitrateRange.getLower();
            } else if (clampValue.equals(bitrateRange.getUpper())) {
                return bitrateRange.getUpper();
            }
        } catch (Exception e) {
        }
        return bitrate;
    }


    /**
     * Fits a requested size to the codec. Both sides are first aligned to their blocks. If that
     * size is not supported, two candidates are built, one limited by width and one by height,
     * each keeping the aspect ratio, and the larger area wins unless only the other is supported.
     * The "& -block" masks round down to a multiple of block only when block is a power of two.
     */
    public static int[] fitVideoSize(MediaCodecInfo codecInfo,
                                     String mime,
                                     int suggestedWidth,
                                     int suggestedHeight,
                                     int widthBlock,
                                     int heightBlock) {
        MediaCodecInfo.VideoCapabilities capabilities = codecInfo
                .getCapabilitiesForType(mime)
                .getVideoCapabilities();
        //可能需要的宽高, 要能够被block整除
        int correctedWidth = VideoMath.align(suggestedWidth, widthBlock);
        int correctedHeight = VideoMath.align(suggestedHeight, heightBlock);
        float aspectRatio = correctedWidth / (float) correctedHeight;

        //先验证一次宽高
        if (capabilities.isSizeSupported(correctedWidth, correctedHeight)) {
            return new int[]{correctedWidth, correctedHeight};
        }

        // tmp holds the width-limited candidate. It starts as the aligned request, so it stays
        // unchanged when the width fits and the height is valid for that width.
        int tmpWidth = correctedWidth;
        int tmpHeight = correctedHeight;

        //计算一种有效的分辨率大小
        Range<Integer> supportWidths = capabilities
                .getSupportedWidths();

        //判断当前设备支持的宽
        if (!supportWidths.contains(correctedWidth)) {
            //如果不支持, 获取一个最大值
            tmpWidth = supportWidths.getUpper() & -widthBlock;

            //根据最大宽和高宽比计算得到一个支持的高度
            tmpHeight = (int) (tmpWidth / aspectRatio);
            // The width was out of range, so it became the largest supported width masked to the
            // block (upper 1921 with block 2 gives 1920). The height then follows from the aspect
            // ratio: a 4000x2000 request (ratio 2.0) with widths up to 3840 gives 3840 and 1920
            // before this alignment.
            tmpHeight = VideoMath.align(tmpHeight, heightBlock);
            Range<Integer> supportHeightForWidth = capabilities
                    .getSupportedHeightsFor(tmpWidth);
            // The derived height can still exceed what the codec allows at this width. In that
            // case the largest allowed height, masked to the block, replaces it, which gives up
            // the aspect ratio.
            if (!supportHeightForWidth.contains(tmpHeight)) {
                //如果不存在指定的高度, 就用最大高度
                tmpHeight = supportHeightForWidth.getUpper() & -heightBlock;
            }
        } else if (capabilities.getSupportedHeights().contains(tmpHeight)
                && !capabilities.getSupportedHeightsFor(tmpWidth).contains(tmpHeight)) {
            // Reached when the width fits and the height lies in the overall height range but not
            // in the range for this width. The height is lowered to that width's maximum, masked
            // to the block.
            tmpHeight = capabilities.getSupportedHeightsFor(tmpWidth).getUpper() & -heightBlock;
        }
        //如果已经调整了, 那么这个宽高实际上应该是可以的

        //修正后的大小
        int size = tmpWidth * tmpHeight;

        //再从高度当中计算宽度
        Range<Integer> supportHeights = capabilities
                .getSupportedHeights();
        // The height-limited candidate reuses correctedWidth and correctedHeight. When the height
        // is already in range they stay as the aligned request, so this candidate is then the
        // unsupported request itself.
        if (!supportHeights.contains(correctedHeight)) {
            //如果当前设备不支持该高度, 取支持的最大高度
            correctedHeight = supportHeights.getUpper() & -heightBlock;

            //根据支持的最高高度和宽高比计算得到宽度
            correctedWidth = (int) (correctedHeight * aspectRatio);
            // The width follows from the capped height and the aspect ratio; for example, heights
            // up to 1080 with ratio 2.0 give 2160 before alignment.
            correctedWidth = VideoMath.align(correctedWidth, widthBlock);
            Range<Integer> supportWidthsForHeight = capabilities
                    .getSupportedWidthsFor(correctedHeight);
            // As in the width-limited path, a derived width outside the range allowed for this
            // height is replaced by that height's maximum width.
            if (!supportWidthsForHeight.contains(correctedWidth)) {
                //如果不存在, 那么就用最大宽度
                correctedWidth = supportWidthsForHeight.getUpper() & -widthBlock;
            }
        }

        //取面积更大的那一个
        boolean tmpSupported = capabilities.isSizeSupported(tmpWidth, tmpHeight);
        // Support is checked first: if exactly one candidate passes isSizeSupported, that one is
        // returned, and area is compared only when both pass or both fail. In the 4000x2000
        // example, if 3840x1920 passes while the unchanged 4000x2000 does not, the width-limited
        // candidate wins.
        if (tmpSupported != capabilities.isSizeSupported(correctedWidth, correctedHeight)
                ? tmpSupported : size > (correctedWidth * correctedHeight)) {
            // A supported candidate is preferred over an unsupported one; otherwise ties go to
            // the height-first candidate.
            return new int[]{tmpWidth, tmpHeight};
        } else {
            // When both candidates fail, one is still returned, so the size can be rejected later
            // by the configure test in CodecSelector.
            return new int[]{correctedWidth, correctedHeight};
        }
    }

    /**
     * Clamps to the frame-rate range the codec reports for this exact width and height. The bounds
     * are doubles, so the lower one is rounded up and the upper one down to keep the int inside
     * the range. With [0.5, 59.94], a request of 0 gives 1 and 60 gives 59. An in-range value or
     * any exception, such as a size that getSupportedFrameRatesFor rejects, returns the request
     * unchanged.
     */
    public static int clampFrameRate(MediaCodecInfo codecInfo,
                                     String mime,
                                     int width,
                                     int height,
                                     int frameRate) {
        try {
            MediaCodecInfo.VideoCapabilities capabilities = codecInfo
                    .getCapabilitiesForType(mime)
                    .getVideoCapabilities();
            Range<Double> supportRates = capabilities.getSupportedFrameRatesFor(width, height);
            Double clampValue = supportRates.clamp((double) frameRate);
            if (clampValue.equals(supportRates.getLower())) {
                return (int) Math.ceil(supportRates.getLower());
            } else if (clampValue.equals(supportRates.getUpper())) {
                return (int) Math.floor(supportRates.getUpper());
            }
        } catch (Exception e) {
        }
        return frameRate;
    }

    /**
     * A supported rate is returned as is. Otherwise only the first supported range is used, so the
     * result is that range's lower or upper bound. With ranges [8000,8000] and [16000,16000], a
     * request of 44100 returns 8000. Exceptions are not caught here, and an empty range array
     * fails on the index.
     */
    public static int clampSampleRate(MediaCodecInfo codecInfo,
                                      String mime,
                                      int sampleRate) {
       MediaCodecInfo.AudioCapabilities capabilities = codecInfo
                .getCapabilitiesForType(mime)
                .getAudioCapabilities();
        if (!capabilities.isSampleRateSupported(sampleRate)) {
            Range<Integer>[] ranges = capabilities
                    .getSupportedSampleRateRanges();
            Integer values = ranges[0].clamp(sampleRate);
            if (values.equals(ranges[0].getLower())) {
                return ranges[0].getLower();
            } else if (values.equals(ranges[0].getUpper())) {
                return ranges[0].getUpper();
            }
        }
        return sampleRate;
    }

    /**
     * CodecSelector uses this to cap the channel count. It needs an audio mime, since
     * getAudioCapabilities is null for non-audio types.
     */
    public static int getMaxInputChannels(MediaCodecInfo codecInfo,
                                          String mime) {
        return codecInfo
                .getCapabilitiesForType(mime)
                .getAudioCapabilities()
                .getMaxInputChannelCount();
    }

    /**
     * A missing format key throws and skips the whole log silently. KEY_CHANNEL_MASK is optional
     * and is logged as 0 when absent.
     */
    public static void logAudioCapabilities(MediaCodecInfo codecInfo,
                                            MediaFormat format) {
        try {
            String mime = format.getString(MediaFormat.KEY_MIME);
            int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int channelMask = format.containsKey(MediaFormat.KEY_CHANNEL_MASK)
                    ? format.getInteger(MediaFormat.KEY_CHANNEL_MASK) : 0;
            int suggestedSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int suggestedBitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
            MediaCodecInfo.AudioCapabilities audioCapabilities = codecInfo
                    .getCapabilitiesForType(mime)
                    .getAudioCapabilities();
            // Numbers in angle brackets are the requested values from the format, printed beside
            // the codec's ranges for comparison.
            Logger.logDebug("CapUtil",
                    "codec name:%s\nbitrate ranges:%s <%d>\nmax channel count:%d <%d, %d>\nsupport sample rate:%s <%d>",
                    codecInfo.getName(),
                    audioCapabilities.getBitrateRange().toString(), suggestedBitrate,
                    audioCapabilities.getMaxInputChannelCount(), channelCount, channelMask,
                    TextUtils.join(",", audioCapabilities.getSupportedSampleRateRanges()), suggestedSampleRate
            );
        } catch (Exception e) {
        }
    }

    /**
     * Width, height, frame rate and bitrate are all required integer keys. A missing key, or one
     * stored with another type, aborts the log without output.
     */
    public static void logVideoCapabilities(MediaCodecInfo codecInfo,
                                            MediaFormat format) {
        try {
            String mime = format.getString(MediaFormat.KEY_MIME);
            int suggestedWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            int suggestedHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
            int suggestedFrameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            int suggestedBitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);


            MediaCodecInfo.VideoCapabilities videoCapabilities = codecInfo
                    .getCapabilitiesForType(mime)
                    .getVideoCapabilities();

            // areSizeAndRateSupported checks size and frame rate together, so it can be false even
            // when the size alone is supported.
            Logger.logDebug("CapUtil",
                    "codec name:%s\n" +
                            "bitrate ranges:%s <%d>\n" +
                            "supported widths:%s\n" +
                            "supported heights:%s\n" +
                            "supported frame rates:%s <%d>\n" +
                            "supported width alignment:%d\n" +
                            "supported height alignment:%d\n" +
                            "size supported:%b <%dx%d>\n" +
                            "size and frame rate supported:%b",
                    codecInfo.getName(),
                    videoCapabilities.getBitrateRange().toString(), suggestedBitrate,
                    videoCapabilities.getSupportedWidths().toString(),
                    videoCapabilities.getSupportedHeights().toString(),
                    videoCapabilities.getSupportedFrameRates().toString(), suggestedFrameRate,
                    videoCapabilities.getWidthAlignment(), videoCapabilities.getHeightAlignment(),
                    videoCapabilities.isSizeSupported(suggestedWidth, suggestedHeight),
                    suggestedWidth, suggestedHeight,
                    videoCapabilities.areSizeAndRateSupported(suggestedWidth, suggestedHeight, suggestedFrameRate)
            );

        } catch (Exception e) {
        }
    }
}
