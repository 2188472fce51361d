// Stand-in for the image picker library's image loader type (no registry serves it).
package com.lcw.library.imagepicker.loader;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String imagePath);
}
