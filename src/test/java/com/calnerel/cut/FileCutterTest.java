/*
 * Builds small MP3 files from hand-made frames in a temporary folder and checks how FileCutter
 * counts, skips and copies them. The activity test reuses frame and write.
 */
package com.calnerel.cut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCutterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A Layer III frame with the given header bytes 2 and 3, its body filled with mark. */
    public static byte[] frame(int b2, int b3, int length, int mark) {
        byte[] frame = new byte[length];
        // The body fill makes each frame's bytes distinct, so a copied frame can be recognised in
        // the output.
        Arrays.fill(frame, (byte) mark);
        frame[0] = (byte) 0xff;
        frame[1] = (byte) b2;
        frame[2] = (byte) b3;
        return frame;
    }

    public static File write(File file, byte[]... parts) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (byte[] part : parts) out.write(part);
        }
        return file;
    }

    @Test
    public void frameLengthsFollowBitrateSampleRateAndPadding() throws Exception {
        // The lengths follow the standard Layer III rule. 144 × 128000 / 44100 is 417.96, so 417
        // bytes, and padding adds one for 418. MPEG 2 uses 72, and 72 × 64000 / 22050 is 208.98,
        // so 208.
        byte[] mpeg1 = frame(0xfb, 0x90, 417, 1);          // 128 kbit/s, 44100 Hz
        byte[] mpeg1Padded = frame(0xfb, 0x92, 418, 2);    // the same with padding
        byte[] mpeg2 = frame(0xf3, 0x80, 208, 3);          // MPEG 2, 64 kbit/s, 22050 Hz
        FileCutter cutter = FileCutter.cutFile(write(folder.newFile(), mpeg1, mpeg1Padded, mpeg2).getPath(), null);
        assertEquals(3, cutter.getNumFrames());

        File out = folder.newFile();
        // Frames 1 and 2 are both kept, so the cut's end index is included.
        cutter.cut(out, 1, 2);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(mpeg1Padded);
        expected.write(mpeg2);
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void anId3TagIsSkippedAndTheCallbackCanStopTheRead() throws Exception {
        byte[] tag = new byte[10 + 200];
        tag[0] = 'I';
        tag[1] = 'D';
        tag[2] = '3';
        tag[9] = (byte) 200; // syncsafe size
        // A valid header placed inside the tag body would be counted as a third frame if the tag
        // were not skipped.
        System.arraycopy(frame(0xfb, 0x90, 3, 0), 0, tag, 10, 3); // a frame header, if the tag were read
        byte[] frame = frame(0xfb, 0x90, 417, 7);
        String path = write(folder.newFile(), tag, frame, frame).getPath();
        assertEquals(2, FileCutter.cutFile(path, null).getNumFrames());

        int[] calls = new int[1];
        // The first call gives 1 < 1, which is false and stops the read: cutFile returns null
        // after exactly one call.
        assertNull(FileCutter.cutFile(path, seconds -> ++calls[0] < 1));
        assertEquals(1, calls[0]);
    }
}
