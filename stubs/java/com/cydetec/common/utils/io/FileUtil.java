// Stand-in for the maker's common library (not served by any registry): small file helpers (UTF-8).
package com.cydetec.common.utils.io;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public final class FileUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private FileUtil() {
    }

    /**
     * @return the whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readFully(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), UTF_8);
        } catch (IOException e) {
            Log.w("FileUtil", "readFully " + file + ": " + e);
            return null;
        } finally {
            CloseableUtil.close(in, Log.DEBUG);
        }
    }

    /**
     * Opens a UTF-8 writer that replaces the file, creating its parent folders.
     */
    public static BufferedWriter newWriter(File file) throws IOException {
        makeParent(file);
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), UTF_8));
    }

    /**
     * Writes the rest of the stream into the file (replacing it). The stream is left open.
     */
    public static void copy(InputStream in, File file) throws IOException {
        makeParent(file);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    private static void makeParent(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
    }
}
