/*
 * Holds an id and barcode pair. The no-argument constructor leaves both null.
 */
package com.belrivik.ecscanner.model;

public class ScanEntry {

    private Integer id;
    private String barcode;
    public Integer getId()
    {
        return this.id;
    }
    public String getBarcode()
    {
        return barcode;
    }

    public ScanEntry()
    {

    }

    public ScanEntry(Integer id, String barcode)
    {
        this.id = id;
        this.barcode = barcode;
    }

}
