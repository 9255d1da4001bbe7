/*
 * Chooses a codec and a MediaFormat it accepts, starting from a loosely typed parameter map.
 * findCodec lists platform codecs matching the mime and direction, then asks selectVideoFormat or
 * selectAudioFormat about each codec in order. Those methods fill defaults into the map, fit
 * values to the codec through CapUtil, convert the map with toMediaFormat and prove the result
 * with testCodecConfig, which configures and releases a real codec. On failure they strip optional
 * keys one at a time and retest. The map is mutated in place and shared across codecs;
 * audioFormatMap and videoFormatMap build it, including the non-format "encoder" and block
 * entries.
 */
package app.media.codec;

import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.text.TextUtils;

import codec.CodecConfig;
import codec.CodecWrapper;
import media.util.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CodecSelector {

    /**
     * Method for selecting an appropriate {@link CodecConfig} for MediaCodec
     * </p>
     * determine the available format when later create and configure by {@link CodecWrapper}
     *
     * @param formatParams media format and other bundle parameters
     * @return appropriate codec configuration or null
     */
    public static CodecConfig findCodec(Map formatParams) {
        String mime = (String) formatParams.get(MediaFormat.KEY_MIME);
        if (TextUtils.isEmpty(mime)) {
            throw new IllegalArgumentException("mime is invalid [" + mime + "]");
        }
        // The "encoder" entry is required here, because a missing one makes the unboxing throw.
        boolean encoder = (boolean) formatParams.get("encoder");
        List<MediaCodecInfo> infoList = listCodecs(mime, encoder);
        // Codecs are listed before the mime kind is checked. A mime that is neither audio nor
        // video and matches no codec therefore returns null instead of throwing.
        if (infoList.isEmpty()) {
            Logger.logError("MCUtil", "unable to find an appropriate codec for %s", mime);
            return null;
        }

        if (MimeTypes.isVideoMime(mime)) {
            CodecConfig config = new CodecConfig();
            Logger.logDebug("MCUtil", "find available video format");
            // Codecs are tried in platform list order, and the first one with a working format
            // wins. The same params map goes to every attempt, so defaults and corrections written
            // for one codec remain when the next is tried.
            for (MediaCodecInfo info : infoList) {
                MediaFormat selectFormat = selectVideoFormat(info, formatParams);
                if (selectFormat != null) {
                    Logger.logDebug("MCUtil", "got available video %s\nformat:\n%s",
                            !encoder ? "decoder" : "encoder",
                            selectFormat.toString());
                    CapUtil.logVideoCapabilities(info, selectFormat);
                    config.codecInfo = info;
                    config.format = selectFormat;
                    return config;
                }
            }
        } else if (MimeTypes.isAudioMime(mime)) {
            CodecConfig config = new CodecConfig();
            for (MediaCodecInfo info : infoList) {
                MediaFormat selectFormat = selectAudioFormat(info, formatParams);
                if (selectFormat != null) {
                    Logger.logDebug("MCUtil", "got available audio %s\nformat:\n%s",
                            !encoder ? "decoder" : "encoder",
                            selectFormat.toString());
                    CapUtil.logAudioCapabilities(info, selectFormat);
                    config.codecInfo = info;
                    config.format = selectFormat;
                    return config;
                }
            }
        } else {
            //其他mime
            Logger.logError("MCUtil", "unsupported mime %s", mime);
            throw new IllegalArgumentException("unsupported mime " + mime);
        }
        // Null means every matching codec rejected every format that was tried.
        return null;
    }

    /**
     * decide whether this formatParams is meet specific codec or not
     *
     * @param codecName  codec name
     * @param format     media format
     * @param forEncoder true if for encoder, or false
     * @return true for pass
     */
    public static boolean testCodecConfig(String codecName,
                                          MediaFormat format,
                                          boolean forEncoder) {
        // A format is proven by creating the named codec and configuring it with no surface or
        // crypto. Flag 1 is the value of MediaCodec.CONFIGURE_FLAG_ENCODE; 0 configures a decoder.
        // Success returns true after release. Any exception, from creation or from configure,
        // returns false after releasing whatever was created.
        CodecWrapper codec = null;
        try {
            if (forEncoder) {
                codec = CodecWrapper.createEncoderByName(codecName);
                Logger.logInfo("MCUtil", "test configure ");
                codec.configure(format, null, null, 1);
                Logger.logInfo("MCUtil", "test configure pass");
            } else {
                codec = CodecWrapper.createDecoderByName(codecName);
                codec.configure(format, null, null, 0);
            }
            codec.release();
            Logger.logDebug("MCUtil", "selected %s: %s, format(%s)",
                    forEncoder ? "encoder" : "decoder",
                    codecName,
                    format.toString());
            return true;
        } catch (Exception e) {
            if (codec != null) {
                codec.release();
            }
        }
        return false;
    }

    /**
     * list codec info and collection it
     *
     * @param mime       media mime
     * @param forEncoder true if encoder else is decoder
     * @return list of available codecs
     */
    public static List<MediaCodecInfo> listCodecs(String mime, boolean forEncoder) {
        // REGULAR_CODECS limits the list to codecs for ordinary buffer-to-buffer use. The
        // platform's order is kept, and it decides preference in findCodec.
        MediaCodecList mediaCodecList = new MediaCodecList(
                MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();
        //列举所有可用的编解码器
        List<MediaCodecInfo> list = new ArrayList<>();
        for (MediaCodecInfo info : codecInfos) {
            if (isMatchingCodec(mime, forEncoder, info)) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * is codec matching specific mime and encoder flag
     *
     * @param mime       media mime
     * @param forEncoder true if encoder else is decoder
     * @param info       codec info
     * @return true for matched
     */
    public static boolean isMatchingCodec(String mime,
                                          boolean forEncoder,
                                          MediaCodecInfo info) {
        // The direction must match first. Then any supported type equal to the mime ignoring case
        // counts, so "VIDEO/AVC" matches "video/avc".
        if (info.isEncoder() == forEncoder) {
            String[] types = info.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase(mime)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 选择一个可用的视频格式, 不支持返回 null
     *
     * @param codecInfo 解码器信息
     * @param params    格式参数
     * @return 可用的格式或 null
     */
    public static MediaFormat selectVideoFormat(MediaCodecInfo codecInfo,
                                                Map params) {
        //判断是编码还是解码
        String mime = (String) params.get(MediaFormat.KEY_MIME);
        // A missing "encoder" entry means decoder here, unlike findCodec, which requires the
        // entry.
        boolean forEncoder = params.containsKey("encoder")
                && (boolean) params.get("encoder");
        // Width and height are required Integer entries, and a missing one throws on unboxing. The
        // check below rejects a width of 0 but lets a height of 0 through.
        int suggestedWidth = (int) params.get("width");
        int suggestedHeight = (int) params.get("height");
        //宽必须大于0, 高不能小于0
        if (suggestedWidth <= 0 || suggestedHeight < 0)
            throw new IllegalArgumentException(
                    "width or height le 0["
                            + suggestedWidth + "x" + suggestedHeight + "]");
        // The block entries are removed, not just read, so they never reach toMediaFormat. On a
        // later call with the same map, such as the next codec in findCodec, they are absent and
        // both default to 2.
        int widthAlign = params.containsKey("block_width")
                ? (int) params.remove("block_width") : 2;
        int heightAlign = params.containsKey("block_height")
                ? (int) params.remove("block_height") : 2;
        // Optional integers read as 0 when absent, which the checks below treat as unset.
        int suggestedFrameRate = params.containsKey(MediaFormat.KEY_FRAME_RATE)
                ? (int) params.get(MediaFormat.KEY_FRAME_RATE) : 0;
        int suggestedBitrate = params.containsKey(MediaFormat.KEY_BIT_RATE)
                ? (int) params.get(MediaFormat.KEY_BIT_RATE) : 0;
        int suggestI_INTERVAL = params.containsKey(MediaFormat.KEY_I_FRAME_INTERVAL)
                ? (int) params.get(MediaFormat.KEY_I_FRAME_INTERVAL) : 0;
        int colorFormat = params.containsKey(MediaFormat.KEY_COLOR_FORMAT)
                ? (int) params.get(MediaFormat.KEY_COLOR_FORMAT) : 0;
        int profile = params.containsKey(MediaFormat.KEY_PROFILE)
                ? (int) params.get(MediaFormat.KEY_PROFILE) : 0;
        int level = params.containsKey(MediaFormat.KEY_LEVEL)
                ? (int) params.get(MediaFormat.KEY_LEVEL) : 0;

        // The default is written to both the map and the local, so the bitrate estimate below uses
        // 24.
        if (suggestedFrameRate <= 0) {
            //默认24帧
            params.put(MediaFormat.KEY_FRAME_RATE, suggestedFrameRate = 24);
        }
        if (suggestedBitrate <= 0) {
            //根据默认帧率分辨率计算比特率
            suggestedBitrate = VideoMath.estimateBitrate(
                    suggestedWidth, suggestedHeight, suggestedFrameRate);
            params.put(MediaFormat.KEY_BIT_RATE, suggestedBitrate);
        }
        // Only a negative interval is replaced with 1. An explicit 0 is kept, and an absent key
        // stays absent.
        if (suggestI_INTERVAL < 0) {
            //默认1s关键帧间隔
            params.put(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        }
        // A level is dropped together with an invalid profile. With a valid profile, only a
        // positive level is kept.
        if (profile <= 0) {
                //无效
            params.remove(MediaFormat.KEY_PROFILE);
            params.remove(MediaFormat.KEY_LEVEL);
        } else if (level <= 0) {
            //无效
            params.remove(MediaFormat.KEY_LEVEL);
        }

        if (colorFormat <= 0) {
            params.put(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo
                    .CodecCapabilities.COLOR_FormatYUV420Flexible);
        }

        String codecName = codecInfo.getName();

        //正确的大小
        int[] correctSize = CapUtil.fitVideoSize(
                codecInfo,
                mime,
                suggestedWidth, suggestedHeight,
                widthAlign, heightAlign);

        // From here on the fitted size replaces the request, so frame rate and bitrate are checked
        // against it.
        suggestedWidth = correctSize[0];
        suggestedHeight = correctSize[1];

        Logger.logInfo("MCUtil", "found closest size["
                + correctSize[0] + "x" + correctSize[1] + "]");

        //大小修正
        params.put(MediaFormat.KEY_WIDTH, suggestedWidth);
        params.put(MediaFormat.KEY_HEIGHT, suggestedHeight);

        //帧率起码保证至少为编解码支持的最低帧率
        int correctedFrameRate = CapUtil.clampFrameRate(
                codecInfo,
                mime,
                suggestedWidth,
                suggestedHeight,
                suggestedFrameRate);

        //帧率修正
        if (correctedFrameRate != suggestedFrameRate) {
            // The map is written only when clamping changed the value; otherwise it keeps the
            // value it already has.
            params.put(MediaFormat.KEY_FRAME_RATE, correctedFrameRate);
        }

        //编码器支持的比特率范围内
        int correctedBitrate = CapUtil.clampBitrate(
                codecInfo,
                mime,
                suggestedBitrate);

        //比特率超出范围, 按修正后的大小重新计算建议的比特率
        if (correctedBitrate != suggestedBitrate) {
            // A bitrate that needed clamping is re-estimated from the fitted size rather than
            // keeping the clamped request. The new estimate is clamped too, so the stored value
            // stays within the codec's range.
            params.put(MediaFormat.KEY_BIT_RATE, CapUtil.clampBitrate(
                    codecInfo,
                    mime,
                    VideoMath.estimateBitrate(
                            suggestedWidth, suggestedHeight,
                            suggestedFrameRate)));
        }

        // The block entries were removed above, and "encoder" is a Boolean that toMediaFormat
        // skips, so only format keys are converted.
        MediaFormat format = toMediaFormat(params);

        Logger.logInfo("MCUtil", "test video format 1 " + format);

        //如果所有均不满足
        if (!testCodecConfig(codecName, format, forEncoder)) {
            // The fallbacks stack: level is removed first, then profile with level still gone.
            // Each removal also changes the shared map for later codecs.
            if (params.containsKey(MediaFormat.KEY_LEVEL)) {
                params.remove(MediaFormat.KEY_LEVEL);
                format = toMediaFormat(params);
                Logger.logInfo("MCUtil", "test video format 2 " + format);
                if (testCodecConfig(codecName, format, forEncoder)) {
                    return format;
                }
            }
            if (params.containsKey(MediaFormat.KEY_PROFILE)) {
                params.remove(MediaFormat.KEY_PROFILE);
                format = toMediaFormat(params);
                Logger.logInfo("MCUtil", "test video format 3 " + format);
                if (testCodecConfig(codecName, format, forEncoder)) {
                    return format;
                }
            }
            // Null tells findCodec to try the next codec.
            return null;
        }
        return format;
    }

    /**
     * Method for selecting an appropriate audio format for MediaCodec
     *
     * @param codecInfo codec info
     * @param params    format bundle
     * @return selected format or null
     */
    public static MediaFormat selectAudioFormat(MediaCodecInfo codecInfo,
                                                Map params) {
        boolean forEncoder = params.containsKey("encoder")
                && (boolean) params.get("encoder");
        int channelCount = params.containsKey(MediaFormat.KEY_CHANNEL_COUNT)
                ? (int) params.get(MediaFormat.KEY_CHANNEL_COUNT) : 0;
        int suggestBitrate = params.containsKey(MediaFormat.KEY_BIT_RATE)
                ? (int) params.get(MediaFormat.KEY_BIT_RATE) : 0;
        int suggestSampleRate = params.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                ? (int) params.get(MediaFormat.KEY_SAMPLE_RATE) : 0;
        int pcmEncoding = params.containsKey(pcmEncodingKey)
                ? (int) params.get(pcmEncodingKey) : 0;
        int profile = params.containsKey(profileKey)
                ? (int) params.get(profileKey) : 0;
        int level = params.containsKey(levelKey)
                ? (int) params.get(levelKey) : 0;
        String codecName = codecInfo.getName();
        String mime = (String) params.get(MediaFormat.KEY_MIME);

        // An unset channel count defaults to stereo, and the stereo mask is set with it so count
        // and mask agree.
        if (channelCount <= 0) {
            params.put(MediaFormat.KEY_CHANNEL_COUNT,
                    //默认双声道
                    channelCount = 2);
            params.put(MediaFormat.KEY_CHANNEL_MASK,
                    AudioFormat.CHANNEL_IN_STEREO);
        }
        if (suggestBitrate <= 0) {
            params.put(MediaFormat.KEY_BIT_RATE,
                    //默认比特率
                    suggestBitrate = 128000);
        }
        if (suggestSampleRate <= 0) {
            params.put(MediaFormat.KEY_SAMPLE_RATE,
                    //默认采样率
                    suggestSampleRate = 44100);
        }
        // An unset PCM encoding becomes ENCODING_PCM_16BIT. It is the last key removed if nothing
        // else works.
        if (pcmEncoding <= 0) {
            params.put(pcmEncodingKey,
                    //默认PCM 16bit
                    AudioFormat.ENCODING_PCM_16BIT);
        }

        if (profile <= 0) {
            //无效
            params.remove(profileKey);
            params.remove(levelKey);
        } else if (level <= 0) {
            //无效
            params.remove(levelKey);
        }

        MediaFormat format = toMediaFormat(params);

        //如果直接使用参数就可用的话
        if (testCodecConfig(codecName, format, forEncoder)) {
            return format;
        }

        //先生成一个正确的通道数
        int correctChannelCount = CapUtil.getMaxInputChannels(codecInfo, mime);
        //首先计算一个通道数
        if (channelCount > correctChannelCount) {
            params.put(MediaFormat.KEY_CHANNEL_COUNT, correctChannelCount);
            channelCount = correctChannelCount;
        }

        // The mask is rebuilt from the final count: mono for 1, stereo for 2, and removed for any
        // other count, since only those two masks are chosen here.
        if (channelCount == 1) {
            params.put(MediaFormat.KEY_CHANNEL_MASK,
                    AudioFormat.CHANNEL_IN_MONO);
        } else if (channelCount == 2) {
            params.put(MediaFormat.KEY_CHANNEL_MASK,
                    AudioFormat.CHANNEL_IN_STEREO);
        } else {
            params.remove(MediaFormat.KEY_CHANNEL_MASK);
        }

        //如果采样率不支持
        int correctSampleRate = CapUtil.clampSampleRate(
                codecInfo,
                mime,
                suggestSampleRate);
        // Only values that clamping changed are written back, and the locals are updated
        // alongside.
        if (correctSampleRate != suggestSampleRate) {
            suggestSampleRate = correctSampleRate;
            params.put(MediaFormat.KEY_SAMPLE_RATE, suggestSampleRate);
        }

        int correctBitrate = CapUtil.clampBitrate(
                codecInfo,
                mime,
                suggestBitrate);
        if (correctBitrate != suggestBitrate) {
            suggestBitrate = correctBitrate;
            params.put(MediaFormat.KEY_BIT_RATE, suggestBitrate);
        }
        // The second test uses the corrected channels, sample rate and bitrate. The removals after
        // it stack up, ending with level, profile and PCM encoding all gone.
        format = toMediaFormat(params);

        if (testCodecConfig(codecName, format, forEncoder)) {
            return format;
        }
        if (params.containsKey(levelKey)) {
            params.remove(levelKey);
            format = toMediaFormat(params);
            if (testCodecConfig(codecName, format, forEncoder)) {
                return format;
            }
        }
        if (params.containsKey(profileKey)) {
            params.remove(profileKey);
            format = toMediaFormat(params);
            if (testCodecConfig(codecName, format, forEncoder)) {
                return format;
            }
        }

        if (params.containsKey(pcmEncodingKey)) {
            params.remove(pcmEncodingKey);
            format = toMediaFormat(params);
            if (testCodecConfig(codecName, format, forEncoder)) {
                return format;
            }
        }

        return null;
    }

    /**
     * These alias the MediaFormat keys and are shared with the map builders below, so reads and
     * writes use identical strings.
     */
    public static final String profileKey = MediaFormat.KEY_PROFILE;

    public static final String levelKey = MediaFormat.KEY_LEVEL;

    public static final String pcmEncodingKey = MediaFormat.KEY_PCM_ENCODING;


    /**
     * Builds the map that selectAudioFormat expects. There, values of 0 or below for channel
     * count, sample rate, bitrate, profile, level or PCM encoding count as unset and are replaced
     * or removed. The mask is mono only for one channel and stereo for any other count, until
     * selectAudioFormat rebuilds it after a failed first test.
     */
    public static Map audioFormatMap(boolean encoder,
                                     String mime,
                                     int sampleRate,
                                     int channelCount,
                                     int pcmEncoding,
                                     int bitrate,
                                     int profile,
                                     int level) {
        Map map = new HashMap(10);
        map.put("encoder", encoder);
        map.put(MediaFormat.KEY_MIME, mime);
        map.put(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        map.put(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        map.put(pcmEncodingKey, pcmEncoding);
        map.put(MediaFormat.KEY_CHANNEL_MASK, channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO :
                AudioFormat.CHANNEL_IN_STEREO);
        map.put(MediaFormat.KEY_BIT_RATE, bitrate);
        map.put(profileKey, profile);
        map.put(levelKey, level);
        return map;
    }

    /**
     * Builds the map that selectVideoFormat expects, including the "block_width" and
     * "block_height" alignment entries it consumes. There, frame rate, bitrate, color format,
     * profile and level of 0 or below count as unset, while the interval is replaced only when
     * negative.
     */
    public static Map videoFormatMap(boolean encoder,
                                     String mime,
                                     int width,
                                     int height,
                                     int bitrate,
                                     int frameRate,
                                     int i_interval,
                                     int colorFormat,
                                     int widthAlign,
                                     int heightAlign,
                                     int profile,
                                     int level) {
        Map map = new HashMap(12);
        map.put("encoder", encoder);
        map.put("block_width", widthAlign);
        map.put("block_height", heightAlign);
        map.put(MediaFormat.KEY_MIME, mime);
        map.put(MediaFormat.KEY_WIDTH, width);
        map.put(MediaFormat.KEY_HEIGHT, height);
        map.put(MediaFormat.KEY_BIT_RATE, bitrate);
        map.put(MediaFormat.KEY_FRAME_RATE, frameRate);
        map.put(MediaFormat.KEY_I_FRAME_INTERVAL, i_interval);
        map.put(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        map.put(profileKey, profile);
        map.put(levelKey, level);
        return map;
    }

    /**
     * Copies each entry into a new MediaFormat according to its value type. Integer, String, Long,
     * Float and ByteBuffer values are set. Null keys or values and other types, such as the
     * Boolean "encoder" flag, are skipped, and a non-String key throws on the cast.
     */
    public static MediaFormat toMediaFormat(Map format) {
        MediaFormat mediaFormat = new MediaFormat();
        Set<Map.Entry> entries = format.entrySet();
        Iterator<Map.Entry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (key == null || value == null) {
                continue;
            }
            if (value instanceof Integer) {
                mediaFormat.setInteger(key, (int) value);
            } else if (value instanceof String) {
                mediaFormat.setString(key, (String) value);
            } else if (value instanceof Long) {
                mediaFormat.setLong(key, (Long) value);
            } else if (value instanceof Float) {
                mediaFormat.setFloat(key, (Float) value);
            } else if (value instanceof ByteBuffer) {
                mediaFormat.setByteBuffer(key, (ByteBuffer) value);
            }
        }
        return mediaFormat;
    }
}
