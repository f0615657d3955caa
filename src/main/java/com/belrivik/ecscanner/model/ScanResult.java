/*
 * Value object for one scanned item: its database id, barcode text, format, type and remark.
 */
package com.belrivik.ecscanner.model;

/**
 * A scanned item as passed between screens. It travels as Gson JSON under EXTRA_JSON, so the
 * field names are the JSON keys on both sides.
 */
public class ScanResult {

    /**
     * Integer rather than int, so an item without a database id can carry null.
     */
    private Integer id;
    private String barcode;
    private String barcodeFormat;
    private String barcodeType;
    private String remark;

    public ScanResult(Integer id, String barcode, String barcodeFormat, String barcodeType, String remark) {
        this.id = id;
        this.barcode = barcode;
        this.barcodeFormat = barcodeFormat;
        this.barcodeType = barcodeType;
        this.remark = remark;
    }

    public Integer getId() {
        return id;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBarcodeFormat() {
        return barcodeFormat;
    }

    public String getBarcodeType() {
        return barcodeType;
    }
}
