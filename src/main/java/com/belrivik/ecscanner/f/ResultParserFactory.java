package com.belrivik.ecscanner.f;

public final class ResultParserFactory {
    /**
     * Picks a parser from the type name alone; barcode is not consulted. Names match exactly and
     * are case-sensitive. Any other name falls back to DefaultResultParser carrying that name, and
     * a null barcodeType throws from the String switch.
     */
    public static ResultParser create(String barcode, String barcodeType) {
        ResultParser parser;
        switch (barcodeType) {
            case "ADDRESSBOOK":
                parser = new VCardResultParser();
                break;
            case "EMAIL_ADDRESS":
                parser = new EmailResultParser();
                break;
            case "PRODUCT":
                parser = new ProductResultParser();
                break;
            case "URI":
                parser = new UriResultParser();
                break;
            case "TEL":
                parser = new TelResultParser();
                break;
            default:
                parser = new DefaultResultParser(barcodeType);
                break;
        }
        return parser;
    }
}
