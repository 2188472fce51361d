// Stand-in for PictureSelector's key/value callback (source path, sandbox path).
package com.luck.picture.lib.interfaces;

public interface OnKeyValueResultCallbackListener {
    void onCallback(String srcPath, String resultPath);
}
