package com.belrivik.ecscanner.f;

public final class ResultParserFactory {
    /**
     * Picks a parser from the format name alone; barcode is not consulted. Names match exactly and
     * are case-sensitive. Any other name falls back to DefaultResultParser carrying that name, and
     * a null barcodeFormat throws from the String switch.
     */
    public static ResultParser create(String barcode, String barcodeFormat) {
        ResultParser iResultParser;
        switch (barcodeFormat) {
            case "ADDRESSBOOK":
                iResultParser = new VCardResultParser();
                break;
            case "EMAIL_ADDRESS":
                iResultParser = new EmailResultParser();
                break;
            case "PRODUCT":
                iResultParser = new ProductResultParser();
                break;
            case "URI":
                iResultParser = new UriResultParser();
                break;
            case "TEL":
                iResultParser = new TelResultParser();
                break;
            default:
                iResultParser = new DefaultResultParser(barcodeFormat);
                break;
        }
        return iResultParser;
    }
}
