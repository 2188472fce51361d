/*
 * Turns text into a QR code bitmap, with an optional logo in the centre. The shorter overloads
 * fill in a black foreground, white background and no logo, and then call the five-argument
 * method. That method asks ZXing for a size-by-size bit matrix using the shared HINTS, paints each
 * module into a pixel array, builds a bitmap and passes it to addLogoToQRCode. A failure while
 * encoding or drawing returns null instead of throwing.
 */
package com.tt.ecoolscan.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码的生成类（包含自定义字符集，容错率，生成图片大小等选项）
 */
public class QRCodeEncoder {
    /**
     * Encoding hints shared by every call, filled once in the static block. The map is public and
     * mutable, so any change to it affects all later encodes.
     */
    public static final Map<EncodeHintType, Object> HINTS = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);

    static {
        HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");// 设置二维码内容的编码
        // Level H is the highest QR error-correction level, which gives the centre logo room to
        // hide modules while the code still decodes.
        HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);// 设置二维码容错率
        // A zero margin leaves no quiet zone, so the code runs right to the edges of the bitmap.
        HINTS.put(EncodeHintType.MARGIN, 0);// 二维码白边的大小
    }

    /**
     * The private constructor leaves only the static methods.
     */
    private QRCodeEncoder() {
    }

    /**
     * 同步生成二维码，默认二维码黑色，背景白色
     *
     * @param content 二维码中的内容
     * @param size    二维码尺寸大小
     */
    public static Bitmap syncEncodeQRCode(String content, int size) {
        return syncEncodeQRCode(content, size, Color.BLACK, Color.WHITE, null);
    }

    /**
     * 同步生成二维码，背景白色
     *
     * @param content 二维码中的内容
     * @param size    二维码尺寸大小
     * @param color   二维码颜色
     */
    public static Bitmap syncEncodeQRCode(String content, int size, int color) {
        return syncEncodeQRCode(content, size, color, Color.WHITE, null);
    }

    /**
     * 同步生成二维码，背景白色
     *
     * @param content 二维码中的内容
     * @param size    二维码尺寸大小
     * @param color   二维码颜色
     * @param logo    二维码中间的logo
     */
    public static Bitmap syncEncodeQRCode(String content, int size, int color, Bitmap logo) {
        return syncEncodeQRCode(content, size, color, Color.WHITE, logo);
    }

    /**
     * 同步生成二维码
     *
     * @param content       二维码中的内容
     * @param size          二维码尺寸大小
     * @param color         二维码颜色
     * @param backgroundColor 背景颜色
     * @param logo          二维码中间的logo
     */
    public static Bitmap syncEncodeQRCode(String content, int size, int color, int backgroundColor, Bitmap logo) {
        try {
            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, HINTS);
            int width = size;
            int height = size;

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            // Pixels are filled row by row: pixel (x, y) goes to index y * width + x, so with size
            // 3 the pixel (1, 2) lands at index 7.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = color;
                    } else {
                        pixels[y * width + x] = backgroundColor;
                    }
                }
            }

            // ARGB_8888 keeps the full colour ints, alpha included, passed in as color and
            // backgroundColor.
            Bitmap qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the array stores rows back to back with no padding.
            qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return addLogoToQRCode(qrBitmap, logo);
        } catch (Exception e) {

        }
        // This is reached only when encoding or bitmap creation throws; the exception is dropped
        // and null is returned.
        return null;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap addLogoToQRCode(Bitmap qrBitmap, Bitmap logoBm) {
        // With no logo, or no QR bitmap, the input is returned unchanged.
        if (qrBitmap == null || logoBm == null) {
            return qrBitmap;
        }

        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoBmWidth = logoBm.getWidth();
        int logoBmHeight = logoBm.getHeight();

        // The logo is scaled to one fifth of the QR width. For example, a 500 px code with a 200
        // px logo gives 500 / 5 / 200 = 0.5, so the logo is drawn 100 px wide. The same factor is
        // used for the height, which keeps the logo's aspect ratio.
        float scaleX = 1f * qrBitmapWidth / 5 / logoBmWidth;
        float scaleY = scaleX;
        Bitmap bitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            canvas.save();
            // The canvas is scaled about its centre and the logo is then drawn centred at its
            // original size, so after shrinking, the logo's centre stays on the code's centre.
            canvas.scale(scaleX, scaleY, qrBitmapWidth / 2, qrBitmapHeight / 2);
            canvas.drawBitmap(logoBm, (qrBitmapWidth - logoBmWidth) / 2, (qrBitmapHeight - logoBmHeight) / 2, null);

            // restore removes the scale, so only the logo drawing is scaled.
            canvas.restore();
        } catch (Exception e) {
            // If drawing fails, the result is null, not the plain QR bitmap.
            bitmap = null;
        }
        return bitmap;
    }
}
