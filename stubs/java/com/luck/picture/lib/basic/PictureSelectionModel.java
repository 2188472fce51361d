// Stand-in for PictureSelector's selection model: picks the newest media of the chosen type from the
// media store (as a user picking the first tile of the gallery), hands each file to the sandbox engine
// and reports the result.
package com.luck.picture.lib.basic;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

public final class PictureSelectionModel {
    private final Context context;
    private final int chooseMode;
    private int maxSelectNum = 1;
    private ImageEngine imageEngine;
    private UriToFileTransformEngine sandboxFileEngine;

    PictureSelectionModel(Context context, int chooseMode) {
        this.context = context;
        this.chooseMode = chooseMode;
    }

    public PictureSelectionModel setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /**
     * Never read here, unlike PictureSelector, which draws its thumbnails with this engine.
     */
    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    public PictureSelectionModel setSandboxFileEngine(UriToFileTransformEngine engine) {
        this.sandboxFileEngine = engine;
        return this;
    }

    /**
     * Calls back before returning, on the caller's thread, whereas PictureSelector opens its
     * picker screen and calls the listener later.
     */
    public void forResult(OnResultCallbackListener<LocalMedia> call) {
        Uri uri = chooseMode == SelectMimeType.TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : chooseMode == SelectMimeType.TYPE_IMAGE ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Files.getContentUri("external");
        ArrayList<LocalMedia> result = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext() && result.size() < maxSelectNum) {
                LocalMedia media = new LocalMedia();
                media.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
                media.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
                // The media is added without waiting for the callback, so its sandbox path is set
                // only if the engine calls back before returning.
                if (sandboxFileEngine != null) {
                    sandboxFileEngine.onUriToFileAsyncTransform(context, media.getPath(), media.getMimeType(),
                            (srcPath, resultPath) -> media.setSandboxPath(resultPath));
                }
                result.add(media);
            }
        }
        if (result.isEmpty()) {
            call.onCancel();
        } else {
            call.onResult(result);
        }
    }
}
