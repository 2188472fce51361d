// Stand-in for PhotoView's tap callback (the library is served by JitPack only).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /** x and y are the tap position as fractions (0..1) of the shown picture. */
    void onPhotoTap(ImageView view, float x, float y);
}
