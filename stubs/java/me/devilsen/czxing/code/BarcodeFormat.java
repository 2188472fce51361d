// Stand-in for czxing's barcode formats (named as zxing's, which decodes them here).
package me.devilsen.czxing.code;

public enum BarcodeFormat {
    QR_CODE, CODABAR, CODE_39, CODE_93, CODE_128, EAN_8, EAN_13, UPC_A, UPC_E, UPC_EAN_EXTENSION
}
