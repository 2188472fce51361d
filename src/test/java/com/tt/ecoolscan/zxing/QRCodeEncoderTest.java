/*
 * Encodes a serial as a 300-pixel black QR code with a solid red 100-pixel logo. It checks that
 * the centre pixel shows the logo, then adds a white border and decodes the image with ZXing back
 * to the same text.
 */
package com.tt.ecoolscan.zxing;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 17: the scanner library's encoder draws a code with a logo in its middle that still reads back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeEncoderTest {

    @Test
    public void codeWithLogoDecodesToTheText() throws Exception {
        Bitmap logo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        Bitmap code = QRCodeEncoder.syncEncodeQRCode("SN-20261214-0042", 300, Color.BLACK, logo);
        // The encoder leaves no margin, so 20 white pixels are added on each side: 300 + 2 × 20 =
        // 340.
        int size = 300 + 40; // margin 0: add a quiet zone
        int[] pixels = new int[size * size];
        java.util.Arrays.fill(pixels, Color.WHITE);
        int[] row = new int[300];
        for (int y = 0; y < 300; y++) {
            code.getPixels(row, 0, 300, 0, y, 300, 1);
            // Row y of the code lands at (y+20)*340+20; for example, row 0 starts at 6820.
            System.arraycopy(row, 0, pixels, (y + 20) * size + 20, 300);
        }
        // The logo covers the middle of the code, yet the decode below still succeeds.
        assertEquals(Color.RED, code.getPixel(150, 150));
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, pixels))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        assertEquals("SN-20261214-0042", text);
    }
}
