// Stand-in for PictureSelector's sandbox copy: copies a file or content Uri into the app's files dir.
package com.luck.picture.lib.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class SandboxTransformUtils {

    /** Returns the copy's path, or null when the source cannot be read. */
    public static String copyPathToSandbox(Context context, String srcPath, String mineType) {
        try {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mineType);
            File dir = new File(context.getExternalFilesDir(null), "Sandbox");
            dir.mkdirs();
            File out = new File(dir, System.currentTimeMillis() + "." + (ext == null ? "mp4" : ext));
            try (InputStream in = srcPath.startsWith("content://")
                    ? context.getContentResolver().openInputStream(Uri.parse(srcPath)) : new FileInputStream(srcPath)) {
                Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
