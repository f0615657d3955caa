/*
 * Builds a CSV string of all scan items. It writes a header row, queries the content provider
 * sorted by barcode, and writes one row per record. It returns the accumulated text. The CSVWriter
 * writes into an in-memory StringWriter, so nothing touches the file system.
 */
package com.belrivik.ecscanner.export;

import android.content.Context;
import android.database.Cursor;

import com.belrivik.ecscanner.model.DatabaseProvider;

import java.io.IOException;
import java.io.StringWriter;

import au.com.bytecode.opencsv.CSVWriter;

public class ScanItemsCsvExporter extends CsvExporter {
    private Context context;

    public ScanItemsCsvExporter(Context context) {
        this.context = context;
    }

    @Override
    public String toCsv()
            throws IOException {
        StringWriter stringWriter = new StringWriter();
        CSVWriter csvWriter = new CSVWriter(stringWriter, ',');
        // The header order must match the record array below, column for column.
        csvWriter.writeNext(new String[]{"Barcode", "BarcodeFormat", "BarcodeType", "LastUpdated"});

        // _id is queried but never written to the CSV.
        String[] columns = {"_id", "barcode", "barcode_format", "barcode_type", "last_updated"};

        Cursor c = this.context.getContentResolver().query(DatabaseProvider.scanItemsUri, columns, null, null, "barcode");

        // On an empty result, isAfterLast is already true after this call, so the loop is skipped
        // and only the header is returned.
        c.moveToFirst();

        while (!c.isAfterLast()) {
            String[] record = {c.getString(c.getColumnIndex("barcode")),
                    c.getString(c.getColumnIndex("barcode_format")),
                    c.getString(c.getColumnIndex("barcode_type")),
                    c.getString(c.getColumnIndex("last_updated"))};
            csvWriter.writeNext(record);
            c.moveToNext();
        }
        // Both are closed before reading the writer, so all buffered rows reach the string.
        c.close();
        csvWriter.close();

        return stringWriter.toString();
    }
}
