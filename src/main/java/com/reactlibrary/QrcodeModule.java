/*
 * Exposes one React Native method that renders text as a QR code bitmap, writes it as a PNG under
 * the app's internal files directory, and reports the outcome to a JavaScript callback as a
 * success flag plus the file path.
 */
package com.reactlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.ralvevia.printer.utils.QRCodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.annotation.Nonnull;

public class QrcodeModule extends ReactContextBaseJavaModule {
    private String fileName;
    private ReactApplicationContext context;

    public QrcodeModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        // The name JavaScript uses to reach this module through NativeModules.
        return "QRCodeEncodeManager";
    }


    @ReactMethod
    public void createQRCode(String content, int size, String fileName, Callback callback) {
        // Empty or null content or file name reports (false, "") without encoding anything.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(fileName)){
            callback.invoke(false,"");
            return;
        }
        Bitmap qrCode = QRCodeEncoder.syncEncodeQRCode(content, size);
        String filePath = saveImageToGallery(context,qrCode,fileName);
        // Success is judged only by a non-empty path, which saveImageToGallery returns only when
        // the PNG was written.
        callback.invoke(!filePath.equals(""),filePath);
    }

    private static String saveImageToGallery(Context context, Bitmap bmp, String fileName) {
        String path = "";
        try {
            File appDir = new File(context.getFilesDir().getAbsolutePath() + File.separator +"qrcode");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            File file = new File(appDir, fileName);
            // Rejects a file name that resolves outside the qrcode directory, e.g. "../x.png",
            // returning an empty path before anything is written.
            if (!file.getCanonicalPath().startsWith(appDir.getCanonicalPath() + File.separator)) {
                return path;
            }
            FileOutputStream fos = null;
            fos = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value 80.
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(file);
            path = isSuccess?uri.getPath():"";
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
    }


}
