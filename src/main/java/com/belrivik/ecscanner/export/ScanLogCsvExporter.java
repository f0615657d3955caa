/*
 * Turns the scan log into CSV text the same way as the collection exporter. It queries the
 * provider, writes a header and one line per row, and returns the StringWriter's text.
 */
package com.belrivik.ecscanner.export;

import android.content.Context;
import android.database.Cursor;

import com.belrivik.ecscanner.model.DatabaseProvider;

import java.io.IOException;
import java.io.StringWriter;

import au.com.bytecode.opencsv.CSVWriter;

/**
 * Writes three columns from scanLogUri, newest first, since rows are sorted by last_updated
 * descending.
 */
public class ScanLogCsvExporter extends CsvExporter {
    private Context context;

    public ScanLogCsvExporter(Context context) {
        this.context = context;
    }

    @Override
    public String toCsv()
            throws IOException {
        StringWriter stringWriter = new StringWriter();
        // Comma separator with opencsv's default quoting.
        CSVWriter csvWriter = new CSVWriter(stringWriter, ',');
        csvWriter.writeNext(new String[]{"Barcode", "BarcodeFormat", "LastUpdated"});

        // _id is queried but never written. There is no barcode_type column here, unlike the other
        // exporters.
        String[] columns = {"_id", "barcode", "barcode_format", "last_updated"};

        Cursor c = this.context.getContentResolver().query(DatabaseProvider.scanLogUri,
                columns, null, null, "last_updated desc");

        // On an empty log isAfterLast is already true, so only the header line is produced.
        c.moveToFirst();

        while (!c.isAfterLast()) {
            // Field order matches the header: barcode, format, then last updated.
            String[]record = {c.getString(c.getColumnIndex("barcode")),
                    c.getString(c.getColumnIndex("barcode_format")),
                    c.getString(c.getColumnIndex("last_updated"))};
            csvWriter.writeNext(record);
            c.moveToNext();
        }
        c.close();
        // Must close before toString so the writer has flushed all its text into stringWriter.
        csvWriter.close();

        // The whole log is returned as one string held in memory.
        return stringWriter.toString();
    }
}
