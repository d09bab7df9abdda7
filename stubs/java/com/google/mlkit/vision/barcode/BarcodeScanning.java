// Stand-in for ML Kit's BarcodeScanning (com.google.mlkit:barcode-scanning is not served by the registry): hands
// out scanners that read barcodes with zxing (com.google.zxing:core).
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {

    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
