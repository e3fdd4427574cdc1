/*
 * Small file and stream helpers: a check that external storage is mounted, appending text to a
 * file, and reading a whole file or stream as UTF-8 text.
 */
package com.talnora.player.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

public final class IOUtil {
    private IOUtil() {
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Appends text to the file, creating it when missing. A write that fails is skipped.
     */
    public static void appendToFile(String path, String text) {
        try {
            // true opens the file in append mode, and the platform's default charset encodes the
            // text.
            Writer writer = new FileWriter(path, true);
            try {
                writer.write(text);
            } finally {
                // Closing in finally releases the file even when write throws; an IOException from
                // either call is then printed and swallowed.
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            return readStream(in);
        } finally {
            in.close();
        }
    }

    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which stops the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // Decoding once, after all chunks are collected, keeps a multibyte character intact when
        // it is split across two reads.
        return out.toString("UTF-8");
    }
}
