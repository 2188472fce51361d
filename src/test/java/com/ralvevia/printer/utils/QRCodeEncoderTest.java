/*
 * Encodes a URL with QRCodeEncoder, copies the bitmap into a larger white canvas and decodes it
 * with ZXing's QR reader to prove the text comes back unchanged. A second test requires null for
 * empty text.
 */
package com.ralvevia.printer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the printer library's QR encoder draws a code that a reader decodes back. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeEncoderTest {

    @Test
    public void encodedBitmapDecodesToTheText() throws Exception {
        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode("https://bridara.example/order/8812", 240);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // the encoder crops the white border: put a quiet zone back around the symbol
        int pad = 16;
        // The canvas is w + 32 by h + 32 pixels. Each source row lands pad rows down and pad
        // pixels in, leaving a 16-pixel white margin on every side.
        int[] pixels = new int[(w + 2 * pad) * (h + 2 * pad)];
        // 0xffffffff is opaque white in ARGB, the quiet zone's colour.
        java.util.Arrays.fill(pixels, 0xffffffff);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            // The target index is the padded row times the canvas width, plus pad for the left
            // margin.
            System.arraycopy(row, 0, pixels, (y + pad) * (w + 2 * pad) + pad, w);
        }
        RGBLuminanceSource source = new RGBLuminanceSource(w + 2 * pad, h + 2 * pad, pixels);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        assertEquals("https://bridara.example/order/8812", text);
    }

    @Test
    public void emptyTextGivesNoBitmap() {
        assertNull(QRCodeEncoder.syncEncodeQRCode("", 240));
    }
}
