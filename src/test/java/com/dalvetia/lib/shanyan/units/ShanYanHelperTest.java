package com.dalvetia.lib.shanyan.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import com.dalvetia.lib.shanyan.img.BitmapUtil;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 17: the one-click login helpers map result codes to messages and load images for the login UI. */
@RunWith(RobolectricTestRunner.class)
public class ShanYanHelperTest {

    @Test
    public void resultCodesGiveMessages() {
        // A code with a fixed message gets that message whatever the body holds. The body here is
        // empty JSON, so the text cannot have come from it.
        assertEquals("6007异常，请联系客服人员处理", ShanYanHelper.getRNOrSyMes(6007, "{}"));
        // codes outside the groups show the server's inner description
        assertEquals("号码校验失败", ShanYanHelper.getRNOrSyMes(1999, "{\"innerDesc\":\"号码校验失败\"}"));
    }

    @Test
    public void imagesLoadFromFileAndResourceName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A 30 by 20 PNG is written first so that the loaded Drawable's intrinsic size can be
        // checked against known numbers.
        File png = new File(context.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Drawable fromFile = BitmapUtil.loadImage(context, "file://" + png.getAbsolutePath());
        assertEquals(30, fromFile.getIntrinsicWidth());
        assertEquals(20, fromFile.getIntrinsicHeight());

        // A name with no scheme is looked up as a drawable resource. This name comes from the
        // AppCompat resources on the test classpath.
        assertNotNull(BitmapUtil.loadImage(context, "abc_ic_ab_back_material"));

        File copy = new File(context.getCacheDir(), "copy.png");
        // The Drawable is re-encoded as PNG at a path, and decoding that file gives back the
        // 20-pixel height.
        BitmapUtil.drawableToFile(fromFile, copy.getPath(), Bitmap.CompressFormat.PNG);
        assertEquals(20, BitmapFactory.decodeFile(copy.getPath()).getHeight());
    }
}
