package com.welnedor.ss;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Recovers the raw streams of an MP4 whose recording was cut off before its index (moov) was
 * written. The samples in the media data box are split into H.264 NAL units, written as an
 * Annex-B stream with the recording's SPS/PPS, and the data between them, written as ADTS AAC
 * frames with the recording's AudioSpecificConfig. Mp4Muxer then builds a playable MP4 from both.
 */
public class Mp4RawDataFixer {
    private static final byte[] START_CODE = {0, 0, 0, 1};

    private byte[] sps;
    private byte[] pps;
    private int aacProfile = -1;
    private int aacFrequencyIndex;
    private int aacChannels;

    /** Returns 0 when the SPS and PPS are usable, -1 otherwise. */
    public int setAVCParameters(byte[] sps, byte[] pps) {
        sps = stripStartCode(sps);
        pps = stripStartCode(pps);
        if (sps == null || pps == null || (sps[0] & 0x1f) != 7 || (pps[0] & 0x1f) != 8) {
            return -1;
        }
        this.sps = sps;
        this.pps = pps;
        return 0;
    }

    /** Reads object type, sampling frequency index and channels; returns -1 for a short config. */
    public int setAACAudioSpecificConfig(byte[] config) {
        if (config == null || config.length < 2) {
            return -1;
        }
        int objectType = (config[0] & 0xff) >> 3;
        aacFrequencyIndex = ((config[0] & 0x07) << 1) | ((config[1] & 0xff) >> 7);
        aacChannels = (config[1] >> 3) & 0x0f;
        if (objectType < 1 || objectType > 4 || aacFrequencyIndex > 12) {
            return -1;
        }
        aacProfile = objectType - 1;
        return 0;
    }

    /**
     * Writes the video of inputPath to h264Path and, when an AAC config was set, its audio to
     * aacPath. Returns 0, or -1 when the file holds no media data or cannot be read.
     */
    public int extractAVStream(String inputPath, String h264Path, String aacPath) {
        if (sps == null) {
            return -1;
        }
        try (RandomAccessFile in = new RandomAccessFile(inputPath, "r");
             OutputStream video = new BufferedOutputStream(new FileOutputStream(h264Path));
             OutputStream audio = new BufferedOutputStream(new FileOutputStream(aacPath))) {
            long[] mdat = findMediaData(in);
            if (mdat == null || mdat[1] - mdat[0] > Integer.MAX_VALUE) {
                return -1;
            }
            byte[] data = new byte[(int) (mdat[1] - mdat[0])];
            in.seek(mdat[0]);
            in.readFully(data);
            writeParameterSets(video);
            int pos = 0;
            int audioStart = -1;
            while (pos + 5 <= data.length) {
                int length = nalLengthAt(data, pos);
                if (length > 0) {
                    if (audioStart >= 0) {
                        writeAudioFrame(audio, data, audioStart, pos - audioStart);
                        audioStart = -1;
                    }
                    int type = data[pos + 4] & 0x1f;
                    if (type == 5) {
                        writeParameterSets(video);
                    }
                    if (type != 7 && type != 8) {
                        video.write(START_CODE);
                        video.write(data, pos + 4, length);
                    }
                    pos += 4 + length;
                } else {
                    if (audioStart < 0) {
                        audioStart = pos;
                    }
                    pos++;
                }
            }
            if (audioStart >= 0) {
                writeAudioFrame(audio, data, audioStart, data.length - audioStart);
            }
            return 0;
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            return -1;
        }
    }

    /** Start and end offset of the top-level mdat payload; a size of 0 runs to the end. */
    private static long[] findMediaData(RandomAccessFile in) throws IOException {
        long offset = 0;
        long fileLength = in.length();
        while (offset + 8 <= fileLength) {
            in.seek(offset);
            long size = in.readInt() & 0xffffffffL;
            int type = in.readInt();
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = fileLength - offset;
            }
            if (type == 0x6d646174) { // "mdat"
                return new long[]{offset + header, Math.min(offset + size, fileLength)};
            }
            if (size < header) {
                return null;
            }
            offset += size;
        }
        return null;
    }

    /**
     * The length of a plausible 4-byte length-prefixed video NAL unit at pos (coded slice, SEI or
     * parameter set, within the data), or 0.
     */
    private static int nalLengthAt(byte[] data, int pos) {
        long length = ((data[pos] & 0xffL) << 24) | ((data[pos + 1] & 0xff) << 16)
                | ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
        if (length < 2 || pos + 4 + length > data.length) {
            return 0;
        }
        int header = data[pos + 4] & 0xff;
        int type = header & 0x1f;
        boolean known = type == 1 || type == 5 || type == 6 || type == 7 || type == 8;
        if ((header & 0x80) != 0 || !known || (type != 6 && (header & 0x60) == 0 && type != 1)) {
            return 0;
        }
        return (int) length;
    }

    private void writeParameterSets(OutputStream video) throws IOException {
        video.write(START_CODE);
        video.write(sps);
        video.write(START_CODE);
        video.write(pps);
    }

    private void writeAudioFrame(OutputStream audio, byte[] data, int offset, int length) throws IOException {
        if (aacProfile < 0 || length <= 0 || length + 7 > 0x1fff) {
            return;
        }
        int frameLength = length + 7;
        audio.write(0xff);
        audio.write(0xf1);
        audio.write((aacProfile << 6) | (aacFrequencyIndex << 2) | (aacChannels >> 2));
        audio.write(((aacChannels & 3) << 6) | (frameLength >> 11));
        audio.write((frameLength >> 3) & 0xff);
        audio.write(((frameLength & 7) << 5) | 0x1f);
        audio.write(0xfc);
        audio.write(data, offset, length);
    }

    private static byte[] stripStartCode(byte[] nal) {
        if (nal == null) {
            return null;
        }
        int start = 0;
        if (nal.length > 4 && nal[0] == 0 && nal[1] == 0 && nal[2] == 0 && nal[3] == 1) {
            start = 4;
        } else if (nal.length > 3 && nal[0] == 0 && nal[1] == 0 && nal[2] == 1) {
            start = 3;
        }
        if (nal.length - start < 1) {
            return null;
        }
        byte[] out = new byte[nal.length - start];
        System.arraycopy(nal, start, out, 0, out.length);
        return out;
    }
}
