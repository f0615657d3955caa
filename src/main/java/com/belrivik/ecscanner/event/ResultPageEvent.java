/*
 * Event value object that names a saved scan by its barcode text and format; both are set once in
 * the constructor and only read after.
 */
package com.belrivik.ecscanner.event;

/**
 * Asks for the result page of a saved scan, named by its text and format.
 */
public class ResultPageEvent {
    private String barcode;
    private String barcodeFormat;

    public ResultPageEvent(String barcode, String barcodeFormat) {
        this.barcode = barcode;
        this.barcodeFormat = barcodeFormat;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBarcodeFormat() {
        return barcodeFormat;
    }
}
