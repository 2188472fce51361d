/*
 * Drives ImageSaver with a hand-built Image subclass instead of a camera. The frame's only plane
 * wraps a fixed byte array, and run writes it to a temp file. The test then compares the file's
 * bytes and checks close, so the saver must both copy the plane and release the frame.
 */
package com.dalvetia.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.media.Image;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import org.junit.Test;

/** Job 17: ImageSaver writes a camera frame's bytes to the file and closes the frame. */
public class ImageSaverTest {

    @Test
    public void savesPlaneBytesAndClosesTheImage() throws Exception {
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0x10, 'J', 'F', 'I', 'F', (byte) 0xFF, (byte) 0xD9};
        JpegImage image = new JpegImage(jpeg);
        File file = File.createTempFile("frame", ".jpg");
        // run is called directly on the test thread, so the file is fully written by the time it
        // returns.
        new ImageSaver(image, file.getPath()).run();
        assertArrayEquals(jpeg, Files.readAllBytes(file.toPath()));
        assertTrue(image.closed);
    }

    /** A camera frame as the camera hands it over: one plane holding the JPEG. */
    static class JpegImage extends Image {
        /**
         * Every Plane that getPlanes returns hands out this one buffer, so reading through any of
         * them moves the same position.
         */
        final ByteBuffer data;
        boolean closed;

        JpegImage(byte[] jpeg) {
            data = ByteBuffer.wrap(jpeg);
        }

        /**
         * Only getPlanes and close matter to the test. The other getters return fixed stub values.
         */
        @Override public int getFormat() { return 256; }
        @Override public int getWidth() { return 1; }
        @Override public int getHeight() { return 1; }
        @Override public long getTimestamp() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }

        @Override
        public Plane[] getPlanes() {
            return new Plane[] {new Plane() {
                @Override public int getRowStride() { return 0; }
                @Override public int getPixelStride() { return 0; }
                @Override public ByteBuffer getBuffer() { return data; }
            }};
        }

        @Override
        public void close() {
            // Records the call instead of freeing anything, so the test can assert that the saver
            // closed the frame.
            closed = true;
        }
    }
}
