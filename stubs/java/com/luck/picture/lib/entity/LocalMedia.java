// Stand-in for PictureSelector's picked media entry.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;
    private String sandboxPath;
    private String mimeType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSandboxPath() {
        return sandboxPath;
    }

    public void setSandboxPath(String sandboxPath) {
        this.sandboxPath = sandboxPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /** The sandbox copy when there is one, else the original path. */
    public String getAvailablePath() {
        return sandboxPath != null ? sandboxPath : path;
    }
}
