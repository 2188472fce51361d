package com.sytenix.threepart.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TFileUtils {

    /** The text after the last '.' of a file name, or "" when there is none. */
    public static String getExtensionName(String filename) {
        if (filename != null) {
            int dot = filename.lastIndexOf('.');
            // "a." gives "", a dot in a directory ("a.b/c") is not taken, and "x.tar.gz" gives
            // "gz".
            if (dot > -1 && dot < filename.length() - 1 && dot > filename.lastIndexOf('/')) {
                return filename.substring(dot + 1);
            }
        }
        return "";
    }

    /**
     * Copies a file; an existing target is replaced only when rewrite is set. Returns whether the
     * copy was made.
     */
    public static boolean copyFile(File fromFile, File toFile, boolean rewrite) {
        if (fromFile == null || !fromFile.isFile() || !fromFile.canRead()) {
            return false;
        }
        if (toFile.exists()) {
            // When rewrite is off, or the old file cannot be deleted, it is left as it was.
            if (!rewrite || !toFile.delete()) {
                return false;
            }
        }
        File parent = toFile.getParentFile();
        // Missing parent directories are created first; failing to create them gives false.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(fromFile); OutputStream out = new FileOutputStream(toFile)) {
            byte[] buffer = new byte[8192];
            int n;
            // The loop ends when read returns -1 at end of file.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
