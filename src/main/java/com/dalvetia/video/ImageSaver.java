/*
 * A Runnable that copies the bytes of an Image's first plane into the file at filePath and then
 * releases the Image.
 */
package com.dalvetia.video;

import android.media.Image;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

class ImageSaver implements Runnable {

    /**
     * The image to save.
     */
    private final Image image;
    /**
     * The file we save the image into.
     */
    private final String filePath;


    ImageSaver(Image image, String filePath) {
        this.image = image;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        // Only plane 0 is copied; remaining() counts the bytes from the buffer's current position
        // to its limit.
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(filePath);
            output.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The image is closed in finally, so it is released even when opening or writing the
            // file fails.
            image.close();
            if (null != output) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
