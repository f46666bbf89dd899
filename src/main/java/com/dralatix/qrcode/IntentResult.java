/*
 * Immutable holder of one scan outcome. Only the package-private constructors can create it: the
 * no-argument one gives an all-null result for a cancelled or foreign scan, and callers then read
 * it through the getters alone.
 */
package com.dralatix.qrcode;

/**
 * Result of a barcode scan: the scanned contents and their format, both null when nothing was
 * scanned (the scan was cancelled, or the result was for another request).
 */
public final class IntentResult {

    private final String contents;
    private final String formatName;
    /**
     * Null when the format has no raw byte form; toString counts it as zero bytes.
     */
    private final byte[] rawBytes;
    /**
     * Boxed so that an unknown rotation can stay null instead of defaulting to 0.
     */
    private final Integer orientation;
    private final String errorCorrectionLevel;

    IntentResult() {
        this(null, null, null, null, null);
    }

    IntentResult(String contents, String formatName, byte[] rawBytes, Integer orientation, String errorCorrectionLevel) {
        this.contents = contents;
        this.formatName = formatName;
        this.rawBytes = rawBytes;
        this.orientation = orientation;
        this.errorCorrectionLevel = errorCorrectionLevel;
    }

    /**
     * @return raw content of barcode
     */
    public String getContents() {
        return contents;
    }

    /**
     * @return name of format, like "QR_CODE", "UPC_A". See {@code BarcodeFormat} for more format names.
     */
    public String getFormatName() {
        return formatName;
    }

    /**
     * @return raw bytes of the barcode content, if applicable, or null otherwise
     */
    public byte[] getRawBytes() {
        return rawBytes;
    }

    /**
     * @return rotation of the image, in degrees, which resulted in a successful scan. May be null.
     */
    public Integer getOrientation() {
        return orientation;
    }

    /**
     * @return name of the error correction level used in the barcode, if applicable
     */
    public String getErrorCorrectionLevel() {
        return errorCorrectionLevel;
    }

    @Override
    public String toString() {
        // Only the length of the raw bytes is printed, never their content: a 3-byte array shows
        // as "Raw bytes: (3 bytes)" and a null one as "(0 bytes)".
        int rawBytesLength = rawBytes == null ? 0 : rawBytes.length;
        // Null fields print as the word "null", so an empty result still gives five labelled
        // lines.
        return "Format: " + formatName + '\n' +
                "Contents: " + contents + '\n' +
                "Raw bytes: (" + rawBytesLength + " bytes)\n" +
                "Orientation: " + orientation + '\n' +
                "EC level: " + errorCorrectionLevel + '\n';
    }
}
