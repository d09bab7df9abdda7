// Stand-in for ML Kit's Barcode (com.google.mlkit:barcode-scanning is not served by the registry): one barcode the
// stand-in scanner read from a picture (with zxing), and the number of the one format the app asks
// the scanner options for.
package com.google.mlkit.vision.barcode.common;

public class Barcode {

    public static final int FORMAT_ITF = 128;

    private final String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
