/*
 * Builds the QRCodeEncodeManager module through its package on a test React host and asks it for a
 * QR code image of a URL. It checks the callback's arguments: true, then the absolute path of the
 * image under the files directory's qrcode folder. The PNG is then padded and decoded with ZXing
 * back to the same text. Empty text gives false and an empty path.
 */
package com.reactlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.bridara.RnHost;
import com.bridara.ShadowArguments;
import com.bridara.ShadowReactBridge;
import com.facebook.react.bridge.NativeModule;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 12: "QRCodeEncodeManager".createQRCode writes a PNG that a reader decodes back to the text. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = {"com.facebook.react.bridge"})
public class QrcodeModuleTest {

    @Test
    public void createQRCodeWritesADecodablePng() throws Exception {
        RnHost host = new RnHost();
        NativeModule module = new QrcodePackage().createNativeModules(host.context).get(0);
        assertEquals("QRCodeEncodeManager", module.getName());
        QrcodeModule qr = (QrcodeModule) module;
        List<Object[]> answers = new ArrayList<>();
        // The callback receives the module's arguments as one array. Each call adds one entry to
        // answers, so index 0 belongs to this call and index 1 to the empty-text call.
        qr.createQRCode("https://bridara.example/pay?o=8812", 300, "order.png", a -> answers.add(a));
        assertEquals(true, answers.get(0)[0]);
        String path = (String) answers.get(0)[1];
        assertEquals(new File(host.context.getFilesDir(), "qrcode/order.png").getAbsolutePath(), path);

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // the symbol is drawn without a quiet zone: put one back around it for the reader
        int pad = 20;
        // With pad 20, a w by h image becomes (w+40) by (h+40) white pixels. Row y is copied to
        // start at (y+20)*(w+40)+20, that is, 20 rows down and 20 columns in.
        int[] pixels = new int[(w + 2 * pad) * (h + 2 * pad)];
        Arrays.fill(pixels, 0xffffffff);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            System.arraycopy(row, 0, pixels, (y + pad) * (w + 2 * pad) + pad, w);
        }
        // TRY_HARDER makes ZXing search the whole image more thoroughly before giving up.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w + 2 * pad, h + 2 * pad, pixels))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        assertEquals("https://bridara.example/pay?o=8812", text);

        qr.createQRCode("", 300, "empty.png", a -> answers.add(a));
        // No image path is given for empty text, only false and an empty string.
        assertArrayEquals(new Object[]{false, ""}, answers.get(1));
    }
}
