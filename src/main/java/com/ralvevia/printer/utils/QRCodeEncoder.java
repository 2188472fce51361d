/*
 * Turns text into a QR code bitmap with ZXing, trims the blank border, paints each module in the
 * foreground or background colour, and can paste a logo, scaled to a fifth of the code width, at
 * its centre. The shorter overloads supply black, white and no logo, and delegate to the
 * five-argument version, which runs encode, trim, colour and compose in that order. Failures are
 * swallowed and show up as a null return.
 */
package com.ralvevia.printer.utils;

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

@SuppressWarnings("unused")
public class QRCodeEncoder {

    /**
     * Shared by every encode call: UTF-8 text, medium error correction and no quiet-zone margin.
     * The map is public and mutable, so any change made elsewhere affects all callers.
     */
    public static final Map<EncodeHintType, Object> HINTS = new EnumMap<>(EncodeHintType.class);

    static {
        HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");
        HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        HINTS.put(EncodeHintType.MARGIN, 0);
    }

    private QRCodeEncoder() {
    }

    public static Bitmap syncEncodeQRCode(String text, int size) {
        return syncEncodeQRCode(text, size, Color.BLACK, Color.WHITE, null);
    }

    public static Bitmap syncEncodeQRCode(String text, int size, int colorBlack) {
        return syncEncodeQRCode(text, size, colorBlack, Color.WHITE, null);
    }

    public static Bitmap syncEncodeQRCode(String text, int size, int colorBlack, Bitmap logo) {
        return syncEncodeQRCode(text, size, colorBlack, Color.WHITE, logo);
    }

    public static Bitmap syncEncodeQRCode(String text, int size, int colorBlack, int colorWhite, Bitmap logo) {
        try {
            // The matrix is requested at size by size, but after trimming the bitmap can come out
            // narrower than size.
            BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE,
                    size, size, HINTS);

            matrix = deleteWhite(matrix);

            int matrixWidth = matrix.getWidth();
            int[] pixels = new int[matrixWidth * matrixWidth];
            for (int y = 0; y < matrixWidth; y++) {
                for (int x = 0; x < matrixWidth; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * matrixWidth + x] = colorBlack;
                    } else {
                        pixels[y * matrixWidth + x] = colorWhite;
                    }
                }
            }
            Bitmap codeBitmap = Bitmap.createBitmap(matrixWidth, matrixWidth, Bitmap.Config.ARGB_8888);
            codeBitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixWidth);
            return addLogoToQRCode(codeBitmap, logo);
        } catch (Exception e) {
        }
        // Reached only when encoding or bitmap creation threw, so callers must handle null.
        return null;
    }

    private static BitMatrix deleteWhite(BitMatrix matrix) {
        try {
            // The enclosing rectangle gives the left, top, width and height of the set bits. If
            // there are none, or any access throws, the untrimmed matrix is returned.
            int l = matrix.getEnclosingRectangle()[0];
            int t = matrix.getEnclosingRectangle()[1];
            int w = matrix.getEnclosingRectangle()[2] + 1;
            int h = matrix.getEnclosingRectangle()[3] + 1;

            BitMatrix newMatrix = new BitMatrix(w, h);
            newMatrix.clear();
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    // Copies each set bit, shifted so that the rectangle's top-left corner lands
                    // at 0,0.
                    if (matrix.get(l + x, t + y)) {
                        newMatrix.set(x, y);
                    }
                }
            }
            return newMatrix;
        } catch (Exception e) {
            return matrix;
        }
    }


    /**
     * 向二维码中间添加Logo图片（图片合成）
     *
     * @param qrCode 需要添加Logo的二维码图
     * @param logo   Logo图
     *               需要加入到原图中的小图
     */
    private static Bitmap addLogoToQRCode(Bitmap qrCode, Bitmap logo) {
        if (qrCode == null || logo == null) {
            return qrCode;
        }
        //获取图片的宽高
        int qrCodeWidth = qrCode.getWidth();
        int qrCodeHeight = qrCode.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        //logo大小为二维码1/5
        float sx = (float) qrCodeWidth * 1 / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas;
        try {
            canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrCode, 0, 0, null);
            //缩放
            canvas.scale(sx, sx, qrCodeWidth / 2, qrCodeHeight / 2);
            //在中间位置插入小图
            canvas.drawBitmap(logo, (qrCodeWidth - logoWidth) / 2,
                    (qrCodeHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

}
