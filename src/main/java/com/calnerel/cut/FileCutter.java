/*
 * Loads the whole file into memory, skips a leading ID3v2 tag and walks through the bytes. It
 * records the offset and length of each Layer III frame, and steps one byte past anything that
 * isn't a valid header. Each header it decodes also sets the sample rate and samples per frame
 * that the seconds and frames conversions use.
 */
package com.calnerel.cut;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an MP3 file (MPEG audio Layer III) into its frames and writes a run of them to a new file.
 */
public class FileCutter {

    public interface ProgressCallback {
        /** Returns false to stop reading. */
        boolean onProgress(double elapsedSeconds);
    }

    /**
     * Kilobit rates by the header's 4-bit index. Indexes 0 and 15 are rejected before the lookup,
     * so only 1 to 14 are ever read.
     */
    private static final int[] bitratesV1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] bitratesV2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] sampleRatesV1 = {44100, 48000, 32000};

    private final byte[] data;
    private final List<Integer> frameOffsets = new ArrayList<>();
    private final List<Integer> frameLengths = new ArrayList<>();
    /**
     * Overwritten by each header that frameLength decodes, even one then rejected for running past
     * the data, so both values follow the last such header.
     */
    private int sampleRate = 44100;
    private int samplesPerFrame = 1152;

    private FileCutter(byte[] data) {
        this.data = data;
    }

    public static FileCutter cutFile(String path, ProgressCallback progressCallback) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
        }
        FileCutter cutter = new FileCutter(data);
        int pos = skipId3v2(data);
        while (pos + 4 <= data.length) {
            int length = cutter.frameLength(pos);
            if (length <= 0 || pos + length > data.length) {
                pos++; // not a frame header: look further
                continue;
            }
            cutter.frameOffsets.add(pos);
            cutter.frameLengths.add(length);
            pos += length;
            // Example: after 100 MPEG 1 frames at 44100 Hz, the callback gets 100*1152/44100 ≈
            // 2.61 seconds; returning false makes cutFile return null.
            if (progressCallback != null && !progressCallback.onProgress(cutter.framesToSeconds(cutter.getNumFrames()))) {
                return null;
            }
        }
        return cutter;
    }

    static int skipId3v2(byte[] data) {
        if (data.length < 10 || data[0] != 'I' || data[1] != 'D' || data[2] != '3') return 0;
        // The size is stored in four 7-bit bytes. Size bytes 00 00 02 01 give 2*128 + 1 = 257, so
        // frames start at 10 + 257 = 267, or at 277 when flag 0x10 marks a footer.
        int size = (data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f);
        int footer = (data[5] & 0x10) != 0 ? 10 : 0;
        return 10 + size + footer;
    }

    // The length of the Layer III frame whose header starts at pos, or 0 when there is none
    private int frameLength(int pos) {
        int b1 = data[pos] & 0xff, b2 = data[pos + 1] & 0xff, b3 = data[pos + 2] & 0xff;
        if (b1 != 0xff || (b2 & 0xe0) != 0xe0) return 0;
        int version = (b2 >> 3) & 3; // 3: MPEG 1, 2: MPEG 2, 0: MPEG 2.5
        int layer = (b2 >> 1) & 3;   // 1: Layer III
        int bitrateIndex = b3 >> 4;
        int rateIndex = (b3 >> 2) & 3;
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) return 0;
        int bitrate = (version == 3 ? bitratesV1 : bitratesV2)[bitrateIndex] * 1000;
        int rate = sampleRatesV1[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
        int padding = (b3 >> 1) & 1;
        sampleRate = rate;
        samplesPerFrame = version == 3 ? 1152 : 576;
        // Example: MPEG 1 at 128 kbps and 44100 Hz gives 144*128000/44100 = 417 with integer
        // division, plus 1 when the padding bit is set.
        return (version == 3 ? 144 : 72) * bitrate / rate + padding;
    }

    public int getNumFrames() {
        return frameOffsets.size();
    }

    public int secondsToFrames(double seconds) {
        // Rounds to the nearest frame: 10 s at 44100 Hz with 1152 samples per frame is 382.8, plus
        // 0.5, which truncates to 383.
        return (int) (seconds * sampleRate / samplesPerFrame + 0.5);
    }

    public double framesToSeconds(int frames) {
        return (double) frames * samplesPerFrame / sampleRate;
    }

    public void cut(File out, int startFrame, int numFrames) throws IOException {
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // startFrame must not be negative. A run that reaches past the last frame stops there,
            // giving a shorter file.
            for (int i = startFrame; i < startFrame + numFrames && i < frameOffsets.size(); i++) {
                stream.write(data, frameOffsets.get(i), frameLengths.get(i));
            }
        }
    }
}
