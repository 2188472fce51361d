// Stand-in for PictureSelector's media type constants.
package com.luck.picture.lib.config;

public final class SelectMimeType {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public static int ofVideo() {
        return TYPE_VIDEO;
    }
}
