// Stand-in for BGA QRCode's barcode types: ALL decodes every format, CUSTOM the formats in the hints given.
package cn.bingoogolapple.qrcode.core;

/**
 * Only ALL and CUSTOM exist in this stub; BGA QRCode's enum has more types.
 */
public enum BarcodeType {
    ALL,
    CUSTOM
}
