/*
 * The static block fills HINTS once, when the class is first loaded, so every reader of HINTS gets
 * the same formats and flags. HINTS is a public mutable map, so a put from any caller changes the
 * hints for all decoders that use it.
 */
package com.tt.ecoolscan.zxing;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Decode hints shared by the ZXing views: every format zxing reads, tried hard, text as utf-8.
 */
public class QRCodeDecoder {
    /**
     * An EnumMap keyed by DecodeHintType. Each hint type has one value, and a later put replaces
     * an earlier one.
     */
    public static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.AZTEC);
        formats.add(BarcodeFormat.CODABAR);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.CODE_93);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.DATA_MATRIX);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.ITF);
        formats.add(BarcodeFormat.MAXICODE);
        formats.add(BarcodeFormat.PDF_417);
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.RSS_14);
        formats.add(BarcodeFormat.RSS_EXPANDED);
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.UPC_E);
        formats.add(BarcodeFormat.UPC_EAN_EXTENSION);
        // POSSIBLE_FORMATS takes a collection of BarcodeFormat, here the 17 formats above. It
        // limits which readers ZXing tries.
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // TRY_HARDER makes ZXing spend more time searching the image, in return for better
        // recognition.
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // CHARACTER_SET is the charset used to read byte data when the code itself does not name
        // one.
        HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }
}
