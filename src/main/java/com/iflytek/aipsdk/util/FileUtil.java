/*
 * Writes recorded audio chunks to a file and can then put a 44-byte WAV header in front, reading
 * the whole file into memory and rewriting it in place. Both methods return false instead of
 * throwing.
 */
package com.iflytek.aipsdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Queue;

/** Saves the audio of a recognition session (asr_audio_path) and, for audio_format=wav, adds a WAV header. */
public class FileUtil {

    public static boolean saveFile(Queue<byte[]> buffers, String path) {
        // Null input writes nothing.
        if (buffers == null || path == null) {
            return false;
        }
        try {
            File f = new File(path);
            if (f.getParentFile() != null) {
                // Missing directories are created, and an existing file is overwritten.
                f.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(f);
            try {
                // Chunks are written in the queue's iteration order.
                for (byte[] b : buffers) {
                    out.write(b);
                }
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean formatPcm(String format, String path, int sampleRate) {
        // Any other format leaves the file as it is.
        if (!"wav".equalsIgnoreCase(format)) {
            return false;
        }
        try {
            File f = new File(path);
            // The file must hold only raw PCM: a second call would take the existing header as
            // samples.
            byte[] pcm = new byte[(int) f.length()];
            RandomAccessFile raf = new RandomAccessFile(f, "rw");
            try {
                raf.readFully(pcm);
                raf.seek(0);
                // 16-bit mono uses 2 bytes per frame, so 16000 Hz gives 32000 bytes a second.
                int byteRate = sampleRate * 2;
                raf.writeBytes("RIFF");
                // RandomAccessFile writes big-endian, hence reverseBytes for the little-endian WAV
                // fields; the RIFF size is the 36 remaining header bytes plus the data.
                raf.writeInt(Integer.reverseBytes(36 + pcm.length));
                raf.writeBytes("WAVEfmt ");
                raf.writeInt(Integer.reverseBytes(16));
                // Format 1 (PCM), then 1 channel.
                raf.writeShort(Short.reverseBytes((short) 1));
                raf.writeShort(Short.reverseBytes((short) 1));
                raf.writeInt(Integer.reverseBytes(sampleRate));
                raf.writeInt(Integer.reverseBytes(byteRate));
                // Block align of 2 bytes and 16 bits per sample.
                raf.writeShort(Short.reverseBytes((short) 2));
                raf.writeShort(Short.reverseBytes((short) 16));
                raf.writeBytes("data");
                raf.writeInt(Integer.reverseBytes(pcm.length));
                raf.write(pcm);
            } finally {
                raf.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
